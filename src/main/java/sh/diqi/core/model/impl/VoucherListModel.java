/*
 * Fetches one page of coupons with a GET and reports it, together with the requested offset, to an
 * OnGetListDataListener.
 */
package sh.diqi.core.model.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sh.diqi.core.model.IBaseListener;
import sh.diqi.core.network.Api;

public class VoucherListModel {

    public void getListData(boolean status, final int offset, int limit, OnGetListDataListener listener) {
        Map<String, Object> map = new HashMap<>();
        // The boolean status is sent as a number: true becomes 1 and false becomes 0.
        map.put("status", status?1:0);
        map.put("offset", offset);
        map.put("limit", limit);
        Api.call("GET", "coupons", map, null, new Api.Callback() {
            @Override
            public void onSuccess(Object obj, String cursor) {
                List<Map> maps = (List<Map>) obj;
                listener.onGetListDataSuccess(maps, offset);
            }

            @Override
            public void onFail(String errMsg) {
                // Failures also carry the offset, so a listener can tell which page failed to
                // load.
                listener.onGetListDataFail(errMsg, offset);
            }

            @Override
            public void onTokenOverdue() {
                listener.onTokenOverdue();
            }
        });
    }

    public interface OnGetListDataListener extends IBaseListener {
        void onGetListDataSuccess(List<Map> data, int offset);

        void onGetListDataFail(String errMsg, int offset);
    }
}
