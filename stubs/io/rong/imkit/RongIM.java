// Stand-in for the RongCloud IM SDK (io.rong), an outside chat service that is not rebuilt here:
// a plain stand-in written from the app's calls alone. There is no chat server, so nothing
// connects and no message ever arrives. This is the IMKit entry point.
package io.rong.imkit;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * init() sets up the (empty) client. connect() always fails, asynchronously on the main thread:
 * an empty token gives onTokenIncorrect(), any other gives onError(RC_NET_UNAVAILABLE), since
 * there is no chat server. Listeners are kept but never called; unread counts are 0.
 */
public class RongIM {

    private static final String TAG = "RongIM";

    /** Reacts to taps in the conversation screen. */
    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType,
                                    UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context,
                                        Conversation.ConversationType conversationType,
                                        UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    /** Gives the name and portrait shown for a user id. */
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    /** Told when the unread count of the watched conversation types grows. */
    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    private static volatile RongIM sInstance;
    private static UserInfoProvider sUserInfoProvider;
    private static ConversationBehaviorListener sConversationBehaviorListener;
    private static RongIMClient.OnReceivePushMessageListener sPushMessageListener;

    private final RongIMClient mClient = new RongIMClient();
    private OnReceiveUnreadCountChangedListener mUnreadListener;
    private InputProvider.ExtendProvider[] mExtendProviders;

    private RongIM() {
    }

    public static void init(Context context) {
        synchronized (RongIM.class) {
            RongContext.init(context);
            if (sInstance == null) {
                sInstance = new RongIM();
            }
        }
    }

    /** The instance made by init(), or null before it. */
    public static RongIM getInstance() {
        return sInstance;
    }

    /**
     * Reports on the main thread: onTokenIncorrect() for an empty token, otherwise
     * onError(RC_NET_UNAVAILABLE), as no chat server can be reached.
     */
    public static RongIM connect(final String token, final RongIMClient.ConnectCallback callback) {
        Log.w(TAG, "connect: no chat server in this build");
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(token)) {
                        callback.onTokenIncorrect();
                    } else {
                        callback.onError(RongIMClient.ErrorCode.RC_NET_UNAVAILABLE);
                    }
                }
            });
        }
        return sInstance;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        sUserInfoProvider = provider;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        sConversationBehaviorListener = listener;
    }

    public static void setOnReceivePushMessageListener(
            RongIMClient.OnReceivePushMessageListener listener) {
        sPushMessageListener = listener;
    }

    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
                                                       Conversation.ConversationType... types) {
        mUnreadListener = listener;
    }

    public RongIMClient getRongIMClient() {
        return mClient;
    }

    public void resetInputExtensionProvider(Conversation.ConversationType type,
                                            InputProvider.ExtendProvider[] providers) {
        mExtendProviders = providers;
    }

    /** Nothing is connected, so there is nothing to close. */
    public void logout() {
        Log.i(TAG, "logout: not connected");
    }
}
