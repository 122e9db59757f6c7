/*
 * Reports a share by posting the channel number to meta/app, then passes the returned map to an
 * OnNotifyShareListener. Token expiry goes through IBaseListener.
 */
package sh.diqi.core.model.impl;

import java.util.HashMap;
import java.util.Map;

import sh.diqi.core.model.IBaseListener;
import sh.diqi.core.network.Api;

public class WebModel {

    public void notifyShare(int type, final OnNotifyShareListener listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("channel", type);
        Api.call("POST", "meta/app", null, map, new Api.Callback() {
            @Override
            public void onSuccess(Object obj, String cursor) {
                // This local map shadows the request map of the enclosing method. It holds the
                // reply, and the cast to Map is unchecked.
                Map map = (Map) obj;
                listener.onNotifyShareSuccess(map);
            }

            @Override
            public void onFail(String errMsg) {

            }

            @Override
            public void onTokenOverdue() {
                listener.onTokenOverdue();
            }
        });
    }

    public interface OnNotifyShareListener extends IBaseListener{
        void onNotifyShareSuccess(Map data);
    }
}
