/*
 * Fetches pages of shops for the current campus. It merges the caller's filter values with the
 * city and shop id from CampusManager and the paging values, then reports the requested offset on
 * both success and failure.
 */
package sh.diqi.core.model.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sh.diqi.core.manager.CampusManager;
import sh.diqi.core.model.IBaseListener;
import sh.diqi.core.network.Api;

public class ShopListModel {
    public interface OnGetListDataListener extends IBaseListener {
        void onGetListDataSuccess(List<Map> items, int offset);

        void onGetListDataFail(String message, int offset);
    }

    public void getListData(Map filterItem, int offset, int limit, final OnGetListDataListener listener) {
        // The filter map is copied first, so the caller's map is not changed. City, shop, offset
        // and limit are put afterwards, so they override any filter keys with the same names.
        // filterItem must not be null.
        Map<String, Object> params = new HashMap<>(filterItem);
        params.put("city", CampusManager.instance().getCampusCity());
        params.put("shop", CampusManager.instance().getShopId());
        params.put("offset", offset);
        params.put("limit", limit);
        Api.call("GET", "shops", params, null, new Api.Callback<List<Map>>() {
            @Override
            public void onSuccess(List<Map> data, String message) {
                listener.onGetListDataSuccess(data, offset);
            }

            @Override
            public void onFail(String message) {
                // Failure also carries the offset, unlike most listeners here, so a caller can
                // tell which page failed.
                listener.onGetListDataFail(message, offset);
            }

            @Override
            public void onTokenOverdue() {
                listener.onTokenOverdue();
            }
        });
    }
}
