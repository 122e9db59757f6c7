/*
 * Binds the password screen's views to a PasswordFragment and wires its controls. inject first
 * runs BaseFragment's binder, then looks up each required view in source through the Finder. It
 * stores the four text views in the fragment's fields and attaches listeners that pass the
 * visibility toggle, back button and confirm button on to the fragment's methods. reset clears the
 * same four fields after the base reset, so the fields hold views only between inject and reset.
 */
package org.renrora.xiaohehe.fragment.login;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment$$ViewInjector;

public class PasswordFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final PasswordFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    View view;
    // The description string names the field or method in ButterKnife's error when the id is
    // missing from source.
    view = finder.findRequiredView(source, R.id.nav_title, "field 'mNavTitle'");
    target.mNavTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.account_mobile, "field 'mAccountMobile'");
    target.mAccountMobile = (TextView) view;
    view = finder.findRequiredView(source, R.id.account_password, "field 'mAccountPassword'");
    target.mAccountPassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.confirm_content, "field 'mConfirmContent'");
    target.mConfirmContent = (TextView) view;
    // The view is cast to CompoundButton, so onChecked receives only the new checked state, not
    // the button.
    view = finder.findRequiredView(source, R.id.check_visible, "method 'onChecked'");
    ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override public void onCheckedChanged(CompoundButton button, boolean checked) {
            target.onChecked(checked);
          }
        });
    view = finder.findRequiredView(source, R.id.nav_back_button, "method 'onBackButtonClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View clicked
        ) {
          target.onBackButtonClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.button_confirm, "method 'confirm'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View clicked
        ) {
          target.confirm();
        }
      });
  }

  /**
   * Only the field references are cleared; the listeners set in inject stay attached to their
   * views.
   */
  public static void reset(PasswordFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.mNavTitle = null;
    target.mAccountMobile = null;
    target.mAccountPassword = null;
    target.mConfirmContent = null;
  }
}
