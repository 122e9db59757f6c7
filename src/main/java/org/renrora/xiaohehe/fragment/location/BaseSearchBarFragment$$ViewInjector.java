/*
 * Binds the search bar and search result list that BaseSearchBarFragment declares with
 * @InjectView, after the BaseFragment binder has bound the inherited views. Subclass binders call
 * this inject before binding their own fields.
 */
package org.renrora.xiaohehe.fragment.location;

import android.view.View;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment$$ViewInjector;
import org.renrora.xiaohehe.widget.SearchBar;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class BaseSearchBarFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final org.renrora.xiaohehe.fragment.location.BaseSearchBarFragment target, Object source) {
        org.renrora.xiaohehe.base.BaseFragment$$ViewInjector.inject(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.search_bar, "field 'mSearchBar'");
        // This cast fails at runtime if the search_bar view in the layout is not a SearchBar.
        target.mSearchBar = (org.renrora.xiaohehe.widget.SearchBar) view;
        view = finder.findRequiredView(source, R.id.search_list, "field 'mSearchListView'");
        target.mSearchListView = (se.emilsjolander.stickylistheaders.StickyListHeadersListView) view;
    }

    /**
     * Clears both fields after the parent reset, so no destroyed view stays referenced.
     */
    public static void reset(org.renrora.xiaohehe.fragment.location.BaseSearchBarFragment target) {
        org.renrora.xiaohehe.base.BaseFragment$$ViewInjector.reset(target);
        target.mSearchBar = null;
        target.mSearchListView = null;
    }
}
