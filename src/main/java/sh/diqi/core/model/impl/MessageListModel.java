/*
 * Fetches one page of posts and relays it, tagged with its offset, to an OnGetListDataListener.
 */
package sh.diqi.core.model.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sh.diqi.core.manager.CampusManager;
import sh.diqi.core.model.IBaseListener;
import sh.diqi.core.network.Api;

/**
 * Description: 消息列表的model层
 */

public class MessageListModel {

    public void getListData(Map params, final int offset, int limit, final OnGetListDataListener listener) {
        // Copies params so the caller's map is left unchanged. params must be non-null, and any
        // city, shop, offset or limit keys in it are overwritten by the values set next.
        Map<String, Object> qMap = new HashMap<>(params);
        qMap.put("city", CampusManager.instance().getCampusCity());
        qMap.put("shop", CampusManager.instance().getShopId());
        qMap.put("offset", offset);
        qMap.put("limit", limit);

        Api.call("GET", "posts", qMap, null, new Api.Callback() {
            @Override
            public void onSuccess(Object result, String message) {
                List<Map> data = (List<Map>)result;
                // The offset captured at call time is echoed back, so a caller with several pages
                // in flight can tell which page arrived; for example, offset 20 with limit 10
                // marks the third page.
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

    public interface OnGetListDataListener extends IBaseListener {
        void onGetListDataSuccess(List<Map> data, int offset);
        void onGetListDataFail(String message);
    }
}
