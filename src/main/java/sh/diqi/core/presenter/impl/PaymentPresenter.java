/*
 * Starts payments and reports payment completion through PaymentModel. pay and orderPay both show
 * a loading indicator and share the onPaySuccess and onPayFail callbacks. notifyPaid also passes
 * this presenter as listener but shows no indicator. On success the activity map is parsed into a
 * ShareActivity and passed on with the raw body and the code the model hands back.
 */
package sh.diqi.core.presenter.impl;

import java.io.Serializable;
import java.util.Map;

import sh.diqi.core.model.entity.share.ShareActivity;
import sh.diqi.core.model.impl.PaymentModel;
import sh.diqi.core.presenter.BasePresenter;
import sh.diqi.core.presenter.IPaymentPresenter;
import sh.diqi.core.ui.view.IPaymentView;
import sh.diqi.core.util.ParseUtil;

public class PaymentPresenter extends BasePresenter implements Serializable, PaymentModel.OnPayListener, IPaymentPresenter {

    private PaymentModel paymentModel;
    private IPaymentView paymentView;

    public PaymentPresenter(IPaymentView paymentView) {
        super(paymentView);
        this.paymentView = paymentView;
        this.paymentModel = new PaymentModel();
    }

    @Override
    public void notifyPaid(String orderId, String code) {
        paymentModel.notifyPaid(orderId, code, this);
    }

    @Override
    public void pay(String orderId, int payment) {
        paymentView.showLoading("正在发起支付");
        paymentModel.pay(orderId, payment, this);
    }

    @Override
    public void orderPay(String orderId, String code, String auth) {
        paymentView.showLoading("正在发起支付");
        paymentModel.orderPay(orderId, code, auth, this);
    }

    @Override
    public void onPaySuccess(Map body, String code) {
        paymentView.hideLoading();

        // The full body is forwarded alongside the parsed activity, so the view can read other
        // payment fields itself.
        ShareActivity shareActivity = ShareActivity.parse(ParseUtil.parseMap(body, "activity"));
        paymentView.onPaySuccess(body, shareActivity, code);
    }

    @Override
    public void onPayFail(String errorMsg) {
        paymentView.hideLoading();
        paymentView.onPayFail(errorMsg);
    }
}
