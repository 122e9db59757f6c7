/*
 * Attaches the search fragment's views and click handlers from an inflated layout: inject first
 * runs the base fragment's binding, then fills four view fields and hooks the search and
 * floating-cart buttons to the fragment's handler methods. reset undoes only the field part.
 */
package org.renrora.xiaohehe.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment$$ViewInjector;
import org.renrora.xiaohehe.widget.HistoryEditText;

public class SearchPostFragment$$ViewInjector {
  /**
   * ButterKnife's findRequiredView throws if an id is absent from source, and the quoted text
   * names the field or method in that error. The base binding runs first so inherited fields are
   * set before this class's own fields.
   */
  public static void inject(ButterKnife.Finder finder, final org.renrora.xiaohehe.fragment.SearchPostFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);
    target.mEditText = (HistoryEditText) finder.findRequiredView(source, R.id.editText, "field 'mEditText'");
    target.mResultContainer = (RelativeLayout) finder.findRequiredView(source, R.id.result_container, "field 'mResultContainer'");
    target.mListView = (ListView) finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mHistoryListView = (ListView) finder.findRequiredView(source, R.id.list_history, "field 'mHistoryListView'");
    View view;
    // The one local view is reused for both buttons. Each anonymous listener keeps a reference to
    // target so it can call the handler later.
    view = finder.findRequiredView(source, R.id.search, "method 'onSearchButtonClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onSearchButtonClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.float_cart, "method 'onFloatCartClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onFloatCartClicked();
        }
      });
  }

  /**
   * Only the four view fields are nulled here, after the base reset. The click listeners set in
   * inject stay attached to their views.
   */
  public static void reset(org.renrora.xiaohehe.fragment.SearchPostFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.mEditText = null;
    target.mResultContainer = null;
    target.mListView = null;
    target.mHistoryListView = null;
  }
}
