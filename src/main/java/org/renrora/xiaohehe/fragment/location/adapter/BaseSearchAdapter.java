/*
 * Shared list handling for search results under sticky headers. It counts, fetches and identifies
 * rows straight from a list that the caller owns and refills.
 */
package org.renrora.xiaohehe.fragment.location.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Base of the search-result adapters shown over the city and campus lists. Rows come straight
 * from mSearchList, which is kept by reference: the fragment refills that list and then calls
 * notifyDataSetChanged. Subclasses supply the row and header views and the header ids.
 */
public abstract class BaseSearchAdapter<T> extends BaseAdapter implements StickyListHeadersAdapter {

    protected LayoutInflater mInflater;
    /**
     * The caller's own list, not a copy; it must be changed only on the UI thread and followed by
     * notifyDataSetChanged.
     */
    protected List<T> mSearchList;

    public BaseSearchAdapter(Context context, List<T> searchList) {
        this.mInflater = LayoutInflater.from(context);
        this.mSearchList = searchList;
    }

    @Override
    public int getCount() {
        return mSearchList.size();
    }

    @Override
    public T getItem(int position) {
        return mSearchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids are not stable across refills and hasStableIds stays at
        // BaseAdapter's default.
        return position;
    }
}
