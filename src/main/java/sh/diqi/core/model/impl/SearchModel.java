/*
 * Searches items by keyword and puts a found item into the cart. loadData pages through
 * items/search, optionally limited to one shop, and echoes the requested offset to its listener.
 * buy sends a PUT to the cart path of the item's shop and item with the campus city and id, and
 * hands the response back with the ImageView it was given.
 */
package sh.diqi.core.model.impl;

import android.widget.ImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sh.diqi.core.manager.CampusManager;
import sh.diqi.core.model.IBaseListener;
import sh.diqi.core.model.entity.market.Item;
import sh.diqi.core.network.Api;

public class SearchModel {
    public interface OnLoadDataListener extends IBaseListener {
        void onLoadDataSuccess(List<Map> omits, int offset);

        void onLoadDataFail(String message);
    }

    /**
     * Posts keyword, offset and limit to items/search. The offset is captured and passed to
     * onLoadDataSuccess so the caller can place the page.
     */
    public void loadData(final String query, final int offset, final int limit, String shopId, final OnLoadDataListener listener) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("keyword", query);
        params.put("offset", offset);
        params.put("limit", limit);

        // A null shopId leaves out the shop key instead of sending a null value.
        if (shopId != null) {
            params.put("shop", shopId);
        }
        Api.call("POST", "items/search", null, params, new Api.Callback<List<Map>>() {
            @Override
            public void onSuccess(List<Map> data, String message) {
                listener.onLoadDataSuccess(data, offset);
            }

            @Override
            public void onFail(String message) {
                listener.onLoadDataFail(message);
            }

            @Override
            public void onTokenOverdue() {
                listener.onTokenOverdue();
            }
        });
    }

    /**
     * onBuySuccess returns the same ImageView that was passed to buy, so the caller knows which
     * view started the request.
     */
    public interface OnBuyListener extends IBaseListener {
        void onBuySuccess(Map data, ImageView view);

        void onBuyFail(String message);
    }

    /**
     * Sends a PUT to cart/shops/{shopObjectId}/items/{itemObjectId}, with the campus city and id
     * in the third argument and the delta body in the fourth. item.getShop() must not be null.
     */
    public void buy(final Item item, final ImageView couponImage, final OnBuyListener listener) {
        Map<String, Object> body = new HashMap<String, Object>();
        // The delta is fixed at 1 on every call.
        body.put("delta", 1);


        Map<String, Object> params = new HashMap<String, Object>();


        params.put("city", CampusManager.instance().getCampusCity());
        params.put("campus", CampusManager.instance().getCampusId());


        String path = String.format("cart/shops/%s/items/%s", item.getShop().getObjectId(), item.getObjectId());
        Api.call("PUT", path, params, body, new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map data, String message) {
                listener.onBuySuccess(data, couponImage);
            }

            @Override
            public void onFail(String message) {
                listener.onBuyFail(message);
            }

            @Override
            public void onTokenOverdue() {
                listener.onTokenOverdue();
            }
        });
    }
}
