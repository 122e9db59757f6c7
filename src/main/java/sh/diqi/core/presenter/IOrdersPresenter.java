/*
 * Declares the history order actions, each taking the order it acts on (pay, cancel, reorder,
 * check, finish, query), plus two paged list fetches.
 */
package sh.diqi.core.presenter;

import sh.diqi.core.model.entity.order.HistoryOrder;

public interface IOrdersPresenter {

    void pay(HistoryOrder order);

    /**
     * Each action takes the HistoryOrder it applies to.
     */
    void orderCancel(HistoryOrder order);

    void reOrder(HistoryOrder order);

    void orderCheck(HistoryOrder order);

    void orderFinish(HistoryOrder order);

    void getListData(int status, int type, int page);

    void getOrdersListData(int status, int type, int page);

    void queryOrder(HistoryOrder order);

    void orderPay(HistoryOrder order);
}
