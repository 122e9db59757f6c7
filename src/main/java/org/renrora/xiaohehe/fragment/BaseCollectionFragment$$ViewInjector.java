/*
 * Binds the collection fragment's two views through ButterKnife's finder, and reset clears them.
 * Both methods first run the base fragment's injector so the inherited fields are handled in the
 * same pass.
 */
package org.renrora.xiaohehe.fragment;

import android.widget.TextView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment$$ViewInjector;
import org.renrora.xiaohehe.widget.SwipeLayout;

public class BaseCollectionFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BaseCollectionFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    // findRequiredView fails when the id is absent from the layout; the string names the field in
    // that error.
    target.mListContainer = (SwipeLayout) finder.findRequiredView(source, R.id.list_container, "field 'mListContainer'");
    target.mListEmpty = (TextView) finder.findRequiredView(source, R.id.list_empty, "field 'mListEmpty'");
  }

  public static void reset(BaseCollectionFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    // Dropping the references lets the detached views be released.
    target.mListContainer = null;
    target.mListEmpty = null;
  }
}
