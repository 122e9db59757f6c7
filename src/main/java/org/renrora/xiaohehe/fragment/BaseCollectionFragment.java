/*
 * Shows paged items in either a ListView or a two-column HeaderGridView, placed inside a
 * swipe-to-refresh container. Subclasses supply the adapter, an optional header, the fetch and the
 * click handling. A fetch is started through getListData, and the subclass must answer with
 * dataFetched or finishLoading. Until then the refresh spinner stays on and isRefreshing stays
 * set. That flag decides whether the fetched items replace the adapter's contents or are appended.
 * mMode defaults to MODE_LIST; any other value than the two constants builds no content view,
 * although the first fetch still runs.
 */
package org.renrora.xiaohehe.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import java.util.ArrayList;
import java.util.List;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment;
import org.renrora.xiaohehe.widget.EndlessScrollListener;
import org.renrora.xiaohehe.widget.HeaderGridView;
import org.renrora.xiaohehe.widget.SwipeLayout;

import uk.co.ribot.easyadapter.EasyAdapter;

public abstract class BaseCollectionFragment<T> extends BaseFragment {
    public static final int MODE_LIST = 0;
    public static final int MODE_GRID = 1;
    public static final String TAG = "BaseCollectionFragment";
    protected static final String ARG_MODE = "ARG_MODE";
    private static final int THRESHOLD = 2;
    /**
     * Number of items asked for per fetch.
     */
    private static final int SIZE = 10;
    @InjectView(R.id.list_container)
    SwipeLayout mListContainer;
    @InjectView(R.id.list_empty)
    TextView mListEmpty;

    public ListView mListContent;
    public HeaderGridView mGridContent;
    private EasyAdapter<T> mBaseAdapter;
    /**
     * Set while a fetch from offset 0 is pending, so dataFetched replaces the items instead of
     * appending them.
     */
    private boolean isRefreshing = false;

