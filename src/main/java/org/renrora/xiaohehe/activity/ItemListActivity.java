/*
 * Reads the order's items from the "arg_list" extra in handleIntent and passes them to
 * OrderItemListFragment. The cast is unchecked, so callers must put an ArrayList of OrderItem;
 * with no extra the fragment receives null.
 */
package org.renrora.xiaohehe.activity;

import android.content.Intent;

import java.util.ArrayList;

import org.renrora.xiaohehe.fragment.order.OrderItemListFragment;

import sh.diqi.core.model.entity.order.OrderItem;

import org.renrora.xiaohehe.base.BaseActivity;
import org.renrora.xiaohehe.base.BaseFragment;

/**
 * The items of one order, passed under "arg_list".
 */
public class ItemListActivity extends BaseActivity {

    private ArrayList<OrderItem> mItems;

    @Override
    @SuppressWarnings("unchecked")
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        mItems = (ArrayList<OrderItem>) intent.getSerializableExtra("arg_list");
    }

    @Override
    protected BaseFragment getFirstFragment() {
        return OrderItemListFragment.newInstance(mItems);
    }
}
