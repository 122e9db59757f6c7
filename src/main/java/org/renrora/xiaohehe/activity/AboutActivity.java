/*
 * Opens AboutFragment as its only page. The base class hosts that fragment, and the activity adds
 * no state or behaviour of its own.
 */
package org.renrora.xiaohehe.activity;

import org.renrora.xiaohehe.fragment.about.AboutFragment;

import org.renrora.xiaohehe.base.BaseActivity;
import org.renrora.xiaohehe.base.BaseFragment;

/**
 * The about screen.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected BaseFragment getFirstFragment() {
        return AboutFragment.newInstance();
    }
}
