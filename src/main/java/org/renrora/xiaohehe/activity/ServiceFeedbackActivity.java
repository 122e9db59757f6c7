/*
 * Hosts a single ServiceFeedbackFragment, created fresh each time the base activity asks for its
 * first fragment.
 */
package org.renrora.xiaohehe.activity;

import org.renrora.xiaohehe.base.BaseActivity;
import org.renrora.xiaohehe.base.BaseFragment;
import org.renrora.xiaohehe.fragment.feedback.ServiceFeedbackFragment;

public class ServiceFeedbackActivity extends BaseActivity {

    @Override
    protected BaseFragment getFirstFragment() {
        return new ServiceFeedbackFragment();
    }
}
