/*
 * Binds OrderCouponFragment's list view with ButterKnife. inject runs the BaseFragment binding
 * first and then stores R.id.list in mListView. reset clears the base bindings and then mListView.
 */
package org.renrora.xiaohehe.fragment.order;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment$$ViewInjector;

public class OrderCouponFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final org.renrora.xiaohehe.fragment.order.OrderCouponFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // ButterKnife's findRequiredView throws, with this field description in its message, if the
    // layout has no R.id.list.
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = (ListView) view;
  }

  public static void reset(org.renrora.xiaohehe.fragment.order.OrderCouponFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.mListView = null;
  }
}
