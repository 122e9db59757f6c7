/*
 * Reads the target, value and API from the intent extras, builds the matching search fragment, and
 * hides the support action bar when there is one.
 */
package org.renrora.xiaohehe.activity;

import android.content.Intent;
import android.os.Bundle;

import org.renrora.xiaohehe.base.BaseActivity;
import org.renrora.xiaohehe.base.BaseFragment;
import org.renrora.xiaohehe.fragment.SearchFragment;
import org.renrora.xiaohehe.fragment.SearchPostFragment;

/**
 * Hosts search: TARGET_ITEM builds the item search, TARGET_POST the post search; any other value
 * returns null from getFirstFragment.
 */
public class SearchActivity extends BaseActivity {
    public static final String ARG_TARGET = "search_target";
    public static final String ARG_VALUE = "search_value";
    public static final String TARGET_ITEM = "target_item";
    public static final String TARGET_POST = "target_post";
    private String mTarget, mValue, mApi;

    @Override
    protected BaseFragment getFirstFragment() {
        // Calling equals on the constants means a null mTarget, for example with no extras, falls
        // through to null instead of throwing.
        if (TARGET_ITEM.equals(mTarget)) {
            return SearchFragment.newInstance(mValue);
        } else if (TARGET_POST.equals(mTarget)) {
            return SearchPostFragment.newInstance(mApi, mValue);
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar is null when the theme has no action bar, hence the check.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent.getExtras() != null) {
            mTarget = intent.getStringExtra(ARG_TARGET);
            mValue = intent.getStringExtra(ARG_VALUE);
            // The API is read under SearchPostFragment's own key and is only passed on for post
            // search.
            mApi = intent.getStringExtra(SearchPostFragment.ARG_API);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Keys mirror onSaveInstanceState, which stores only the target and the value.
        mTarget = savedInstanceState.getString(ARG_TARGET);
        mValue = savedInstanceState.getString(ARG_VALUE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_TARGET, mTarget);
        outState.putString(ARG_VALUE, mValue);
    }
}
