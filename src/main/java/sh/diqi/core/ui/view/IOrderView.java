/*
 * Handles the offered durations with a default one, a check before submitting, and the results of
 * submitting an order.
 */
package sh.diqi.core.ui.view;

import java.util.List;
import java.util.Map;

import sh.diqi.core.model.entity.order.Order;
import sh.diqi.core.model.entity.share.ShareActivity;
import sh.diqi.core.ui.base.IBaseView;

public interface IOrderView extends IBaseView {

    void onGetDurationSuccess(List<String> durations, String defaultDuration);

    void onGetDurationFail(String error);

    /**
     * This is the only method here that returns a value: a boolean verdict on the given Order.
     */
    boolean checkBeforeSubmit(Order order);

    void onSubmitSuccess(ShareActivity activity, String order_id, double price, List<Map> duration);

    void onSubmitFail(String error);
}
