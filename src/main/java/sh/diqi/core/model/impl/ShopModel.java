/*
 * Loads a shop's details, pages through items, and puts an item into the cart. Each request reads
 * the current campus values from CampusManager: loadShop uses the city, getListData uses the city
 * and shop id, and buy uses the city and campus id. Each method relays success, failure and token
 * expiry to its own listener and keeps no state.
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

public class ShopModel {
    public interface OnLoadShopListener extends IBaseListener {
        void onLoadShopSuccess(Map data);

        void onLoadShopFail(String message);
    }

    /**
     * Sends a GET to shops/{shopId}. The shopId argument only chooses the path, and the city is
     * the sole parameter.
     */
    public void loadShop(String shopId, final OnLoadShopListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("city", CampusManager.instance().getCampusCity());
        String shopLabel = String.format("shops/%s", shopId);
        Api.call("GET", shopLabel, params, null, new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map data, String message) {
                listener.onLoadShopSuccess(data);
            }

            @Override
            public void onFail(String message) {
                listener.onLoadShopFail(message);
            }

            @Override
            public void onTokenOverdue() {
                listener.onTokenOverdue();
            }
        });

    }

    /**
     * Success gives only the items, with no offset, so the caller must remember which page it
     * asked for.
     */
    public interface OnGetListDataListener extends IBaseListener {
        void onGetListDataSuccess(List<Map> data);

        void onGetListDataFail(String message);
    }

    /**
     * Sends a GET to items/list with offset, limit and city. The shop comes from
     * CampusManager.getShopId(), not from any argument.
     */
    public void getListData(int offset, int limit, String category, final OnGetListDataListener listener) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("offset", offset);
        params.put("limit", limit);
        params.put("city", CampusManager.instance().getCampusCity());
        params.put("shop", CampusManager.instance().getShopId());
        // A null category leaves out the categories key, so the request has no category filter.
        if (category != null) {
            params.put("categories", category);
        }

        Api.call("GET", "items/list", params, null, new Api.Callback<List<Map>>() {
            @Override
            public void onSuccess(List<Map> data, String message) {
                listener.onGetListDataSuccess(data);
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

    public interface OnBuyListener extends IBaseListener {
        void onBuySuccess(Map data, ImageView view);

        void onBuyFail(String message);
    }

    /**
     * Sends the same cart request as SearchModel.buy: a PUT to
     * cart/shops/{shopObjectId}/items/{itemObjectId} with a delta of 1 and the campus city and id.
     */
    public void buy(final Item item, final ImageView couponImage, final OnBuyListener listener) {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("delta", 1);

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("city", CampusManager.instance().getCampusCity());
        params.put("campus", CampusManager.instance().getCampusId());

        String path = String.format("cart/shops/%s/items/%s", item.getShop().getObjectId(), item.getObjectId());
        Api.call("PUT", path, params, body, new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map data, String message) {
                // The ImageView comes back unchanged, so the caller can tie the response to the
                // view that started the buy.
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
