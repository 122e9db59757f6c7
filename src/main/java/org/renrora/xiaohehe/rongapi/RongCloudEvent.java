/*
 * Connects RongIM to app state. The single instance registers itself as RongIM's user-info
 * provider, conversation behaviour listener and push-message listener. setOtherListener adds an
 * unread-count listener for private chats and limits the input extensions to image and camera.
 * getInstance returns null until init has run, and setOtherListener calls RongIM.getInstance, so
 * RongIM must be set up first.
 */
package org.renrora.xiaohehe.rongapi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.notification.PushNotificationMessage;

import java.util.HashMap;
import java.util.Map;


import sh.diqi.core.event.Events;
import sh.diqi.core.manager.CampusManager;
import sh.diqi.core.manager.UserManager;

/**
 * 会话列表界面的接口
 */
public final class RongCloudEvent implements RongIM.ConversationBehaviorListener,
        RongIM.UserInfoProvider
        , RongIMClient.OnReceivePushMessageListener {
    /**
     * 初始化 context
     *
     * @param context 上下文。
     */
    public static void init(Context context) {
        // Double-checked locking ensures that concurrent first calls build only one instance,
        // because the constructor registers RongIM-wide listeners.
        if (sInstance == null) {
            synchronized (RongCloudEvent.class) {
                if (sInstance == null)
                    sInstance = new RongCloudEvent();
            }
        }
    }

    /**
     * 获取 RongCloud 实例。
     *
     * @return RongCloud。
     */
    public static RongCloudEvent getInstance() {
        return sInstance;
    }

    private static RongCloudEvent sInstance;


    private RongCloudEvent() {
        //设置用户信息的提供者，供 RongIM 调用获取用户名称和头像信息。
        RongIM.setUserInfoProvider(this, true);
        // 会话界面相关的事件：点击用户头像后执行。
        RongIM.setConversationBehaviorListener(this);
        //会话界面相关的事件：接收消息的动作
        RongIM.setOnReceivePushMessageListener(this);
    }

    public static void setOtherListener() {
        // 未读消息的监听
        RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new RongIM.OnReceiveUnreadCountChangedListener() {
            @Override
            public void onMessageIncreased(int i) {
                // On each increase the count is read again from the SDK for the shop's private
                // conversation, not incremented locally.
                int unreadCount = RongIM.getInstance().getRongIMClient().getUnreadCount(Conversation.ConversationType.PRIVATE, CampusManager.instance().getShopId());
                // A one-entry map keyed by shop id, for example {shopId: 3}, which replaces any
                // stored map.
                Map<String, Integer> unReadInfo = new HashMap<>();
                unReadInfo.put(CampusManager.instance().getShopId(), unreadCount);

                // 存储
                UserManager.instance().updateUnReadCount(unReadInfo);
                // 刷新ui
                EventBus.getDefault().post(new Events.EventRefreshUnreadCount(unReadInfo));
            }
        }, Conversation.ConversationType.PRIVATE);


        InputProvider.ExtendProvider[] provider = {
                new ImageInputProvider(RongContext.getInstance()),//图片
                new CameraInputProvider(RongContext.getInstance()),//相机
        };
        // Replaces the extension set for private chats with just these two providers.
        RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);
    }

    @Override
    public UserInfo getUserInfo(String userId) {
        if (userId.equals(UserManager.instance().getMobilePhoneNumber()))
            return new UserInfo(userId, userId, Uri.parse("https://cdn.example/app/logo.png"));
        else
            return new UserInfo(userId, CampusManager.instance().getCampusName(), Uri.parse("https://cdn.example/shop/logo.png"));
    }

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return true;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        if (message.getContent() instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) message.getContent();
            Intent intent = new Intent(context, PhotoActivity.class);

            intent.putExtra("photo", imageMessage.getLocalUri() == null ? imageMessage.getRemoteUri() : imageMessage.getLocalUri());

            if (imageMessage.getThumUri() != null)
                intent.putExtra("thumbnail", imageMessage.getThumUri());

            context.startActivity(intent);
        }


        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String s) {
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }

    @Override
    public boolean onReceivePushMessage(PushNotificationMessage pushNotificationMessage) {
        return false;
    }


}
