/*
 * Covers listing history orders with a total, plus cancelling, querying, paying and reordering.
 * Each step has a success callback and a failure callback that takes a message. A successful
 * payment receives the order with raw item maps, and a successful reorder receives CartItem
 * objects.
 */
package sh.diqi.core.ui.view;

import java.util.List;
import java.util.Map;

import sh.diqi.core.model.entity.cart.CartItem;
import sh.diqi.core.model.entity.order.HistoryOrder;
import sh.diqi.core.ui.base.IBaseView;

public interface IOrdersView extends IBaseView {
    void onGetListDataSuccess(List<HistoryOrder> orders, int total);

    void onGetListDataFail(String msg);

    void onOrderCancelSuccess();

    void onOrderCancelFail(String msg);

    void onQueryOrderSuccess(boolean refresh);

    void onQueryOrderFail(String msg);

    void onPaySuccess(HistoryOrder order, List<Map> items);

    void onPayFail(String msg);

    void onReorderSuccess(List<CartItem> l);

    void onReorderFail(String s);
}
