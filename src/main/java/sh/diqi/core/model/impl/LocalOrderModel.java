/*
 * Submits a local order as one POST to trades/commit and relays the result to an OnOrderListener.
 * The shop id is not a parameter; it comes from the shared ShopManager when the call starts, so
 * the order carries whichever shop id ShopManager holds at that moment.
 */
package sh.diqi.core.model.impl;

import java.util.HashMap;
import java.util.Map;

import sh.diqi.core.manager.ShopManager;
import sh.diqi.core.model.IBaseListener;
import sh.diqi.core.network.Api;

/**
 * Description: 提交本地订单的model
 */

public class LocalOrderModel {

    /**
     * items maps item ids to counts. All five inputs go into the body, with no query map,
     * alongside a fixed tag.
     */
    public void order(Map<String, Integer> items, String paymentKey, Map<String, String> address, String remarks, final OnOrderListener listener) {
        Map<String, Object> data = new HashMap<>();
        data.put("address", address);
        data.put("items", items);
        data.put("remarks", remarks);
        data.put("payment", paymentKey);
        data.put("shop", ShopManager.instance().getShopId());
        data.put("tag", "tang");
        Api.call("POST", "trades/commit", null, data, new Api.Callback() {
            @Override
            public void onSuccess(Object result, String message) {
                Map resultMap = (Map) result;
                listener.onOrderSuccess(resultMap);
            }

            @Override
            public void onFail(String message) {
                listener.onOrderFail(message);
            }

            @Override
            public void onTokenOverdue() {
                listener.onTokenOverdue();
            }
        });
    }

    public interface OnOrderListener extends IBaseListener {
        void onOrderSuccess(Map<String, String> orderInfo);

        void onOrderFail(String message);
    }
}
