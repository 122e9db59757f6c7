/*
 * Binds CityFragment's views and click handlers by resource id. inject first runs the base
 * search-bar injector, then finds each required view in source and casts it into the matching
 * field. It also wires the back and reload buttons to the fragment's handlers. reset clears the
 * base fields first and then nulls the four view fields. inject must run before the fragment
 * touches any of these fields.
 */
package org.renrora.xiaohehe.fragment.location;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.widget.CircleTextView;
import org.renrora.xiaohehe.widget.QuickLocationIndexView;

public class CityFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final org.renrora.xiaohehe.fragment.location.CityFragment target, Object source) {
    BaseSearchBarFragment$$ViewInjector.inject(finder, target, source);
    // The description string passed to findRequiredView goes into its error message when the
    // layout has no view with this id.
    target.mListContainer = (PullToRefreshPinnedSectionListView) finder.findRequiredView(source, R.id.list_container, "field 'mListContainer'");
    target.mIndexTool = (QuickLocationIndexView) finder.findRequiredView(source, R.id.indexer, "field 'mIndexTool'");
    target.mEmptyView = finder.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
    target.letterSelect = (CircleTextView) finder.findRequiredView(source, R.id.letter_select, "field 'letterSelect'");
    // The listeners capture the final target, so clicks reach whichever fragment instance was
    // passed to inject; reset does not remove them.
    finder.findRequiredView(source, R.id.nav_back_button, "method 'onBackButtonClicked'").setOnClickListener(
        new View.OnClickListener() {
          @Override public final void onClick(
              View view
          ) {
            target.onBackButtonClicked();
          }
        });
    finder.findRequiredView(source, R.id.reload, "method 'onReloadButtonClicked'").setOnClickListener(
        new View.OnClickListener() {
          @Override public final void onClick(
              View view
          ) {
            target.onReloadButtonClicked();
          }
        });
  }

  public static void reset(org.renrora.xiaohehe.fragment.location.CityFragment target) {
    BaseSearchBarFragment$$ViewInjector.reset(target);
    target.mListContainer = null;
    target.mIndexTool = null;
    target.mEmptyView = null;
    target.letterSelect = null;
  }
}
