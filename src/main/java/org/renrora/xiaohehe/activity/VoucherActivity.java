/*
 * Reads the "voucher_valid" flag in handleIntent and builds VoucherListFragment with it. The field
 * and the extra both default to true, so a plain start lists the valid coupons.
 */
package org.renrora.xiaohehe.activity;

import android.content.Intent;

import org.renrora.xiaohehe.fragment.voucher.VoucherListFragment;

import org.renrora.xiaohehe.base.BaseActivity;
import org.renrora.xiaohehe.base.BaseFragment;

/**
 * The coupons: valid ones, or expired ones when "voucher_valid" is false.
 */
public class VoucherActivity extends BaseActivity {

    private boolean mValid = true;

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        mValid = intent.getBooleanExtra("voucher_valid", true);
    }

    @Override
    protected BaseFragment getFirstFragment() {
        return VoucherListFragment.newInstance(mValid);
    }
}
