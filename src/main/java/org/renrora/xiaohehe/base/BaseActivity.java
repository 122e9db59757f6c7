/*
 * Runs a fragment stack inside one container. The intent is read first, then the layout is set,
 * and the root fragment is added only on a fresh start. pushFragment and popFragment then move
 * through the back stack.
 */
package org.renrora.xiaohehe.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.renrora.xiaohehe.R;

/**
 * Hosts a stack of BaseFragments in R.id.fragment_container: the first fragment comes from
 * getFirstFragment, pushFragment adds one on top and popFragment on the root finishes the activity.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView and getFirstFragment, so subclasses can read intent extras
        // that both of them depend on.
        handleIntent(getIntent());
        setContentView(getContentViewId());
        // On recreation the fragment manager restores the fragments already in the container;
        // adding the root again would stack a duplicate.
        if (savedInstanceState == null) {
            BaseFragment fragment = getFirstFragment();
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, fragment).commit();
            }
        }
    }

    protected void handleIntent(Intent intent) {
    }

    protected int getContentViewId() {
        return R.layout.activity_base;
    }

    protected abstract BaseFragment getFirstFragment();

    /**
     * Replacing and adding to the back stack lets popBackStack bring the previous screen back;
     * commitAllowingStateLoss still commits after the state has been saved, at the cost of that
     * step not being restored.
     */
    public void pushFragment(BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    public void popFragment() {
        // An empty back stack means the root fragment is showing, so popping it closes the
        // activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
