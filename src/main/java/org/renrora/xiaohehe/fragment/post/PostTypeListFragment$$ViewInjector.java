/*
 * Binds the type list fragment's views after the base class injector has run: the required view
 * with id list_content becomes mListView and list_empty becomes mEmptyTextView, each cast to its
 * widget type. reset clears the base fields first, then both fields.
 */
package org.renrora.xiaohehe.fragment.post;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment$$ViewInjector;

// Generated code from Butter Knife. Do not modify!
public class PostTypeListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PostTypeListFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.list_content, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.list_empty, "field 'mEmptyTextView'");
    target.mEmptyTextView = (TextView) view;
  }

  public static void reset(PostTypeListFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.mListView = null;
    target.mEmptyTextView = null;
  }
}
