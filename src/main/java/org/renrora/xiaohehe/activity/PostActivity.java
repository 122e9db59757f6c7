/*
 * Hosts the post screens: a type list, a post list or a post detail, picked by an int target in
 * the extras. handleIntent reads only the extras the chosen target needs. getFirstFragment maps
 * the target to its fragment. All fields are saved and restored so they survive recreation. The
 * current Post is kept here and shared with fragments through OnPostListener.
 */
package org.renrora.xiaohehe.activity;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import org.renrora.xiaohehe.base.BaseActivity;
import org.renrora.xiaohehe.base.BaseFragment;
import org.renrora.xiaohehe.fragment.post.OnPostListener;
import org.renrora.xiaohehe.fragment.post.PostDetailFragment;
import org.renrora.xiaohehe.fragment.post.PostListFragment;
import org.renrora.xiaohehe.fragment.post.PostTypeListFragment;

import sh.diqi.core.model.entity.post.Post;

public class PostActivity extends BaseActivity implements OnPostListener {
    public static final String TAG = "PostActivity";

    public static final String ARG_TARGET = "post_fragment";
    public static final String ARG_API = "post_api";
    public static final String ARG_VALUE = "post_value";
    public static final String ARG_TITLE = "post_title";
    public static final String ARG_CATEGORY = "post_category";
    public static final String ARG_CURRENT = "post_current";
    public static final String API_QUERY = "query";
    public static final String API_TYPE = "type";
    public static final String ARG_TYPES = "post_types";

    public static final int CATEGORY_NORMAL = 0;
    public static final int CATEGORY_MINE = 1;
    public static final int CATEGORY_COLLECT = 2;
    public static final int TARGET_TYPE_LIST = 0;
    public static final int TARGET_POST_LIST = 1;
    public static final int TARGET_POST_SEND = 2;
    public static final int TARGET_POST_EDIT = 3;
    public static final int TARGET_POST_VIEW = 4;

    int mTarget;
    int mCategory;
    String mAPI, mValue, mTitle;
    Post mCurrentPost;
    ArrayList<String> mTypes;

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Bundle.getInt returns 0 for a missing key, which equals TARGET_TYPE_LIST. With no
            // extras at all, mTarget also stays 0.
            mTarget = extras.getInt(ARG_TARGET);

            // Each target reads only its own extras; fields for the other targets keep their
            // defaults, null or 0.
            if (mTarget == TARGET_TYPE_LIST) {
                mCategory = extras.getInt(ARG_CATEGORY);
                mTypes = extras.getStringArrayList(ARG_TYPES);
            } else if (mTarget == TARGET_POST_LIST) {
                mCategory = extras.getInt(ARG_CATEGORY);
                mAPI = extras.getString(ARG_API);
                mValue = extras.getString(ARG_VALUE);
                mTitle = extras.getString(ARG_TITLE);
            } else if (mTarget == TARGET_POST_VIEW) {
                mCategory = extras.getInt(ARG_CATEGORY);
                mCurrentPost = (Post) extras.getSerializable(ARG_CURRENT);
            }
        }
    }

    @Override
    protected BaseFragment getFirstFragment() {
        // TARGET_POST_SEND, TARGET_POST_EDIT and any unknown target yield null. PostDetailFragment
        // takes no arguments; the post for it is held in mCurrentPost, exposed by getCurrentPost.
        return mTarget == TARGET_TYPE_LIST ? PostTypeListFragment.newInstance(mCategory, mTypes) :
                mTarget == TARGET_POST_LIST ? PostListFragment.newInstance(mCategory, mAPI, mValue, mTitle) :
                        mTarget == TARGET_POST_VIEW ? PostDetailFragment.newInstance() : null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Every field is saved whatever the target; null strings, lists and posts are stored as
        // null.
        outState.putInt(ARG_TARGET, mTarget);
        outState.putInt(ARG_CATEGORY, mCategory);
        outState.putString(ARG_API, mAPI);
        outState.putString(ARG_VALUE, mValue);
        outState.putStringArrayList(ARG_TYPES, mTypes);
        outState.putString(ARG_TITLE, mTitle);
        outState.putSerializable(ARG_CURRENT, mCurrentPost);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Keys mirror onSaveInstanceState, so a recreated activity gets back the same target,
        // category and post.
        mTarget = savedInstanceState.getInt(ARG_TARGET);
        mCategory = savedInstanceState.getInt(ARG_CATEGORY);
        mAPI = savedInstanceState.getString(ARG_API);
        mValue = savedInstanceState.getString(ARG_VALUE);
        mTypes = savedInstanceState.getStringArrayList(ARG_TYPES);
        mTitle = savedInstanceState.getString(ARG_TITLE);
        mCurrentPost = (Post) savedInstanceState.getSerializable(ARG_CURRENT);
    }

    /**
     * Fragments read the shared post here; setCurrentPost overwrites the one taken from the
     * extras.
     */
    @Override
    public Post getCurrentPost() {
        return mCurrentPost;
    }

    @Override
    public void setCurrentPost(Post post) {
        mCurrentPost = post;
    }
}
