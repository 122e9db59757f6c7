/*
 * Base fragment for a paged ListView held inside a PullToRefreshListView. A pull runs refreshList,
 * which fetches from offset 0 with isRefreshing set. Scrolling near the end fetches from the
 * current item count. Results come back through dataFetched, which replaces or appends items
 * according to that flag; finishLoading then collapses the pull indicator. onViewCreated only puts
 * the container into its refreshing state and makes no fetch itself, so the first page depends on
 * the refresh listener. The Footer load-more row is built here but not added to the list.
 */
package org.renrora.xiaohehe.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment;
import org.renrora.xiaohehe.widget.EndlessScrollListener;

import uk.co.ribot.easyadapter.EasyAdapter;

public abstract class BaseListFragment<T> extends BaseFragment {
    @InjectView(R.id.list_container)
    public PullToRefreshListView mListContainer;
    @InjectView(R.id.list_empty)
    public View mListEmpty;
    @InjectView(R.id.empty)
    public View mEmptyView;
    public ListView mListContent;
    public Footer mFooter;
    private static final int THRESHOLD = 2;
    private static final int SIZE = 10;
    private EasyAdapter<T> mBaseAdapter;

    private boolean isRefreshing = false;

    /**
     * The load-more row and its status. Each set*UIStatus method shows the row and sets the
     * spinner and label to match.
     */
    public class Footer {
        public static final int LOAD_SUCCESS = 1;
        public static final int LOADING = 0;
        public static final int LOAD_FAIL = 2;

        /**
         * -1 before any set* call, which matches none of the three constants.
         */
        private int mStatus = -1;

        private View mFooterLoadMore;
        private ProgressBar mProgressBar;
        private TextView mLoadMoreLable;

        public Footer(Context context) {
            // Inflated with no parent, so the root's layout params from XML are not applied.
            mFooterLoadMore = LayoutInflater.from(context).inflate(R.layout.footer_loadmore, null, false);
            mProgressBar = (ProgressBar) mFooterLoadMore.findViewById(R.id.loadmore_progress);
            mLoadMoreLable = (TextView) mFooterLoadMore.findViewById(R.id.loadmore_lable);
        }

        public void setVisibility(int visibility) {
            mFooterLoadMore.setVisibility(visibility);
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            mFooterLoadMore.setOnClickListener(onClickListener);
        }

        public View getView() {
            return mFooterLoadMore;
        }

        public int getStatus() {
            return mStatus;
        }

        public void setLoadingUIStatus() {
            mStatus = LOADING;
            mFooterLoadMore.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            mLoadMoreLable.setText(R.string.msg_loading_more);
        }

        /**
         * Success hides the spinner and shows the no-more label.
         */
        public void setLoadSuccessUIStatus() {
            mStatus = LOAD_SUCCESS;
            mFooterLoadMore.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mLoadMoreLable.setText(R.string.msg_no_more);
        }

        public void setLoadFailUIStatus() {
            mStatus = LOAD_FAIL;
            mFooterLoadMore.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mLoadMoreLable.setText(R.string.msg_fail_load);
        }
    }

    protected View getHeaderView() {
        return null;
    }

    @OnClick(R.id.reload)
    protected void onReloadButtonClicked() {
        // INVISIBLE keeps the empty view's layout space while the refresh runs.
        mEmptyView.setVisibility(View.INVISIBLE);
        mListContainer.setRefreshing();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // Headers, listeners and the adapter go on the inner ListView, not on the pull-to-refresh
        // wrapper.
        mListContent = mListContainer.getRefreshableView();
        mListContainer.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        refreshList();
                    }
                }
        );
        // getHeaderView is called twice. If an override builds a new view on each call, the view
        // added is the one from the second call.
        if (getHeaderView() != null) {
            mListContent.addHeaderView(getHeaderView());
        }
        if (mBaseAdapter == null) {
            mBaseAdapter = getAdapter(new ArrayList<T>());
        }
        mListContent.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Once headers exist, the parent's adapter is a wrapper that maps
                        // positions itself. A header row yields that header's data, which is cast
                        // to T unchecked.
                        onItemClicked((T) parent.getAdapter().getItem(position));
                    }
                }
        );
        mListContent.setAdapter(mBaseAdapter);

        mListContent.setOnScrollListener(
                new EndlessScrollListener(THRESHOLD, mListContent.getHeaderViewsCount() + mListContent.getFooterViewsCount()) {
                    @Override
                    public void onLoadMore(int page, int totalItemsCount) {
                        getListData(totalItemsCount, SIZE);
                    }
                }
        );

        String emptyHint = getEmptyHint();
        // The hint is applied only when the view is a TextView; otherwise it is ignored.
        if (mListEmpty != null && !TextUtils.isEmpty(emptyHint) && mListEmpty instanceof TextView) {
            ((TextView) mListEmpty).setText(Html.fromHtml(emptyHint));
        }

        // The footer stays hidden until a load-more sets a status.
        mFooter = new Footer(getActivity());
        mFooter.setVisibility(View.GONE);
        mFooter.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps retry only after a failed load, starting from the current item
                        // count.
                        if (mFooter.getStatus() == Footer.LOAD_FAIL) {
                            getListData(getAdapter().getCount(), SIZE);
                        }
                    }
                }
        );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(mListContainer != null){
            // Set first so that the first result replaces the adapter's items.
            isRefreshing = true;
            mListContainer.setRefreshing(true);
        }
    }

    /**
     * Called after a pull, so the indicator is already showing. A new scroll listener drops the
     * old one's state before the fetch from offset 0.
     */
    private void refreshList() {
        mListContent.setOnScrollListener(
                new EndlessScrollListener(THRESHOLD, mListContent.getHeaderViewsCount() + mListContent.getFooterViewsCount()) {
                    @Override
                    public void onLoadMore(int page, int totalItemsCount) {
                        getListData(totalItemsCount, SIZE);
                    }
                }
        );
        isRefreshing = true;
        getListData(0, SIZE);
    }

    protected abstract EasyAdapter<T> getAdapter(List<T> t);

    protected abstract void onItemClicked(T t);

    protected abstract void getListData(int page, int pageSize);

    /**
     * Same rule as the flag describes: a refresh replaces the items, a later page appends them,
     * and null changes nothing but still ends loading.
     */
    public void dataFetched(List<T> list) {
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

    public void finishLoading() {
        isRefreshing = false;
        if (mListContainer != null) {
            // Collapses the pull indicator whether it came from a gesture or from setRefreshing.
            mListContainer.onRefreshComplete();
        }
    }

    protected String getEmptyHint() {
        return null;
    }

    public void notifyDataSetChanged() {
        if (mBaseAdapter != null) {
            mBaseAdapter.notifyDataSetChanged();
        }
    }

    protected boolean isRefreshing() {
        return isRefreshing;
    }

    public EasyAdapter<T> getAdapter() {
        return mBaseAdapter;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Collapses any indicator still showing when the fragment stops. isRefreshing is left as
        // it was, so a late result still replaces the items.
        mListContainer.onRefreshComplete();
    }
}
