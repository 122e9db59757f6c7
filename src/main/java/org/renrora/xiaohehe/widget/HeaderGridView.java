/*
 * Wraps whatever adapter is set in an adapter that puts one grid row per header ahead of the
 * items. The header's full-width container fills the first cell of that row and invisible fillers
 * fill the rest. The column count decides how many cells each header row takes, so setNumColumns
 * and onMeasure keep mColumnCount current and tell the wrapper when it changes. Headers are only
 * collected until setAdapter builds the wrapper, which copies them into its containers.
 */
package org.renrora.xiaohehe.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView that can show header views above its items, each header spanning the full width of
 * the grid. Headers must be added before setAdapter.
 * <p>
 * The adapter is wrapped so that every header takes one whole row: the header in the first cell
 * and invisible fillers in the rest. Positions passed to listeners and to setSelection therefore
 * count those cells: with two columns and one header, the first item is position 2. Without
 * headers the adapter is used as is and positions are the adapter's own.
 */
public class HeaderGridView extends GridView {
    /**
     * Header views in the order they were added, which is also their row order from the top.
     */
    private final List<View> mHeaderViews = new ArrayList<>();
    /**
     * Null whenever the grid has no headers, so column changes then notify nothing.
     */
    private HeaderViewGridAdapter mHeaderAdapter;
    /**
     * Columns the wrapper lays headers out for. setNumColumns sets it at once; onMeasure corrects
     * it when the grid works the count out itself (auto_fit).
     */
    private int mColumnCount = 1;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Adds a full-width header above the items, below any header added earlier.
     *
     * @throws IllegalStateException if the adapter is already set
     */
    public void addHeaderView(View view) {
        // Any adapter counts, wrapped or not. The wrapper builds its containers from mHeaderViews
        // only when it is created, so a header added afterwards would never get a row.
        if (getAdapter() != null) {
            throw new IllegalStateException("Headers must be added before setAdapter.");
        }
        mHeaderViews.add(view);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mHeaderViews.isEmpty()) {
            // Without headers the plain adapter is used, and positions stay the adapter's own.
            mHeaderAdapter = null;
            super.setAdapter(adapter);
        } else {
            // Each call builds a fresh wrapper with new containers, even for the same adapter; the
            // wrapper's constructor detaches each header from the container of an earlier wrapper.
            mHeaderAdapter = new HeaderViewGridAdapter(adapter);
            super.setAdapter(mHeaderAdapter);
        }
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        // Non-positive values such as AUTO_FIT are not a real count; onMeasure picks up the count
        // the grid works out.
        if (numColumns > 0) {
            updateColumnCount(numColumns);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After super.onMeasure, getNumColumns holds the count the grid actually uses, including
        // one it worked out for auto_fit.
        if (getNumColumns() > 0) {
            updateColumnCount(getNumColumns());
        }
    }

    private void updateColumnCount(int count) {
        // The wrapper is notified only on a real change, because each notification makes the grid
        // lay out again and onMeasure runs on every layout. E.g. going from 2 to 3 columns with
        // one header moves the first item from position 2 to 3.
        if (mColumnCount != count) {
            mColumnCount = count;
            if (mHeaderAdapter != null) {
                mHeaderAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Holds a header in the first cell of its row but measures as wide as the grid's content, so
     * the header covers the whole row.
     */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Before the grid's first measure its width is 0; the header is measured again later.
            int width = Math.max(0, HeaderGridView.this.getMeasuredWidth()
                    - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight());
            // The width is forced to the grid's inner width; the height spec the grid passed is
            // kept, so the header decides its own height.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    heightMeasureSpec);
        }
    }

    /**
     * Fills the rest of a header's row. It is as tall as the header, because the grid places the
     * next row below the last cell of this one.
     */
    private static class RowFiller extends View {
        /**
         * The container of the header in this row; the filler copies whatever height it was last
         * measured at.
         */
        private final View mHeader;

        RowFiller(Context context, View header) {
            super(context);
            mHeader = header;
            // INVISIBLE rather than GONE, so the filler still takes up its cell in the row.
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeader.getMeasuredHeight());
        }
    }