    protected int mMode;
    /**
     * Last clicked position of the AdapterView, -1 until a click. In list mode it counts header
     * rows, so it is not an adapter index.
     */
    protected int mLastPosition = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collection;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        mListContainer.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshList();
                    }
                }
        );
        // The adapter is built only on the first initView. If initView runs again on the same
        // instance, the existing items are kept and no new initial fetch is made.
        if (mBaseAdapter == null) {
            mBaseAdapter = getAdapter(new ArrayList<T>());
            isRefreshing = true;
            if (mListContainer != null) {
                mListContainer.setRefreshing(true);
            }
            // The first argument is an item offset, not a page number. Here it is 0; later fetches
            // pass the number of items already loaded.
            getListData(0, SIZE);
        }
        if (mMode == MODE_LIST) {
            mListContent = new ListView(getActivity());
            // With clipping off, rows scroll through the 50px top and bottom padding instead of
            // being cut at it.
            mListContent.setClipToPadding(false);
            mListContent.setDivider(new ColorDrawable(Color.TRANSPARENT));
            mListContent.setFadingEdgeLength(0);
            mListContent.setSelector(R.color.transparent);
            mListContent.setPadding(0, 50, 0, 50);
            mListContainer.addView(mListContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mListContent.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Header rows take the first positions and are ignored. Later
                            // positions are shifted back: with one header, position 3 maps to
                            // adapter item 2.
                            if (position < mListContent.getHeaderViewsCount())
                                return;

                            mLastPosition = position;
                            onItemClicked(mBaseAdapter.getItem(position - mListContent.getHeaderViewsCount()));
                        }
                    }
            );
            View headerView = getHeaderView();
            // The header is added before setAdapter, which older ListView versions require.
            if (headerView != null)
                mListContent.addHeaderView(headerView);
            mListContent.setAdapter(mBaseAdapter);

            mListContent.setOnScrollListener(
                    new EndlessScrollListener(THRESHOLD, mListContent.getHeaderViewsCount() + mListContent.getFooterViewsCount()) {
                        @Override
                        public void onLoadMore(int page, int totalItemsCount) {
                            // Continues from the loaded count. After two full pages there are 20
                            // items, so this calls getListData(20, 10).
                            getListData(mBaseAdapter.getCount(), SIZE);
                        }

                        @Override
                        public void onScrollDistanceChanged(int delta, int total) {
                            Log.e(TAG, "delta = " + delta + " total = " + total);
                        }
                    }
            );
            String emptyHint = getEmptyHint();
            if (mListEmpty != null && !TextUtils.isEmpty(emptyHint)) {
                mListEmpty.setText(Html.fromHtml(emptyHint));
            }
            // The AdapterView shows mListEmpty whenever the adapter has no items.
            mListContent.setEmptyView(mListEmpty);
        } else if (mMode == MODE_GRID) {
            mGridContent = new HeaderGridView(getActivity());
            mGridContent.setClipToPadding(false);
            mGridContent.setFadingEdgeLength(0);
            mGridContent.setSelector(R.color.transparent);
            mGridContent.setPadding(12, 50, 12, 50);
            // Two columns, with 12px gaps between cells and matching 12px side padding.
            mGridContent.setNumColumns(2);
            mGridContent.setBackgroundResource(R.color.color_ddd);
            mGridContent.setVerticalSpacing(12);
            mGridContent.setHorizontalSpacing(12);
            mListContainer.addView(mGridContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mGridContent.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            mLastPosition = position;
                            onItemClicked(mBaseAdapter.getItem(position));
                        }
                    }
            );
            View headerView = getHeaderView();
            if (headerView != null)
                mGridContent.addHeaderView(headerView);
            mGridContent.setAdapter(mBaseAdapter);

            mGridContent.setOnScrollListener(
                    new EndlessScrollListener(THRESHOLD, 0) {
                        @Override
                        public void onLoadMore(int page, int totalItemsCount) {
                            getListData(mBaseAdapter.getCount(), SIZE);
                        }

                        @Override
                        public void onScrollDistanceChanged(int delta, int total) {
                            Log.e(TAG, "delta = " + delta + " total = " + total);
                        }
                    }
            );
            String emptyHint = getEmptyHint();
            if (mListEmpty != null && !TextUtils.isEmpty(emptyHint)) {
                mListEmpty.setText(Html.fromHtml(emptyHint));
            }
            mGridContent.setEmptyView(mListEmpty);
        }
    }

    /**
     * Replaces the scroll listener with a new instance, dropping any state the old one held. The
     * new onLoadMore passes the listener's totalItemsCount as the offset instead of the adapter
     * count. Only the mode's existing view is touched, so this must run after initView.
     */
    protected void refreshList() {
        if (mMode == MODE_LIST) {
            mListContent.setOnScrollListener(
                    new EndlessScrollListener(THRESHOLD, mListContent.getHeaderViewsCount() + mListContent.getFooterViewsCount()) {
                        @Override
                        public void onLoadMore(int page, int totalItemsCount) {
                            getListData(totalItemsCount, SIZE);
                        }
                    }
            );
        } else if (mMode == MODE_GRID) {
            mGridContent.setOnScrollListener(
                    new EndlessScrollListener(THRESHOLD, 0) {
                        @Override
                        public void onLoadMore(int page, int totalItemsCount) {
                            getListData(totalItemsCount, SIZE);
                        }
                    }
            );
        }

        // Must be set before the fetch so that its result replaces the old items instead of being
        // added to them.
        isRefreshing = true;
        if(mListContainer != null){
            mListContainer.setRefreshing(true);
        }
        getListData(0, SIZE);
    }

    /**
     * A null list leaves the items unchanged but still ends loading. On a refresh, 10 items
     * replace the contents; on a later page, 10 more are appended, giving 20. An empty list during
     * a refresh clears the adapter, and the empty view appears.
     */
    protected void dataFetched(List<T> list) {
        if (list != null) {
            if (isRefreshing) {
                mBaseAdapter.setItems(list);
            } else {
                mBaseAdapter.addItems(list);
            }

            mBaseAdapter.notifyDataSetChanged();
        }

        finishLoading();
    }

    /**
     * Clears the flag and hides the spinner. Subclasses also call this when a fetch yields nothing
     * to show.
     */
    protected void finishLoading() {
        isRefreshing = false;
        if (mListContainer != null) {
            mListContainer.setRefreshing(false);
        }
    }

    /**
     * Null, the default, keeps the layout's own text. A non-empty value is parsed as HTML before
     * being shown.
     */
    protected String getEmptyHint() {
        return null;
    }

    protected void notifyDataSetChanged() {
        if (mBaseAdapter != null) {
            mBaseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Null until initView has run for the first time.
     */
    protected EasyAdapter<T> getAdapter() {
        return mBaseAdapter;
    }

    /**
     * Called once, with a new empty ArrayList, the first time initView runs.
     */
    protected abstract EasyAdapter<T> getAdapter(List<T> t);

    /**
     * May return null when no header is wanted.
     */
    protected abstract View getHeaderView();

    /**
     * Must end with dataFetched or finishLoading, since nothing else clears isRefreshing or the
     * spinner.
     */
    protected abstract void getListData(int page, int pageSize);

    /**
     * Receives the adapter item for the clicked row.
     */
    protected abstract void onItemClicked(T t);
}
