/*
 * Registers the fragment with its host activity on attach, but only when the activity implements
 * the nested interface; subclasses decide in onBackPressed how a back press is handled.
 */
package org.renrora.xiaohehe.base;

import android.app.Activity;

/**
 * 返回键响应Fragment基类
 */
public abstract class BackEventFragment extends BaseFragment {
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BackEventInterface) {
            ((BackEventInterface) activity).setSelectedFragment(this);
        }
    }

    public abstract boolean onBackPressed();

    public interface BackEventInterface {
        void setSelectedFragment(BackEventFragment selectedFragment);
    }
}
