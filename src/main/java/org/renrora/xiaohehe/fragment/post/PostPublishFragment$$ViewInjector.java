/*
 * Fills the publish fragment's views in two steps: the base class injector binds its own fields
 * first, then the required view with id root is cast to LinearLayout and stored in mRootLayout.
 * reset clears the base fields first, then mRootLayout.
 */
package org.renrora.xiaohehe.fragment.post;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment$$ViewInjector;

// Generated code from Butter Knife. Do not modify!
public class PostPublishFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PostPublishFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.root, "field 'mRootLayout'");
    target.mRootLayout = (LinearLayout) view;
  }

  public static void reset(PostPublishFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.mRootLayout = null;
  }
}