    /**
     * Puts a row per header in front of the wrapped adapter's items.
     */
    private class HeaderViewGridAdapter extends BaseAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;
        /**
         * One container per header, in header order, so a header row index maps straight to its
         * container.
         */
        private final List<FullWidthLayout> mContainers = new ArrayList<>();

        HeaderViewGridAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            for (View header : mHeaderViews) {
                FullWidthLayout container = new FullWidthLayout(getContext());
                // A header left in an earlier wrapper's container must leave it first, since a
                // view with a parent cannot be added to another.
                if (header.getParent() instanceof FullWidthLayout) {
                    ((FullWidthLayout) header.getParent()).removeView(header);
                }
                container.addView(header);
                mContainers.add(container);
            }
        }

        private int getHeaderCellCount() {
            // E.g. 2 headers in a 3-column grid take 6 cells, so positions 0–5 are header cells.
            return mContainers.size() * mColumnCount;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public int getCount() {
            return getHeaderCellCount() + (mAdapter == null ? 0 : mAdapter.getCount());
        }

        /**
         * Empty when the wrapped adapter is, as for a ListView with headers, so the empty view
         * still shows.
         */
        @Override
        public boolean isEmpty() {
            return mAdapter == null || mAdapter.isEmpty();
        }

        @Override
        public Object getItem(int position) {
            int headerCells = getHeaderCellCount();
            if (position < headerCells) {
                // Header and filler cells have no data item.
                return null;
            }
            return mAdapter == null ? null : mAdapter.getItem(position - headerCells);
        }

        @Override
        public long getItemId(int position) {
            int headerCells = getHeaderCellCount();
            if (position < headerCells || mAdapter == null) {
                // Header cells get id -1, as does every position while no adapter is wrapped.
                return -1;
            }
            return mAdapter.getItemId(position - headerCells);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter != null && mAdapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header cells are disabled, so not every item is enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int headerCells = getHeaderCellCount();
            // Header cells are never enabled, so the grid does not click or select them.
            return position >= headerCells && mAdapter != null
                    && mAdapter.isEnabled(position - headerCells);
        }

        @Override
        public int getViewTypeCount() {
            // The header type is AdapterView's own header/footer constant, which lies outside the
            // wrapped adapter's type range, so it needs no slot of its own in this count.
            return mAdapter == null ? 1 : mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int headerCells = getHeaderCellCount();
            // Header cells are never recycled, so each row keeps its own header container.
            if (position < headerCells || mAdapter == null) {
                return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
            }
            return mAdapter.getItemViewType(position - headerCells);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int headerCells = getHeaderCellCount();
            if (position < headerCells) {
                // E.g. with 3 columns, position 4 is in row 4 / 3 = 1 and cell 4 % 3 = 1, so it
                // gets a filler for the second header; position 3 returns that header's container.
                FullWidthLayout container = mContainers.get(position / mColumnCount);
                if (position % mColumnCount == 0) {
                    return container;
                }
                // A new filler is made on every call, since header cells are never recycled.
                return new RowFiller(parent.getContext(), container);
            }
            // Item positions are shifted past the header cells; with 2 columns and one header,
            // position 2 asks the wrapped adapter for item 0.
            return mAdapter.getView(position - headerCells, convertView, parent);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // The grid's observer is also registered on the wrapped adapter, so its
            // notifyDataSetChanged reaches the grid directly as well as the wrapper's own.
            super.registerDataSetObserver(observer);
            if (mAdapter != null) {
                mAdapter.registerDataSetObserver(observer);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            if (mAdapter != null) {
                mAdapter.unregisterDataSetObserver(observer);
            }
        }
    }
}
