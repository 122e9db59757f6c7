/*
 * Receives the raw result map, a share activity and the order id after payment, or a failure
 * message.
 */
package sh.diqi.core.ui.view;

import java.util.Map;

import sh.diqi.core.model.entity.share.ShareActivity;
import sh.diqi.core.ui.base.IBaseView;

public interface IPaymentView extends IBaseView {

    void onPaySuccess(Map result, ShareActivity shareActivity, String orderId);

    void onPayFail(String msg);
}
