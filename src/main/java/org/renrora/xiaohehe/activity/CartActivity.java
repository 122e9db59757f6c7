/*
 * Starts with a fresh CartFragment and holds no state of its own; the base activity hosts the
 * fragment.
 */
package org.renrora.xiaohehe.activity;

import org.renrora.xiaohehe.fragment.cart.CartFragment;

import org.renrora.xiaohehe.base.BaseActivity;
import org.renrora.xiaohehe.base.BaseFragment;

/**
 * Shows the cart on its own screen; back closes it.
 */
public class CartActivity extends BaseActivity {

    @Override
    protected BaseFragment getFirstFragment() {
        return CartFragment.newInstance();
    }
}
