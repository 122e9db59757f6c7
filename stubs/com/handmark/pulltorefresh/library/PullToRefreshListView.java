// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), which no
// package registry serves: a small working replacement written from the app's calls alone. This
// is the pull-to-refresh wrapper around a real ListView; layouts can inflate it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A PullToRefreshBase whose refreshable view is a ListView. The ListView is built with the same
 * layout attributes (divider, selector, padding, ...), but gets its own id.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = newListView(context, attrs);
        prepare(listView);
        return listView;
    }

    /** Builds the ListView; PullToRefreshPinnedSectionListView builds its own kind. */
    ListView newListView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs);
    }

    static void prepare(ListView listView) {
        // The layout's id, tag and visibility belong to the wrapper only.
        listView.setId(android.R.id.list);
        listView.setTag(null);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView lv = getRefreshableView();
        ListAdapter adapter = lv.getAdapter();
        if (adapter == null || adapter.isEmpty() || lv.getChildCount() == 0) {
            return true;
        }
        return lv.getFirstVisiblePosition() == 0
                && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = getRefreshableView();
        ListAdapter adapter = lv.getAdapter();
        if (adapter == null || adapter.isEmpty() || lv.getChildCount() == 0) {
            return true;
        }
        View last = lv.getChildAt(lv.getChildCount() - 1);
        return lv.getLastVisiblePosition() >= lv.getCount() - 1
                && last.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
    }
}
