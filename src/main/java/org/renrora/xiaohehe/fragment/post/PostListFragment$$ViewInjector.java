/*
 * Binds the views of a PostListFragment and clears them again. inject first runs the base list
 * fragment's binding, then binds nav_right_image_button to mNavRightButton and sends its clicks to
 * onSearchButtonClicked. reset clears the base bindings and then nulls that field.
 */
package org.renrora.xiaohehe.fragment.post;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.fragment.BaseListFragment$$ViewInjector;

public class PostListFragment$$ViewInjector {
  public static void reset(final PostListFragment target) {
    BaseListFragment$$ViewInjector.reset(target);
    target.mNavRightButton = null;
  }

  public static void inject(ButterKnife.Finder finder, final PostListFragment target, Object source) {
    BaseListFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // The view is required, and the description string names the field and method so that a failed
    // lookup can say what it was for.
    view = finder.findRequiredView(source, R.id.nav_right_image_button, "field 'mNavRightButton' and method 'onSearchButtonClicked'");
    target.mNavRightButton = (ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public final void onClick(
          android.view.View p0
        ) {
          target.onSearchButtonClicked();
        }
      });
  }
}
