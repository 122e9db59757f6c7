/*
 * Binds the list fragment's container, empty hint and empty-state views, and forwards clicks on
 * the reload view to onReloadButtonClicked. The base fragment's injector runs first. reset nulls
 * the three fields but leaves the click listener attached.
 */
package org.renrora.xiaohehe.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment$$ViewInjector;

public class BaseListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BaseListFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    target.mListContainer = (PullToRefreshListView) finder.findRequiredView(source, R.id.list_container, "field 'mListContainer'");
    target.mListEmpty = (View) finder.findRequiredView(source, R.id.list_empty, "field 'mListEmpty'");
    target.mEmptyView = (View) finder.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
    (finder.findRequiredView(source, R.id.reload, "method 'onReloadButtonClicked'")).setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(
          android.view.View view
        ) {
          // The fragment hides the empty state and starts a manual refresh.
          target.onReloadButtonClicked();
        }
      });
  }

  public static void reset(BaseListFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.mListContainer = null;
    target.mListEmpty = null;
    target.mEmptyView = null;
  }
}
