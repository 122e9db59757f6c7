/*
 * Wraps the order endpoints of the server. Each method puts its request values in a fresh HashMap,
 * calls Api.call with an HTTP verb and a path, and relays the result through an anonymous
 * Api.Callback to the caller's listener. Success, failure and token expiry each map onto the
 * listener's own methods, and every listener here extends IBaseListener, so onTokenOverdue is
 * forwarded unchanged. Two request styles appear: trades/... calls that name an order by its
 * object id, and orders/... calls that name it by its shop's object id plus nbr. The class keeps
 * no fields, so calls can be made in any order.
 */
package sh.diqi.core.model.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sh.diqi.core.manager.CampusManager;
import sh.diqi.core.model.IBaseListener;
import sh.diqi.core.model.entity.order.HistoryOrder;
import sh.diqi.core.network.Api;

public class OrdersModel {
    /**
     * Receives one page of list results. The offset handed back is the one the request was made
     * with, so a caller can tell a first page (offset 0) from an appended one.
     */
    public interface OnGetListDataListener extends IBaseListener {
        void onGetListDataSuccess(List<Map> items, int offset);

        void onGetListDataFail(String message);
    }

    /**
     * Posts offset, limit and the numeric status as given to trades/list, all in the fourth
     * argument of Api.call with the third null. The offset is captured by the callback and echoed
     * on success, not read from the response.
     */
    public void getListData(int offset, int limit, int status, final OnGetListDataListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("offset", offset);
        params.put("limit", limit);
        params.put("status", status);
        Api.call("POST", "trades/list", null, params, new Api.Callback<List<Map>>() {
            @Override
            public void onSuccess(List<Map> data, String message) {
                listener.onGetListDataSuccess(data, offset);
            }

            @Override
            public void onFail(String message) {
                listener.onGetListDataFail(message);
            }

            @Override
            public void onTokenOverdue() {
                listener.onTokenOverdue();
            }
        });
    }

    /**
     * Pages through orders/list the same way as getListData, but the status is sent as a string
     * rather than a number.
     */
    public void getOrdersListData(int offset, int limit, int status, final OnGetListDataListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("offset", offset);
        params.put("limit", limit);
        // The starting value is also the fallback: a status outside 1 to 5, such as 0 or 6,
        // matches no case and is sent as "finished", the same string case 3 sets.
        String statusString = "finished";
        switch (status) {
            case 1:
                statusString = "ordered";
                break;
            case 2:
                statusString = "shipping";
                break;
            case 3:
                statusString = "finished";
                break;
            case 4:
                statusString = "canceled";
                break;
            case 5:
                statusString = "paying";
                break;
        }
        params.put("status", statusString);
        Api.call("POST", "orders/list", null, params, new Api.Callback<List<Map>>() {
            @Override
            public void onSuccess(List<Map> data, String message) {
                listener.onGetListDataSuccess(data, offset);
            }

            @Override
            public void onFail(String message) {
                listener.onGetListDataFail(message);
            }

            @Override
            public void onTokenOverdue() {
                listener.onTokenOverdue();
            }
        });
    }

    /**
     * Receives the response map from the paid endpoint for one order.
     */
    public interface OnOrderCheckListener extends IBaseListener {
        void onOrderCheckSuccess(Map data);

        void onOrderCheckFail(String message);
    }

