/*
 * Binds the market list's floating cart view and sends its clicks to onFloatCartClicked, after the
 * list injector has bound the inherited views. reset clears the cart field after the inherited
 * ones.
 */
package org.renrora.xiaohehe.fragment;

import android.view.View;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.widget.FloatCart;

public class BaseMarketListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BaseMarketListFragment target, Object source) {
    BaseListFragment$$ViewInjector.inject(finder, target, source);

    View view;
    // One lookup both fills the field and receives the click listener.
    view = (View) finder.findRequiredView(source, R.id.float_cart, "field 'mFloatCart' and method 'onFloatCartClicked'");
    target.mFloatCart = (FloatCart) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(
          android.view.View clickedView
        ) {
          target.onFloatCartClicked();
        }
      });
  }

  public static void reset(BaseMarketListFragment target) {
    BaseListFragment$$ViewInjector.reset(target);
    target.mFloatCart = null;
  }
}
