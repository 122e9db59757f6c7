/*
 * Drives order submission and delivery-time lookup through OrderModel. submit first asks the view
 * to validate the order. If the check passes, it shows a loading indicator and sends the order
 * with its delete and add maps. Both flows hide the indicator in their callbacks, and the submit
 * result is unpacked into plain values for the view.
 */
package sh.diqi.core.presenter.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sh.diqi.core.model.entity.order.Order;
import sh.diqi.core.model.entity.share.ShareActivity;
import sh.diqi.core.model.impl.OrderModel;
import sh.diqi.core.presenter.BasePresenter;
import sh.diqi.core.presenter.IOrderPresenter;
import sh.diqi.core.ui.view.IOrderView;
import sh.diqi.core.util.ParseUtil;

public class OrderPresenter extends BasePresenter implements OrderModel.OnGetDurationListener, OrderModel.OnSubmitListener, IOrderPresenter {

    private OrderModel orderModel;
    private IOrderView orderView;

    public OrderPresenter(IOrderView orderView) {
        super(orderView);
        this.orderView = orderView;
        this.orderModel = new OrderModel();
    }

    @Override
    public void submit(Order order, HashMap<String, String> deletes, HashMap<String, String> adds) {
        // When checkBeforeSubmit returns false, neither the loading indicator nor the request
        // happens.
        if (orderView.checkBeforeSubmit(order)) {
            orderView.showLoading("正在提交订单");
            orderModel.submit(order, deletes, adds, this);
        }
    }

    @Override
    public void getDuration(final String time) {
        orderView.showLoading("");
        orderModel.getDuration(time, this);
    }

    @Override
    public void onGetDurationSuccess(List<String> durations, String time) {
        orderView.hideLoading();

        // An empty list gets one fixed entry, so the view always receives at least one duration.
        // This adds to the list the model passed in, so that list must be modifiable.
        if (durations.isEmpty()) {
            durations.add("立即配送");
        }
        orderView.onGetDurationSuccess(durations, time);
    }

    @Override
    public void onGetDurationFail(String errorMsg) {
        orderView.hideLoading();
        orderView.onGetDurationFail(errorMsg);
    }

    @Override
    public void onSubmitSuccess(Map body) {
        orderView.hideLoading();

        // Order id, price and pay items come from the nested bill map, read from its objectId,
        // result and payments keys. The activity map is read from the top level of the body.
        Map bill = ParseUtil.parseMap(body, "bill");
        String orderId = ParseUtil.parseString(bill, "objectId");
        double price = ParseUtil.parseDouble(bill, "result");
        List<Map> payItems = ParseUtil.parseMapList(bill, "payments");
        ShareActivity activity = ShareActivity.parse(ParseUtil.parseMap(body, "activity"));
        orderView.onSubmitSuccess(activity, orderId, price, payItems);
    }

    @Override
    public void onSubmitFail(String errorMsg) {
        orderView.hideLoading();
        orderView.onSubmitFail(errorMsg);
    }
}
