/*
 * Binds LocalOrderFragment's list view and the three price-bar text views by id, and makes the
 * submit view call onSubmitClicked when clicked. The BaseFragment injector runs first. A missing
 * id makes findRequiredView fail with the quoted description. reset nulls the four fields after
 * the base reset, and leaves the submit listener attached.
 */
package org.renrora.xiaohehe.fragment.order;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment$$ViewInjector;

public class LocalOrderFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final org.renrora.xiaohehe.fragment.order.LocalOrderFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);
    target.mListView = (ListView) finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.cartShopTotalPrice = (TextView) finder.findRequiredView(source, R.id.cart_bar_total_price, "field 'cartShopTotalPrice'");
    target.cartShopTotalQuantity = (TextView) finder.findRequiredView(source, R.id.cart_bar_total_quantity, "field 'cartShopTotalQuantity'");
    target.cartShopTotalExpress = (TextView) finder.findRequiredView(source, R.id.cart_bar_total_express, "field 'cartShopTotalExpress'");
    View view;
    // The submit view is found only to attach the click handler, so no field holds it.
    view = finder.findRequiredView(source, R.id.submit, "method 'onSubmitClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public final void onClick(
          View p0
        ) {
          target.onSubmitClicked();
        }
      });
  }

  public static void reset(org.renrora.xiaohehe.fragment.order.LocalOrderFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.mListView = null;
    target.cartShopTotalPrice = null;
    target.cartShopTotalQuantity = null;
    target.cartShopTotalExpress = null;
  }
}
