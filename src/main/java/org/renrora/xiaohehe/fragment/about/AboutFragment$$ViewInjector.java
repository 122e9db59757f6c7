/*
 * Binds AboutFragment's views for ButterKnife. inject first runs the BaseFragment binding, then
 * looks up the version label and wires the check-version button to onCheckVersionClicked. reset
 * clears the base bindings and the label reference.
 */
package org.renrora.xiaohehe.fragment.about;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment$$ViewInjector;

public class AboutFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final org.renrora.xiaohehe.fragment.about.AboutFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    View view;
    // findRequiredView throws when the id is absent instead of returning null, so the cast below
    // always receives a real view.
    view = finder.findRequiredView(source, R.id.version, "field 'mVersion'");
    target.mVersion = (TextView) view;
    view = finder.findRequiredView(source, R.id.check_version, "method 'onCheckVersionClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onCheckVersionClicked();
        }
      });
  }

  public static void reset(org.renrora.xiaohehe.fragment.about.AboutFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.mVersion = null;
  }
}
