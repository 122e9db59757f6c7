/*
 * Binds the confirm-order fragment's shop list, total price label and submit button from the
 * source into the target's fields, and routes the button's click to onSubmitClicked. reset clears
 * the same three fields.
 */
package org.renrora.xiaohehe.fragment.cart;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.R;

public class ConfirmOrderFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final org.renrora.xiaohehe.fragment.cart.ConfirmOrderFragment target, Object source) {
    View view;
    // The quoted text names the field in the error that findRequiredView raises when the id is
    // absent from the layout.
    view = finder.findRequiredView(source, R.id.payment_list, "field 'paymentShopListView'");
    target.paymentShopListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.cart_bar_total_price, "field 'totalPriceTextView'");
    target.totalPriceTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.cart_bar_submit, "field 'submitButton' and method 'onSubmitClicked'");
    target.submitButton = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onSubmitClicked();
        }
      });
  }

  /**
   * Only the field references are dropped here; the click listener set in inject stays attached to
   * the button view.
   */
  public static void reset(org.renrora.xiaohehe.fragment.cart.ConfirmOrderFragment target) {
    target.paymentShopListView = null;
    target.totalPriceTextView = null;
    target.submitButton = null;
  }
}
