// Stand-in for the PullToRefreshPinnedSectionListView that the app's layouts name in the
// com.handmark.pulltorefresh.library package (the published library has no such class): a small
// working replacement written from the app's calls alone. It is a PullToRefreshListView whose
// refreshable view is a com.hb.views.PinnedSectionListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.hb.views.PinnedSectionListView;

/**
 * Pull-to-refresh around a PinnedSectionListView. Listeners are typed on ListView, as for
 * PullToRefreshListView; getRefreshableView() returns the PinnedSectionListView.
 */
public class PullToRefreshPinnedSectionListView extends PullToRefreshListView {

    public PullToRefreshPinnedSectionListView(Context context) {
        super(context);
    }

    public PullToRefreshPinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    ListView newListView(Context context, AttributeSet attrs) {
        return new PinnedSectionListView(context, attrs);
    }

    @Override
    public PinnedSectionListView getRefreshableView() {
        return (PinnedSectionListView) super.getRefreshableView();
    }
}
