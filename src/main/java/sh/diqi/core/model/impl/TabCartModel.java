/*
 * Reads the cart for the current campus and submits selected cart items as a pre-commit trade.
 * getList sends the campus city and id from CampusManager and returns the whole response map.
 * submit posts the selection, the shop id and a fixed tag to trades/precommit. Listener interfaces
 * are also declared for checking a shop or an item and for raising, lowering or deleting an item.
 */
package sh.diqi.core.model.impl;

import java.util.HashMap;
import java.util.Map;

import sh.diqi.core.manager.CampusManager;
import sh.diqi.core.model.IBaseListener;
import sh.diqi.core.model.entity.cart.CartItem;
import sh.diqi.core.model.entity.cart.CartShop;
import sh.diqi.core.network.Api;

public class TabCartModel {
    public interface OnGetListListener extends IBaseListener {
        void onGetListSuccess(Map data);

        void onGetListFail(String message);
    }

    /**
     * Sends a GET to cart with the campus city and id as parameters and no body, then passes the
     * response map to the listener unchanged.
     */
    public void getList(final OnGetListListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("city", CampusManager.instance().getCampusCity());
        params.put("campus", CampusManager.instance().getCampusId());

        Api.call("GET", "cart", params, null, new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map data, String message) {
                listener.onGetListSuccess(data);
            }

            @Override
            public void onFail(String message) {
                listener.onGetListFail(message);
            }

            @Override
            public void onTokenOverdue() {
                listener.onTokenOverdue();
            }
        });
    }

    public interface OnShopCheckListener extends IBaseListener {
        void onShopCheckSuccess(Map data);

        void onShopCheckFail(String message);
    }

    public void shopCheck(CartShop item, OnShopCheckListener listener) {

    }

    public interface OnItemCheckListener extends IBaseListener {
        void onItemCheckSuccess(Map data);

        void onItemCheckFail(String message);
    }

    public void itemCheck(CartItem item, OnItemCheckListener listener) {

    }


    public interface OnItemMinusListener extends IBaseListener {
        void onItemMinusSuccess(Map data);

        void onItemMinusFail(String message);
    }

    public void itemMinus(CartItem item, OnItemMinusListener listener) {

    }

    public interface OnItemPlusListener extends IBaseListener {
        void onItemPlusSuccess(Map data);

        void onItemPlusFail(String message);
    }

    public void itemPlus(CartItem item, OnItemPlusListener listener) {

    }

    public interface OnItemDeleteListener extends IBaseListener {
        void onItemDeleteSuccess(Map data);

        void onItemDeleteFail(String message);
    }

    public void itemDelete(CartItem item, OnItemDeleteListener listener) {

    }

    public interface OnSubmitListener extends IBaseListener {
        void onSubmitSuccess(Map data);

        void onSubmitFail(String message);
    }

    /**
     * Posts to trades/precommit with everything in the fourth argument of Api.call. selectedItems
     * is put as a single value under items, not split into separate parameters.
     */
    public void submit(Map<String, Integer> selectedItems, String shopId, final OnSubmitListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("items", selectedItems);
        params.put("shop", shopId);
        // The tag is always "tang", whatever items or shop are given.
        String tag = "tang";
        params.put("tag", tag);
        Api.call("POST", "trades/precommit", null, params, new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map data, String message) {
                listener.onSubmitSuccess(data);
            }

            @Override
            public void onFail(String message) {
                listener.onSubmitFail(message);
            }

            @Override
            public void onTokenOverdue() {
                listener.onTokenOverdue();
            }
        });
    }
}
