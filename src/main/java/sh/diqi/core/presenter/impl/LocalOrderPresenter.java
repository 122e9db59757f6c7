/*
 * Submits a local order through LocalOrderModel and relays the outcome to the view. order shows a
 * loading indicator and passes this presenter as the model's callback. Each callback hides the
 * indicator before notifying the view, and a successful order also resets the shared Cart
 * singleton.
 */
package sh.diqi.core.presenter.impl;

import java.util.Map;

import sh.diqi.core.model.entity.cart.Cart;
import sh.diqi.core.model.entity.order.OrderPaymentInfo;
import sh.diqi.core.model.impl.LocalOrderModel;
import sh.diqi.core.presenter.BasePresenter;
import sh.diqi.core.presenter.ILocalOrderPresenter;
import sh.diqi.core.ui.view.ILocalOrderView;

public class LocalOrderPresenter extends BasePresenter implements LocalOrderModel.OnOrderListener, ILocalOrderPresenter {

    private LocalOrderModel localOrderModel;
    private ILocalOrderView localOrderView;

    public LocalOrderPresenter(ILocalOrderView localOrderView) {
        super(localOrderView);
        this.localOrderView = localOrderView;
        this.localOrderModel = new LocalOrderModel();
    }

    @Override
    public void order(Map<String, Integer> dishes, String tableNumber, Map<String, String> attributes, String remark) {
        localOrderView.showLoading("正在提交订单");
        localOrderModel.order(dishes, tableNumber, attributes, remark, this);
    }

    @Override
    public void onOrderSuccess(Map<String, String> body) {
        localOrderView.hideLoading();
        // The cart is reset before the body check, so it is emptied even when body is null; in
        // that case the view gets no onOrderSuccess call.
        Cart.instance().reset();

        if (body != null) {
            // OrderPaymentInfo.parse builds the payment details the view receives from the raw
            // response map.
            OrderPaymentInfo info = OrderPaymentInfo.parse(body);
            localOrderView.onOrderSuccess(info);
        }
    }

    @Override
    public void onOrderFail(String errorMsg) {
        localOrderView.hideLoading();
        localOrderView.onOrderFail(errorMsg);
    }
}
