/*
 * Binds CampusFragment's list container and empty view and wires up its reload button. It first
 * runs the BaseSearchBarFragment binder, which binds the search views and, through the
 * BaseFragment binder, the inherited ones. mCampusListView is not bound here; the fragment takes
 * it from mListContainer.
 */
package org.renrora.xiaohehe.fragment.location;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;

import org.renrora.xiaohehe.R;

public class CampusFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final org.renrora.xiaohehe.fragment.location.CampusFragment target, Object source) {
        org.renrora.xiaohehe.fragment.location.BaseSearchBarFragment$$ViewInjector.inject(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.list_container, "field 'mListContainer'");
        target.mListContainer = (com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView) view;
        view = finder.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
        target.mEmptyView = view;
        // The reload view only triggers onReloadButtonClicked; no field keeps a reference to it.
        view = finder.findRequiredView(source, R.id.reload, "method 'onReloadButtonClicked'");
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override public final void onClick(
                    View v
                ) {
                    target.onReloadButtonClicked();
                }
            });
    }

    /**
     * Nulls the two fields after the parent chain has cleared its own.
     */
    public static void reset(org.renrora.xiaohehe.fragment.location.CampusFragment target) {
        org.renrora.xiaohehe.fragment.location.BaseSearchBarFragment$$ViewInjector.reset(target);
        target.mListContainer = null;
        target.mEmptyView = null;
    }
}
