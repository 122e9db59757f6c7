/*
 * Binds the list fragment's right navigation button after the base list fragment's bindings, and
 * sends clicks on it to onNavRightButtonClicked. Reset clears only the field; it does not touch
 * the listener set on the view.
 */
package org.renrora.xiaohehe.fragment.voucher;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.R;

public class VoucherListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final org.renrora.xiaohehe.fragment.voucher.VoucherListFragment target, Object source) {
    org.renrora.xiaohehe.fragment.BaseListFragment$$ViewInjector.inject(finder, target, source);
    View view;
    
    view = finder.findRequiredView(source, R.id.nav_right_text_button, "field 'mNavRightButton' and method 'onNavRightButtonClicked'");
    target.mNavRightButton = (TextView) view;
    // The anonymous listener captures target, which is why that parameter is final.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View clicked) {
          target.onNavRightButtonClicked();
        }
      }
    );
    
  }

  public static void reset(org.renrora.xiaohehe.fragment.voucher.VoucherListFragment target) {
    org.renrora.xiaohehe.fragment.BaseListFragment$$ViewInjector.reset(target);
    target.mNavRightButton = null;
    
  }
}
