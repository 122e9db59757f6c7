/*
 * Binds AddressListFragment's views. After the BaseFragment binding, inject stores the
 * pull-to-refresh list and makes the submit button call onSubmitClicked. reset clears the base
 * bindings and the list reference.
 */
package org.renrora.xiaohehe.fragment.address;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment$$ViewInjector;

public class AddressListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final org.renrora.xiaohehe.fragment.address.AddressListFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.list_container, "field 'mListContainer'");
    target.mListContainer = (PullToRefreshListView) view;
    // The submit button is only given a listener and is not stored in a field, so reset leaves it
    // alone.
    view = finder.findRequiredView(source, R.id.submit, "method 'onSubmitClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onSubmitClicked();
        }
      });
  }

  public static void reset(org.renrora.xiaohehe.fragment.address.AddressListFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.mListContainer = null;
  }
}
