/*
 * Receives payment info when placing a local order succeeds, or a message when it fails.
 */
package sh.diqi.core.ui.view;

import sh.diqi.core.model.entity.order.OrderPaymentInfo;
import sh.diqi.core.ui.base.IBaseView;

public interface ILocalOrderView extends IBaseView {
    void onOrderSuccess(OrderPaymentInfo paymentInfo);
    void onOrderFail(String message);
}
