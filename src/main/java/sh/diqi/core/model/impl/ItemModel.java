/*
 * Wraps three market-item requests to the server API: fetching one item, adding an item to the
 * cart, and pre-committing a single-item trade. Each method builds its query or body maps, calls
 * Api.call, and relays the asynchronous outcome to a listener supplied by the caller. Each
 * listener has three callbacks that mirror Api.Callback's success, failure and token-overdue
 * cases. Campus city and campus id are read from the shared CampusManager when the call starts, so
 * they reflect whichever campus is current at that moment.
 */
package sh.diqi.core.model.impl;

import java.util.HashMap;
import java.util.Map;

import sh.diqi.core.manager.CampusManager;
import sh.diqi.core.manager.ShopManager;
import sh.diqi.core.model.IBaseListener;
import sh.diqi.core.model.entity.market.Item;
import sh.diqi.core.model.entity.order.LocalOrder;
import sh.diqi.core.network.Api;
import sh.diqi.core.util.ParseUtil;

/**
 * Description: 市场item的一些访问存取的功能封装
 */

public class ItemModel {

    /**
     * The item id goes into the path and only the campus city goes into the query. The listener
     * receives the raw result, and the cast throws ClassCastException if the result is not a Map.
     */
    public void loadItem(final String itemId, final OnLoadItemListener listener) {
        Map<String, Object> qMap = new HashMap<>();
        qMap.put("city", CampusManager.instance().getCampusCity());

        Api.call("GET", String.format("items/%s", itemId), qMap, null, new Api.Callback() {
            @Override
            public void onSuccess(Object result, String message) {
                Map itemInfo = (Map) result;
                listener.onLoadItemSuccess(itemInfo);

            }

            @Override
            public void onFail(String message) {
                listener.onLoadItemFail(message);
            }

            @Override
            public void onTokenOverdue() {
                listener.onTokenOverdue();
            }
        });
    }

    /**
     * item.getShop() must be non-null because its object id forms the path; for example, shop s1
     * and item i9 give cart/shops/s1/items/i9.
     */
    public void addToCart(final Item item, final OnAddToCartListener listener) {
        Map<String, Object> map = new HashMap<>();
        // The body always carries a delta of 1, so repeated calls each send the same delta; the
        // amount is not a parameter.
        map.put("delta", 1);

        Map<String, Object> qMap = new HashMap<>();
        qMap.put("city", CampusManager.instance().getCampusCity());
        qMap.put("campus", CampusManager.instance().getCampusId());

        Api.call("PUT", String.format("cart/shops/%s/items/%s", item.getShop().getObjectId(), item.getObjectId()), qMap, map, new Api.Callback() {
            @Override
            public void onSuccess(Object result, String message) {
                Map map = (Map) result;
                listener.onAddToCartSuccess(map);
            }

            @Override
            public void onFail(String message) {
                listener.onAddToCartFail(message);
            }

            @Override
            public void onTokenOverdue() {
                listener.onTokenOverdue();
            }
        });
    }

    /**
     * Builds a one-entry items map from the item's id to count, plus the item's shop id and a
     * fixed tag; for example, item i9 with count 3 gives items {i9: 3}.
     */
    public void preCommit(final Item item, int count, final OnPreCommitListener listener) {
        Map<String, Object> data = new HashMap<>();
        Map<String, Integer> items = new HashMap<>();
        items.put(item.getObjectId(), count);
        data.put("items", items);
        data.put("shop", item.getShop().getObjectId());
        data.put("tag", "tang");

        Api.call("POST", "trades/precommit", null, data, new Api.Callback() {
            @Override
            public void onSuccess(Object result, String message) {
                Map orderInfo = (Map)result;
                // The shared ShopManager gets this response's fees, require and free values before
                // the listener runs, so a listener that reads ShopManager sees the new values.
                ShopManager.instance().updateDelivery(ParseUtil.parseDouble(orderInfo, "fees"), ParseUtil.parseDouble(orderInfo, "require"), ParseUtil.parseDouble(orderInfo, "free"));
                // LocalOrder.parse receives the original item and count captured by this closure,
                // together with the server map.
                listener.onPreCommitSuccess(LocalOrder.parse(orderInfo, item, count));
            }

            @Override
            public void onFail(String message) {
                listener.onPreCommitFail(message);
            }

            @Override
            public void onTokenOverdue() {
                listener.onTokenOverdue();
            }
        });
    }

    public interface OnLoadItemListener extends IBaseListener {
        void onLoadItemSuccess(Map itemInfo);
        void onLoadItemFail(String message);
    }

    public interface OnAddToCartListener extends IBaseListener {
        void onAddToCartSuccess(Map cart);
        void onAddToCartFail(String message);
    }

    public interface OnPreCommitListener extends IBaseListener {
        void onPreCommitSuccess(LocalOrder localOrder);
        void onPreCommitFail(String message);
    }
}
