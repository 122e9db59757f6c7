/*
 * Binds the views and click handlers of a SearchFragment onto its fields and methods, and clears
 * those fields again. inject first lets BaseFragment$$ViewInjector bind the inherited views, then
 * looks up each required view by id and casts it to the field's type. The float cart and the
 * search button forward clicks to onFloatCartClicked and onSearchButtonClicked. reset nulls only
 * the fields that inject set.
 */
package org.renrora.xiaohehe.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment$$ViewInjector;
import org.renrora.xiaohehe.widget.FloatCart;
import org.renrora.xiaohehe.widget.HistoryEditText;

public class SearchFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SearchFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    View view;
    // The description string is only used in the error raised when the layout lacks this id.
    view = finder.findRequiredView(source, R.id.editText, "field 'mEditText'");
    target.mEditText = (HistoryEditText) view;
    view = finder.findRequiredView(source, R.id.result_container, "field 'mResultContainer'");
    target.mResultContainer = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.list_history, "field 'mHistoryListView'");
    target.mHistoryListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.float_cart, "field 'mFloatCart' and method 'onFloatCartClicked'");
    target.mFloatCart = (FloatCart) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(
          android.view.View p0
        ) {
          target.onFloatCartClicked();
        }
      });
    // The search button is bound only for clicks and has no field, which is why reset has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.search, "method 'onSearchButtonClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(
          android.view.View p0
        ) {
          target.onSearchButtonClicked();
        }
      });
  }

  public static void reset(SearchFragment target) {
    BaseFragment$$ViewInjector.reset(target);

    target.mEditText = null;
    target.mResultContainer = null;
    target.mListView = null;
    target.mHistoryListView = null;
    target.mFloatCart = null;
  }
}
