/*
 * Supports sharing after an order: it fetches share content for the order context and reports a
 * completed share by channel. Both methods send one request through Api.call and forward the map
 * result, the failure message or token expiry to their listener.
 */
package sh.diqi.core.model.impl;

import java.util.HashMap;
import java.util.Map;

import sh.diqi.core.manager.CampusManager;
import sh.diqi.core.model.IBaseListener;
import sh.diqi.core.network.Api;

/**
 * Description: 下单结果分享相关功能
 */

public class OrderResultModel {

    public void getShareInfo(final OnGetShareInfoListener listener) {
        HashMap<String, Object> qMap = new HashMap<>();
        // MainPersonalModel.Share calls shares/app with an empty query, whereas this call adds a
        // type of order plus the current campus city and campus id.
        qMap.put("type", "order");
        qMap.put("city", CampusManager.instance().getCampusCity());
        qMap.put("campus", CampusManager.instance().getCampusId());

        Api.call("GET", "shares/app", qMap, null, new Api.Callback() {
            @Override
            public void onSuccess(Object result, String message) {
                Map data = (Map) result;
                listener.onGetShareInfoSuccess(data);
            }

            @Override
            public void onFail(String message) {
                listener.onGetShareInfoFail(message);
            }

            @Override
            public void onTokenOverdue() {
                listener.onTokenOverdue();
            }
        });
    }

    public void notifyShareSuccess(int channel, final OnNotifyShareListener listener) {
        Map<String, Object> data = new HashMap<>();
        data.put("channel", channel);

        // Reports to meta/order, where MainPersonalModel.notifyShare reports to meta/app. The
        // channel int is the only body field, and the listener must be non-null.
        Api.call("POST", "meta/order", null, data, new Api.Callback() {
            @Override
            public void onSuccess(Object result, String message) {
                Map resultMap = (Map) result;
                listener.onNotifyShareSuccess(resultMap);
            }

            @Override
            public void onFail(String message) {
                listener.onNotifyShareFail(message);
            }

            @Override
            public void onTokenOverdue() {
                listener.onTokenOverdue();
            }
        });
    }

    public interface OnGetShareInfoListener extends IBaseListener {
        void onGetShareInfoSuccess(Map info);
        void onGetShareInfoFail(String message);
    }

    public interface OnNotifyShareListener extends IBaseListener {
        void onNotifyShareSuccess(Map info);
        void onNotifyShareFail(String message);
    }
}
