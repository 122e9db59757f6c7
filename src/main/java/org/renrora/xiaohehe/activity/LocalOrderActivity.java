/*
 * handleIntent keeps the LocalOrder from the intent, and getFirstFragment builds
 * LocalOrderFragment from it, so that fragment does all the work. ARG_LOCAL_ORDER is the key
 * callers must use; without it the fragment gets null.
 */
package org.renrora.xiaohehe.activity;

import android.content.Intent;

import org.renrora.xiaohehe.fragment.order.LocalOrderFragment;

import sh.diqi.core.model.entity.order.LocalOrder;

import org.renrora.xiaohehe.base.BaseActivity;
import org.renrora.xiaohehe.base.BaseFragment;

/**
 * Confirms an order: the LocalOrder comes under "local_order".
 */
public class LocalOrderActivity extends BaseActivity {

    public static final String ARG_LOCAL_ORDER = "local_order";

    private LocalOrder mLocalOrder;

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        mLocalOrder = (LocalOrder) intent.getSerializableExtra(ARG_LOCAL_ORDER);
    }

    @Override
    protected BaseFragment getFirstFragment() {
        return LocalOrderFragment.newInstance(mLocalOrder);
    }
}
