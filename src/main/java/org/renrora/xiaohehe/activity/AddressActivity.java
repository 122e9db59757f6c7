/*
 * Reads two extras in handleIntent and hands them to AddressListFragment, which does all the
 * listing and picking. getFirstFragment builds the fragment from the stored fields, so the base
 * class must run handleIntent before it asks for the first fragment.
 */
package org.renrora.xiaohehe.activity;

import android.content.Intent;

import org.renrora.xiaohehe.fragment.address.AddressListFragment;

import sh.diqi.core.model.entity.address.Address;

import org.renrora.xiaohehe.base.BaseActivity;
import org.renrora.xiaohehe.base.BaseFragment;

/**
 * The address list: managing addresses, or picking one ("arg_select_address") for an order,
 * returned under "address".
 */
public class AddressActivity extends BaseActivity {

    private Address mAddress;
    private boolean mSelectAddress;

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        mAddress = (Address) intent.getSerializableExtra("arg_address");
        // Defaults to false, so without the extra the list is only managed and nothing is picked
        // from it.
        mSelectAddress = intent.getBooleanExtra("arg_select_address", false);
    }

    @Override
    protected BaseFragment getFirstFragment() {
        return AddressListFragment.newInstance(mAddress, mSelectAddress);
    }
}