    /**
     * Posts to orders/{objectId}/paid. Unlike the list calls, the campus city and id from
     * CampusManager go in the third argument of Api.call, and the fourth is null.
     */
    public void orderCheck(HistoryOrder item, final OnOrderCheckListener listener) {

        Map<String, Object> params = new HashMap<>();
        params.put("city", CampusManager.instance().getCampusCity());
        params.put("campus", CampusManager.instance().getCampusId());


        // The object id is formatted in with %s, so an order with id 42 gives the path
        // orders/42/paid.
        String path = String.format("orders/%s/paid", item.getObjectId());
        Api.call("POST", path, params, null, new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map data, String message) {
                listener.onOrderCheckSuccess(data);
            }

            @Override
            public void onFail(String message) {
                listener.onOrderCheckFail(message);
            }

            @Override
            public void onTokenOverdue() {
                listener.onTokenOverdue();
            }
        });
    }

    /**
     * On success, onOrderPaySuccess receives the pay response together with the order's object id.
     */
    public interface OnOrderPayListener extends IBaseListener {
        void onOrderPaySuccess(Map data, int Id);

        void onOrderPayFail(String message);
    }

    /**
     * Sends a GET to orders/{objectId}/pay with the campus city and id. The second success
     * argument is the order's own id taken from item, not a value from the response.
     */
    public void orderPay(HistoryOrder item, final OnOrderPayListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("city", CampusManager.instance().getCampusCity());
        params.put("campus", CampusManager.instance().getCampusId());

        final String path = String.format("orders/%s/pay", item.getObjectId());
        Api.call("GET", path, params, null, new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map data, String message) {
                listener.onOrderPaySuccess(data, item.getObjectId());
            }

            @Override
            public void onFail(String message) {
                listener.onOrderPayFail(message);
            }

            @Override
            public void onTokenOverdue() {
                listener.onTokenOverdue();
            }
        });
    }

    /**
     * Shared by orderCancel and tangOrderCancel. Success carries no data because both callbacks
     * drop the response.
     */
    public interface OnOrderCancelListener extends IBaseListener {
        void onOrderCancelSuccess();

        void onOrderCancelFail(String message);
    }

    /**
     * Cancels through trades/cancel and names the order by its object id under the key id.
     */
    public void orderCancel(HistoryOrder item, final OnOrderCancelListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", item.getObjectId());

        // The raw Api.Callback delivers data as a plain Object, and the code ignores it.
        Api.call("POST", "trades/cancel", null, params, new Api.Callback() {
            @Override
            public void onSuccess(Object data, String message) {
                listener.onOrderCancelSuccess();
            }

            @Override
            public void onFail(String message) {
                listener.onOrderCancelFail(message);
            }

            @Override
            public void onTokenOverdue() {
                listener.onTokenOverdue();
            }
        });
    }

    /**
     * Cancels through orders/cancel and names the order by its shop's object id plus nbr instead
     * of its own id, so item.getShop() must not be null.
     */
    public void tangOrderCancel(HistoryOrder item, final OnOrderCancelListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("shop", item.getShop().getObjectId());
        params.put("nbr", item.getNbr());

        Api.call("POST", "orders/cancel", null, params, new Api.Callback() {
            @Override
            public void onSuccess(Object data, String message) {
                listener.onOrderCancelSuccess();
            }

            @Override
            public void onFail(String message) {
                listener.onOrderCancelFail(message);
            }

            @Override
            public void onTokenOverdue() {
                listener.onTokenOverdue();
            }
        });
    }

    public interface OnOrderFinishListener extends IBaseListener {
        void onOrderFinishSuccess();

        void onOrderFinishFail(String message);
    }

    /**
     * Posts to orders/{objectId}/finish with the campus city and id. The reply body is dropped, so
     * only success or failure reaches the listener.
     */
    public void orderFinish(HistoryOrder item, final OnOrderFinishListener listener) {
        Map<String, Object> params = new HashMap<>();

        params.put("city", CampusManager.instance().getCampusCity());
        params.put("campus", CampusManager.instance().getCampusId());

        Api.call("POST", String.format("orders/%s/finish", item.getObjectId()), params, null, new Api.Callback() {
            @Override
            public void onSuccess(Object data, String message) {
                listener.onOrderFinishSuccess();
            }

            @Override
            public void onFail(String message) {
                listener.onOrderFinishFail(message);
            }

            @Override
            public void onTokenOverdue() {
                listener.onTokenOverdue();
            }
        });
    }

    public interface OnReorderListener extends IBaseListener {
        void onReorderSuccess(List<Map> data);

        void onReorderFail(String message);
    }

    /**
     * Asks items/order for the items of a past order. Which keys identify the order depends on the
     * prefix of the shop's object id.
     */
    public void reOrder(HistoryOrder item, final OnReorderListener listener) {
        Map<String, Object> params = new HashMap<>();
        String shopId = item.getShop().getObjectId();
        // A shop id starting with "fdj:" sends nbr and shop, as the orders/... calls do. Any other
        // shop id sends only the order's object id under id. For example, shop "fdj:7" sends nbr
        // and shop, while shop "12" sends just id.
        if (shopId.startsWith("fdj:")) {
            params.put("nbr", item.getNbr());
            params.put("shop", shopId);
        } else {
            params.put("id", item.getObjectId());
        }

        Api.call("GET", "items/order", params, null, new Api.Callback<List<Map>>() {
            @Override
            public void onSuccess(List<Map> data, String message) {
                listener.onReorderSuccess(data);
            }

            @Override
            public void onFail(String message) {
                listener.onReorderFail(message);
            }

            @Override
            public void onTokenOverdue() {
                listener.onTokenOverdue();
            }
        });
    }

    /**
     * Unlike the other listeners here, success also returns the order that was passed in, so the
     * caller can pair it with the payment list.
     */
    public interface OnPayListener extends IBaseListener {
        void onPaySuccess(HistoryOrder item, List<Map> data);

        void onPayFail(String message);
    }

    /**
     * Sends a GET to payments/list with no parameters and no body. The order does not shape the
     * request; it is only carried through the callback to onPaySuccess.
     */
    public void pay(final HistoryOrder item, final OnPayListener listener) {

        Api.call("GET", "payments/list", null, null, new Api.Callback<List<Map>>() {
            @Override
            public void onSuccess(List<Map> data, String message) {
                listener.onPaySuccess(item, data);
            }

            @Override
            public void onFail(String message) {
                listener.onPayFail(message);
            }

            @Override
            public void onTokenOverdue() {
                listener.onTokenOverdue();
            }
        });
    }

    public interface OnQueryOrderListener extends IBaseListener {
        void onQueryOrderSuccess(Map data);

        void onQueryOrderFail(String message);
    }

    /**
     * Queries one trade by its object id through trades/query.
     */
    public void queryOrder(HistoryOrder item, final OnQueryOrderListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", item.getObjectId());
        Api.call("POST", "trades/query", null, params, new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map data, String message) {
                listener.onQueryOrderSuccess(data);
            }

            @Override
            public void onFail(String message) {
                listener.onQueryOrderFail(message);
            }

            @Override
            public void onTokenOverdue() {
                listener.onTokenOverdue();
            }
        });
    }

    /**
     * Queries through orders/query by shop id plus nbr, and reports to the same listener type as
     * queryOrder, so either can serve the same caller.
     */
    public void queryTangOrder(HistoryOrder item, final OnQueryOrderListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("shop", item.getShop().getObjectId());
        params.put("nbr", item.getNbr());

        Api.call("POST", "orders/query", null, params, new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map data, String message) {
                listener.onQueryOrderSuccess(data);
            }

            @Override
            public void onFail(String message) {
                listener.onQueryOrderFail(message);
            }

            @Override
            public void onTokenOverdue() {
                listener.onTokenOverdue();
            }
        });
    }
}
