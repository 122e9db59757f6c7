/*
 * Binds the payment fragment's list: inject runs the base fragment binding, then stores the
 * required view with id list in mListView; reset runs the base reset and clears that field.
 */
package org.renrora.xiaohehe.fragment.order;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment$$ViewInjector;

public class OrderPaymentFragment$$ViewInjector {
  @SuppressWarnings("unchecked")
  public static void inject(ButterKnife.Finder finder, final org.renrora.xiaohehe.fragment.order.OrderPaymentFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // A missing view fails here with this description.
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = (ListView) view;
  }

  @SuppressWarnings("unchecked")
  public static void reset(org.renrora.xiaohehe.fragment.order.OrderPaymentFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.mListView = null;
  }
}
