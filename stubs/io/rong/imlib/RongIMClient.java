// Stand-in for the RongCloud IM SDK (io.rong), an outside chat service that is not rebuilt here:
// a plain stand-in written from the app's calls alone. There is no chat server, so nothing
// connects and no message ever arrives. This is the IMLib client.
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.notification.PushNotificationMessage;

/** The client behind RongIM; it has no messages, so every unread count is 0. */
public class RongIMClient {

    /** Why a call failed. */
    public enum ErrorCode {
        /** The chat server cannot be reached (always so here: there is none). */
        RC_NET_UNAVAILABLE
    }

    /** Told how RongIM.connect ended. */
    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    /** Told about push notifications; never called here. */
    public interface OnReceivePushMessageListener {
        boolean onReceivePushMessage(PushNotificationMessage message);
    }

    public RongIMClient() {
    }

    public int getUnreadCount(Conversation.ConversationType type, String targetId) {
        return 0;
    }
}
