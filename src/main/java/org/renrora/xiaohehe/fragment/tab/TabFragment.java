package org.renrora.xiaohehe.fragment.tab;

import org.renrora.xiaohehe.base.BaseFragment;

/**
 * A screen shown as one tab of MainTabBarActivity.
 */
public abstract class TabFragment extends BaseFragment {
}
