/*
 * Binds BaseFragment's navigation bar views from a view tree and clears them again, for
 * ButterKnife's inject and reset calls.
 */
package org.renrora.xiaohehe.base;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.R;

public class BaseFragment$$ViewInjector {
  /**
   * The navigation bar views are optional: a screen without them keeps null fields.
   */
  public static void inject(ButterKnife.Finder finder, final BaseFragment target, Object source) {
    target.mNavBar = finder.findOptionalView(source, R.id.nav_bar);
    target.mNavTitle = (TextView) finder.findOptionalView(source, R.id.nav_title);
    target.mNavBackButton = (TextView) finder.findOptionalView(source, R.id.nav_back_button);
    target.mNavDivider = finder.findOptionalView(source, R.id.nav_divider);
  }

  /**
   * Reached through ButterKnife.reset in BaseFragment.onDestroyView, so the fragment keeps no
   * references to views once its view is gone.
   */
  public static void reset(BaseFragment target) {
    target.mNavBar = null;
    target.mNavTitle = null;
    target.mNavBackButton = null;
    target.mNavDivider = null;
  }
}
