/*
 * handleIntent keeps the ShareActivity passed under ARG_SHAREACTIVITY, and getFirstFragment hands
 * it to OrderResultFragment. The activity shows nothing itself; without the extra the fragment
 * receives null.
 */
package org.renrora.xiaohehe.activity;

import android.content.Intent;

import org.renrora.xiaohehe.fragment.orderresult.OrderResultFragment;

import sh.diqi.core.model.entity.share.ShareActivity;

import org.renrora.xiaohehe.base.BaseActivity;
import org.renrora.xiaohehe.base.BaseFragment;

/**
 * The result of a placed order, with the share offer of its ShareActivity.
 */
public class OrderResultActivity extends BaseActivity {

    public static final String ARG_SHAREACTIVITY = "arg_share_activity";

    private ShareActivity mShareActivity;

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        mShareActivity = (ShareActivity) intent.getSerializableExtra(ARG_SHAREACTIVITY);
    }

    @Override
    protected BaseFragment getFirstFragment() {
        return OrderResultFragment.newInstance(mShareActivity);
    }
}
