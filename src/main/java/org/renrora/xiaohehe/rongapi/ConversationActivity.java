/*
 * Opens a RongIM conversation from the intent's data URI. init reads the target id and
 * conversation type, rebuilds a conversation URI under the app's package and hands it to the
 * layout's ConversationFragment. It also titles the bar with the shop name when one is known.
 */
package org.renrora.xiaohehe.rongapi;

import android.content.Intent;
import android.net.Uri;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

import java.util.Locale;

import org.renrora.xiaohehe.R;
import sh.diqi.core.manager.ShopManager;

/**
 * 会话界面
 */
public class ConversationActivity extends BaseConversationActivity {

    /**
     * 会话类型
     */
    private Conversation.ConversationType mConversationType;
    /**
     * 目标 id
     */
    private String mTargetId;
    private String mTargetIds;

    @Override
    protected void init() {
        super.init();

        // The chosen campus is the shop: its name is kept by ShopManager (CampusPresenter).
        if (ShopManager.instance().getShopName() != null) {
            mNavTitle.setText(ShopManager.instance().getShopName());
        }

        Intent intent = getIntent();
        // The intent must carry a data URI; without one, getData() returns null and this line
        // throws.
        mTargetId = intent.getData().getQueryParameter("targetId");
        mTargetIds = intent.getData().getQueryParameter("targetIds");

        // 拿到会话类型
        mConversationType =
                Conversation.ConversationType.valueOf(intent.getData()
                        .getLastPathSegment().toUpperCase(Locale.getDefault()));

        ConversationFragment fragment =
                (ConversationFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.conversation);

        Uri uri =
                Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversation")
                        .appendPath(mConversationType.getName().toLowerCase())
                        .appendQueryParameter("targetId", mTargetId).build();

        fragment.setUri(uri);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_conversation;
    }
}
