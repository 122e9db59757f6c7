// Stand-in for PinnedSectionListView (com.hb.views), which no package registry serves: a small
// working replacement written from the app's calls alone. A ListView that keeps the header row of
// the section being scrolled through drawn at its top; the next header pushes it up.
package com.hb.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Rows whose view type the adapter reports as pinned are section headers. The pinned copy is only
 * drawn; touches at the top go to the rows underneath it.
 */
public class PinnedSectionListView extends ListView {

    /** An adapter that says which view types are section headers. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private ListAdapter mObservedAdapter;
    private View mPinnedView;
    private int mPinnedPosition = -1;
    private int mPinnedViewType = -1;
    private int mPinnedWidth = -1;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mPinnedPosition = -1;
        }

        @Override
        public void onInvalidated() {
            mPinnedPosition = -1;
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterDataSetObserver(mObserver);
            mObservedAdapter = null;
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
            mObservedAdapter = adapter;
        }
        mPinnedView = null;
        mPinnedPosition = -1;
        mPinnedViewType = -1;
    }

    /**
     * Only a drawn copy is made here, so a tap on the pinned header reaches the row underneath;
     * the library's list instead catches taps on the pinned header and performs a click on that
     * header row.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        PinnedSectionListAdapter pinnedAdapter = pinnedAdapter();
        ListAdapter adapter = getAdapter();
        if (pinnedAdapter == null || adapter == null || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        int section = -1;
        for (int pos = Math.min(first, adapter.getCount() - 1); pos >= 0; pos--) {
            if (isPinned(adapter, pinnedAdapter, pos)) {
                section = pos;
                break;
            }
        }
        if (section < 0) {
            return;
        }
        // A header that is itself fully visible at the top needs no copy.
        if (section == first && getChildAt(0).getTop() >= getPaddingTop()) {
            return;
        }
        View pinned = pinnedViewFor(adapter, section);
        if (pinned == null) {
            return;
        }

        // The next header among the visible rows pushes the pinned one up.
        int offset = 0;
        int pinnedHeight = pinned.getHeight();
        for (int i = 1; i < getChildCount(); i++) {
            if (isPinned(adapter, pinnedAdapter, first + i)) {
                int space = getChildAt(i).getTop() - getPaddingTop();
                if (space < pinnedHeight) {
                    offset = space - pinnedHeight;
                }
                break;
            }
        }

        int save = canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        // No shadow is drawn under the copy; the library draws one below the pinned header by
        // default and lets it be switched off with setShadowVisible.
        pinned.draw(canvas);
        canvas.restoreToCount(save);
    }

    private PinnedSectionListAdapter pinnedAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter
                ? (PinnedSectionListAdapter) adapter : null;
    }

    private static boolean isPinned(ListAdapter adapter, PinnedSectionListAdapter pinnedAdapter,
                                    int position) {
        if (position < 0 || position >= adapter.getCount()) {
            return false;
        }
        int type = adapter.getItemViewType(position);
        // Header and footer rows of a wrapping adapter have a negative type.
        return type >= 0 && pinnedAdapter.isItemViewTypePinned(type);
    }

    /** The header row at position, built by the adapter and laid out to the list's width. */
    private View pinnedViewFor(ListAdapter adapter, int position) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            return null;
        }
        if (position == mPinnedPosition && mPinnedView != null && width == mPinnedWidth) {
            return mPinnedView;
        }
        int type = adapter.getItemViewType(position);
        View convert = type == mPinnedViewType ? mPinnedView : null;
        View view = adapter.getView(position, convert, this);
        if (view == null) {
            return null;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        mPinnedView = view;
        mPinnedPosition = position;
        mPinnedViewType = type;
        mPinnedWidth = width;
        return view;
    }
}
