/*
 * Requests the current shop's item list and category list from the server and passes the parsed
 * results to the listener interfaces declared here. Each method builds a parameter map, which
 * includes the shop id read from ShopManager at call time, and issues one Api.call. It then turns
 * the three callback outcomes into the matching listener method, and token expiry goes to the
 * shared IBaseListener method.
 */
package sh.diqi.core.model.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sh.diqi.core.manager.ShopManager;
import sh.diqi.core.model.IBaseListener;
import sh.diqi.core.network.Api;

public class TabMarketModel {

    /**
     * Sends category, offset and limit as numbers. The offset is captured and echoed back on
     * success, so a request for offset 20 and limit 10 reports offset 20 with its rows.
     */
    public void getItemList(final int category, final int offset, int limit, OnGetItemListListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("shop", ShopManager.instance().getShopId());
        map.put("category", category);
        map.put("offset", offset);
        map.put("limit", limit);
        Api.call("POST", "items/list", null, map, new Api.Callback() {
            @Override
            public void onSuccess(Object obj, String cursor) {
                // This cast is unchecked: a reply that is not a list fails here, while a null
                // reply passes through to the listener as null.
                List<Map> maps = (List<Map>) obj;
                listener.onGetItemListSuccess(maps, offset);
            }

            @Override
            public void onFail(String errMsg) {
                listener.onGetItemListFail(errMsg);
            }

            @Override
            public void onTokenOverdue() {
                listener.onTokenOverdue();
            }
        });
    }

    public void getCategories(int category, OnGetCategoriesListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("shop", ShopManager.instance().getShopId());
        // Unlike the item list request, the category is sent as text here, so 3 is sent as "3".
        map.put("category", String.valueOf(category));
        Api.call("GET", "categories", map, null, new Api.Callback() {
            @Override
            public void onSuccess(Object obj, String cursor) {
                List<Map> maps = (List<Map>) obj;
                listener.onGetCategoriesSuccess(maps);
            }

            @Override
            public void onFail(String errMsg) {
                listener.onGetCategoriesFail(errMsg);
            }

            @Override
            public void onTokenOverdue() {
                listener.onTokenOverdue();
            }
        });
    }

    public interface OnGetCategoriesListener extends IBaseListener {
        void onGetCategoriesSuccess(List<Map> data);

        void onGetCategoriesFail(String errMsg);
    }

    public interface OnGetItemListListener extends IBaseListener {
        void onGetItemListSuccess(List<Map> data, int offset);

        void onGetItemListFail(String errMsg);
    }
}
