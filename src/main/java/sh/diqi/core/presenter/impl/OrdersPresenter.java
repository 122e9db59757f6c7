/*
 * Presents the order history screen. List loading, payment checks, pay, cancel, finish, reorder
 * and paid-status queries all go through OrdersModel, with this presenter as listener. Every
 * action except the two list loads shows a loading indicator, and each matching callback hides it.
 * Cancel and query choose between the regular and the tang model calls by the prefix of the
 * order's shop objectId.
 */
package sh.diqi.core.presenter.impl;

import java.util.List;
import java.util.Map;

import sh.diqi.core.model.entity.cart.CartItem;
import sh.diqi.core.model.entity.order.HistoryOrder;
import sh.diqi.core.model.impl.OrdersModel;
import sh.diqi.core.presenter.BasePresenter;
import sh.diqi.core.presenter.IOrdersPresenter;
import sh.diqi.core.ui.view.IOrdersView;
import sh.diqi.core.util.ParseUtil;

public class OrdersPresenter extends BasePresenter implements
        OrdersModel.OnGetListDataListener,
        OrdersModel.OnOrderCancelListener,
        OrdersModel.OnOrderCheckListener,
        OrdersModel.OnOrderFinishListener,
        OrdersModel.OnOrderPayListener,
        OrdersModel.OnPayListener,
        OrdersModel.OnQueryOrderListener,
        OrdersModel.OnReorderListener,
        IOrdersPresenter {

    private OrdersModel ordersModel;
    private IOrdersView ordersView;

    public OrdersPresenter(IOrdersView ordersView) {
        super(ordersView);
        this.ordersView = ordersView;
        this.ordersModel = new OrdersModel();
    }

    @Override
    public void getListData(int currentPage, int pageSize, int status) {
        // List loads show no loading indicator. Requests page by currentPage and pageSize, while
        // the success callback reports a nextSkip offset.
        ordersModel.getListData(currentPage, pageSize, status, this);
    }

    @Override
    public void getOrdersListData(int currentPage, int pageSize, int status) {
        ordersModel.getOrdersListData(currentPage, pageSize, status, this);
    }

    @Override
    public void orderCheck(HistoryOrder order) {
        ordersView.showLoading("正在查询付款状态");
        // The result of this check arrives in onOrderCheckSuccess or onOrderCheckFail, each of
        // which hides the indicator.
        ordersModel.orderCheck(order, this);
    }

    @Override
    public void orderPay(HistoryOrder order) {
        ordersView.showLoading("");
        ordersModel.orderPay(order, this);
    }

    @Override
    public void orderCancel(HistoryOrder order) {
        ordersView.showLoading("正在取消订单");
        // Shops whose objectId starts with "fdj:" go to tangOrderCancel and all others to
        // orderCancel. Both report through the same cancel callbacks. The order's shop and its
        // objectId must be non-null here.
        if (order.getShop().getObjectId().startsWith("fdj:")) {
            ordersModel.tangOrderCancel(order, this);
        } else {
            ordersModel.orderCancel(order, this);
        }
    }

    @Override
    public void orderFinish(HistoryOrder order) {
        ordersView.showLoading("");
        ordersModel.orderFinish(order, this);
    }

    @Override
    public void reOrder(HistoryOrder order) {
        // Reorder, pay, finish and orderPay all show the indicator with an empty message.
        ordersView.showLoading("");
        ordersModel.reOrder(order, this);
    }

    @Override
    public void pay(HistoryOrder order) {
        ordersView.showLoading("");
        ordersModel.pay(order, this);
    }

    @Override
    public void queryOrder(HistoryOrder order) {
        ordersView.showLoading("");
        // Uses the same prefix test as orderCancel to choose queryTangOrder or queryOrder. Either
        // result ends in onQueryOrderSuccess as a single paid flag.
        if (order.getShop().getObjectId().startsWith("fdj:")) {
            ordersModel.queryTangOrder(order, this);
        } else {
            ordersModel.queryOrder(order, this);
        }
    }

    @Override
    public void onGetListDataSuccess(List<Map> items, int nextSkip) {
        // HistoryOrder.parse converts the raw maps, and nextSkip passes through untouched for the
        // next page request.
        List<HistoryOrder> orders = HistoryOrder.parse(items);
        ordersView.onGetListDataSuccess(orders, nextSkip);
    }

    @Override
    public void onGetListDataFail(String errorMsg) {
        ordersView.onGetListDataFail(errorMsg);
    }

    @Override
    public void onOrderCancelSuccess() {
        ordersView.hideLoading();
        ordersView.onOrderCancelSuccess();
    }

    @Override
    public void onOrderCancelFail(String errorMsg) {
        ordersView.hideLoading();
        ordersView.onOrderCancelFail(errorMsg);
    }

    @Override
    public void onOrderCheckSuccess(Map body) {
        ordersView.hideLoading();
        boolean paid = ParseUtil.parseBoolean(body, "paid");
        if (paid) {
            ParseUtil.parseString(body, "message", "订单已付款");
        } else {
            ParseUtil.parseString(body, "message", "订单未付款");
        }
    }

    @Override
    public void onOrderCheckFail(String errorMsg) {
        ordersView.hideLoading();
    }

    @Override
    public void onOrderFinishSuccess() {
        ordersView.hideLoading();
    }

    @Override
    public void onOrderFinishFail(String errorMsg) {
        ordersView.hideLoading();
    }

    @Override
    public void onOrderPaySuccess(Map body, int id) {
        ordersView.hideLoading();

        ParseUtil.parseDouble(body, "result");
        ParseUtil.parseMapList(body, "payments");
    }

    @Override
    public void onOrderPayFail(String errorMsg) {
        ordersView.hideLoading();
    }

    @Override
    public void onReorderSuccess(List<Map> body) {
        ordersView.hideLoading();
        // The reorder response becomes CartItem objects via CartItem.parse and is handed to the
        // view as a list.
        List<CartItem> results = CartItem.parse(body);
        ordersView.onReorderSuccess(results);
    }

    @Override
    public void onReorderFail(String errorMsg) {
        ordersView.hideLoading();
        ordersView.onReorderFail(errorMsg);
    }

    @Override
    public void onPaySuccess(HistoryOrder historyOrder, List<Map> payItems) {
        ordersView.hideLoading();
        // The order and its pay items come straight from the model, with no parsing here.
        ordersView.onPaySuccess(historyOrder, payItems);
    }

    @Override
    public void onPayFail(String errorMsg) {
        ordersView.hideLoading();
        ordersView.onPayFail(errorMsg);
    }

    @Override
    public void onQueryOrderSuccess(Map body) {
        ordersView.hideLoading();
        // Only the paid flag is taken from the response; no other field of the body reaches the
        // view.
        boolean paid = ParseUtil.parseBoolean(body, "paid");
        ordersView.onQueryOrderSuccess(paid);
    }

    @Override
    public void onQueryOrderFail(String errorMsg) {
        ordersView.hideLoading();
        ordersView.onQueryOrderFail(errorMsg);
    }
}
