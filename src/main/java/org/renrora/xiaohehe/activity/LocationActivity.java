/*
 * Starts at CityFragment and keeps only the "arg" mode, which CampusFragment later reads through
 * the ArgListener's getArg. The activity does not act on the choice itself.
 */
package org.renrora.xiaohehe.activity;

import android.content.Intent;

import org.renrora.xiaohehe.base.BaseActivity;
import org.renrora.xiaohehe.base.BaseFragment;
import org.renrora.xiaohehe.fragment.location.CampusFragment;
import org.renrora.xiaohehe.fragment.location.CityFragment;

/**
 * Choosing a city, then its campus. "arg" 0 is the first run (the choice opens the main tab
 * bar), 1 a change of campus from the market tab (the choice returns).
 */
public class LocationActivity extends BaseActivity implements CampusFragment.ArgListener {

    private int mArg;

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // A missing extra means 0, the first-run mode.
        mArg = intent.getIntExtra("arg", 0);
    }

    @Override
    protected BaseFragment getFirstFragment() {
        return CityFragment.newInstance();
    }

    @Override
    public int getArg() {
        return mArg;
    }
}
