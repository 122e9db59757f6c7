/*
 * Loads a single post by id, scoped by the current campus city, and relays the result map or the
 * failure to an OnLoadMessageListener.
 */
package sh.diqi.core.model.impl;

import java.util.HashMap;
import java.util.Map;

import sh.diqi.core.manager.CampusManager;
import sh.diqi.core.model.IBaseListener;
import sh.diqi.core.network.Api;

/**
 * Description: 消息的model层相关操作
 */

public class MessageModel {

    public void loadMessage(String messageId, final OnLoadMessageListener listener) {
        Map<String, Object> qMap = new HashMap<>();
        qMap.put("city", CampusManager.instance().getCampusCity());

        // The message id is formatted into the path, so id p7 gives posts/p7. A null id yields
        // posts/null, because String.format prints null as that text.
        Api.call("GET", String.format("posts/%s", messageId), qMap, null, new Api.Callback() {
            @Override
            public void onSuccess(Object result, String message) {
                Map messageInfo = (Map) result;
                listener.onLoadMessageSuccess(messageInfo);

            }

            @Override
            public void onFail(String message) {
                listener.onLoadMessageFail(message);
            }

            @Override
            public void onTokenOverdue() {
                listener.onTokenOverdue();
            }
        });
    }

    public interface OnLoadMessageListener extends IBaseListener {
        void onLoadMessageSuccess(Map messageInfo);
        void onLoadMessageFail(String message);
    }

}
