/*
 * Binds OrderFragment's views with ButterKnife. inject runs the BaseFragment binding first. It
 * then stores the list and the three cart bar TextViews for total price, quantity and delivery
 * fee, and makes the submit button call onSubmitClicked. reset clears the base bindings and then
 * those four fields.
 */
package org.renrora.xiaohehe.fragment.order;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment$$ViewInjector;

public class OrderFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final org.renrora.xiaohehe.fragment.order.OrderFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // Each findRequiredView throws with its description if the layout lacks that id, so a missing
    // view fails at injection, not at first use.
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.cart_bar_total_price, "field 'cartShopTotalPrice'");
    target.cartShopTotalPrice = (TextView) view;
    view = finder.findRequiredView(source, R.id.cart_bar_total_quantity, "field 'cartShopTotalQuantity'");
    target.cartShopTotalQuantity = (TextView) view;
    view = finder.findRequiredView(source, R.id.cart_bar_total_express, "field 'cartShopTotalExpress'");
    target.cartShopTotalExpress = (TextView) view;
    // The submit view is not kept in a field, so reset has nothing to null for it; its click
    // listener stays on the view.
    view = finder.findRequiredView(source, R.id.submit, "method 'onSubmitClicked'");
    view.setOnClickListener(
      new View.OnClickListener()
      {
        @Override
        public final void onClick(View v) {
          target.onSubmitClicked();
        }
      }
    );
  }

  public static void reset(org.renrora.xiaohehe.fragment.order.OrderFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.mListView = null;
    target.cartShopTotalPrice = null;
    target.cartShopTotalQuantity = null;
    target.cartShopTotalExpress = null;
  }
}
