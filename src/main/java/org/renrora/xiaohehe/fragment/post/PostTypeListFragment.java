/*
 * Shows the post type names of one category and opens a post list filtered by the tapped type.
 * newInstance stores the category and names as arguments, and onCreate reads them back. initView
 * then sets the title from the category and binds the names to the list through EasyAdapter, with
 * PostTypeViewHolder drawing each row.
 */
package org.renrora.xiaohehe.fragment.post;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import java.util.ArrayList;
import java.util.List;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment;

import uk.co.ribot.easyadapter.EasyAdapter;
import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

public class PostTypeListFragment extends BaseFragment {
    private static final String ARG_CATEGORY = "arg_category";
    private static final String ARG_TYPES = "arg_types";

    @InjectView(R.id.list_empty) TextView mEmptyTextView;
    @InjectView(R.id.list_content) ListView mListView;

    EasyAdapter<String> mTypeAdapter;

    /**
     * Stays 0 when no arguments were given.
     */
    int mCategory;
    List<String> mTypeList;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_post_type;
    }

    public PostTypeListFragment() { }

    public static PostTypeListFragment newInstance(int category,
                                                   ArrayList<String> types) {
        PostTypeListFragment fragment = new PostTypeListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CATEGORY, category);
        args.putStringArrayList(ARG_TYPES, types);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCategory = getArguments().getInt(ARG_CATEGORY);
            mTypeList = getArguments().getStringArrayList(ARG_TYPES);
        }
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);
        // Categories 2 and 1 each get their own title; any other value leaves the title as the
        // base class set it.
        if (mCategory == 2) {
            mNavTitle.setText("我的收藏");
        } else if (mCategory == 1) {
            mNavTitle.setText("我的发布");
        }
        // The adapter is built over mTypeList itself, so list positions match indexes into that
        // list.
        mTypeAdapter = new EasyAdapter<String>(getActivity(),
                PostTypeViewHolder.class, mTypeList);
        mListView.setAdapter(mTypeAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped name is passed as the value of a type filter, together with the same
                // category and a null last argument.
                pushFragment(PostListFragment.newInstance(mCategory, "type", mTypeList.get(position), null));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @LayoutId(R.layout.item_list_post_type)
    public static class PostTypeViewHolder extends ItemViewHolder<String> {
        @ViewId(R.id.name) TextView mNameTextView;
        
        public PostTypeViewHolder(View view) {
            super(view);
        }

        public PostTypeViewHolder(View view, String data) {
            super(view, data);
        }

        @Override
        public void onSetValues(String data, PositionInfo positionInfo) {
            mNameTextView.setText(data);
        }
    }
}
