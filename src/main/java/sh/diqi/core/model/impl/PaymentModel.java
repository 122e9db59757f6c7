/*
 * Starts payment for trades and orders, and reports a paid order to the server. pay and orderPay
 * post a prepay request, either by numeric trade id or by shop id plus nbr, then give the response
 * to OnPayListener together with the payment string they were called with. notifyPaid posts to
 * orders/{subject}/paid with the campus city and id from CampusManager. Each call builds its own
 * HashMap, so the class keeps no state between calls.
 */
package sh.diqi.core.model.impl;

import java.util.HashMap;
import java.util.Map;

import sh.diqi.core.manager.CampusManager;
import sh.diqi.core.model.IBaseListener;
import sh.diqi.core.network.Api;

public class PaymentModel {
    /**
     * The type argument of onPaySuccess is the payment value the caller passed in, echoed back
     * rather than read from the response.
     */
    public interface OnPayListener extends IBaseListener {
        void onPaySuccess(Map data, String type);

        void onPayFail(String message);
    }

    /**
     * Posts the trade id and the payment to trades/prepay under the keys id and payment.
     */
    public void pay(final String payment, int orderId, final OnPayListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", orderId);
        params.put("payment", payment);
        Api.call("POST", "trades/prepay", null, params, new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map data, String message) {
                listener.onPaySuccess(data, payment);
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

    /**
     * Works like pay, but posts to orders/prepay and names the order by shop and nbr instead of
     * id.
     */
    public void orderPay(String shopId, String nbr, final String payment, final OnPayListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("shop", shopId);
        params.put("nbr", nbr);
        params.put("payment", payment);
        Api.call("POST", "orders/prepay", null, params, new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map data, String message) {
                listener.onPaySuccess(data, payment);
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

    public void notifyPaid(String payment, String subject, final IBaseListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("city", CampusManager.instance().getCampusCity());
        params.put("campus", CampusManager.instance().getCampusId());
        // A null payment leaves the key out rather than sending a null value, so only city and
        // campus are posted.
        if (payment != null) {
            params.put("payment", payment);
        }
        // subject goes into the path as is, so a subject of 42 gives orders/42/paid.
        String path = String.format("orders/%s/paid", subject);
        Api.call("POST", path, params, null, new Api.Callback() {
            @Override
            public void onSuccess(Object data, String message) {

            }

            @Override
            public void onFail(String message) {

            }

            @Override
            public void onTokenOverdue() {
                listener.onTokenOverdue();
            }
        });
    }
}
