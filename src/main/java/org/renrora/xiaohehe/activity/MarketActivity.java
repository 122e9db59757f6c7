/*
 * handleIntent reads every possible extra whatever the target, and getFirstFragment uses mTarget
 * to decide which of them reach which fragment; extras a target does not use are ignored. The shop
 * list, the item list and the posts share mParams and mTitle, and the item page receives both the
 * whole item and its id.
 */
package org.renrora.xiaohehe.activity;

import android.content.Intent;

import java.util.HashMap;

import org.renrora.xiaohehe.base.BaseActivity;
import org.renrora.xiaohehe.base.BaseFragment;
import org.renrora.xiaohehe.fragment.market.ItemFragment;
import org.renrora.xiaohehe.fragment.market.ItemListFragment;
import org.renrora.xiaohehe.fragment.market.MessageListFragment;
import org.renrora.xiaohehe.fragment.market.ShopFragment;
import org.renrora.xiaohehe.fragment.market.ShopListFragment;

import sh.diqi.core.model.entity.market.Item;

/**
 * Hosts the market screens; "arg_target" picks one: 0 shop list, 1 shop, 2 item list, 3 item,
 * 4 posts. Lists take "arg_params" (the link's query) and "arg_title"; a shop or an item takes
 * "arg_object_id", an item may come whole under "arg_item".
 */
public class MarketActivity extends BaseActivity {
    public static final int TARGET_SHOP_LIST = 0;
    public static final int TARGET_SHOP = 1;
    public static final int TARGET_ITEM_LIST = 2;
    public static final int TARGET_ITEM = 3;
    public static final int TARGET_MESSAGE_LIST = 4;

    private int mTarget;
    private HashMap<String, Object> mParams;
    private String mTitle;
    private String mObjectId;
    private Item mItem;

    @Override
    @SuppressWarnings("unchecked")
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // A missing target means the item list, the same page the switch's default gives for any
        // unknown number.
        mTarget = intent.getIntExtra("arg_target", TARGET_ITEM_LIST);
        mParams = (HashMap<String, Object>) intent.getSerializableExtra("arg_params");
        mTitle = intent.getStringExtra("arg_title");
        mObjectId = intent.getStringExtra("arg_object_id");
        mItem = (Item) intent.getSerializableExtra("arg_item");
        // mParams is never null after this, so list fragments get an empty map when no query came
        // with the intent.
        if (mParams == null) {
            mParams = new HashMap<>();
        }
    }

    @Override
    protected BaseFragment getFirstFragment() {
        switch (mTarget) {
            case TARGET_SHOP_LIST:
                return ShopListFragment.newInstance(mParams, mTitle);
            case TARGET_SHOP:
                // Only the id reaches the shop page; mItem and mParams play no part here.
                return ShopFragment.newInstance(mObjectId);
            case TARGET_ITEM:
                return ItemFragment.newInstance(mItem, mObjectId);
            case TARGET_MESSAGE_LIST:
                return MessageListFragment.newInstance(mParams, mTitle);
            default:
                return ItemListFragment.newInstance(mParams, mTitle);
        }
    }
}
