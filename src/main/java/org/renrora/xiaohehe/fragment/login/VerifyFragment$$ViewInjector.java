/*
 * Binds VerifyFragment's views and handlers through a ButterKnife Finder, and clears those
 * bindings again. inject first calls the base injector so inherited fields are bound, then looks
 * up each id in source, casts it to the field's type and attaches listeners that forward to
 * VerifyFragment methods. reset mirrors it by nulling the same fields after the base reset.
 */
package org.renrora.xiaohehe.fragment.login;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment$$ViewInjector;
import org.renrora.xiaohehe.widget.HistoryEditText;

public class VerifyFragment$$ViewInjector {
  /**
   * findRequiredView fails with the quoted description when the id is absent from source, so the
   * layout must contain every id looked up here.
   */
  public static void inject(final ButterKnife.Finder finder, final VerifyFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    target.mVerifyMobile = (HistoryEditText) finder.findRequiredView(source, R.id.verify_mobile, "field 'mVerifyMobile'");
    target.mVerifyCode = (EditText) finder.findRequiredView(source, R.id.verify_code, "field 'mVerifyCode'");
    // One lookup serves both the field and the click method, so the stored button and the
    // clickable view are the same object.
    View view = finder.findRequiredView(source, R.id.button_verify, "field 'mRequestCode' and method 'verifyMobile'");
    target.mRequestCode = (Button) view;
    view.setOnClickListener(new android.view.View.OnClickListener() {
      @Override public void onClick(
        android.view.View clicked
      ) {
        target.verifyMobile();
      }
    });
    target.mPassword = (EditText) finder.findRequiredView(source, R.id.account_password, "field 'mPassword'");
    view = finder.findRequiredView(source, R.id.voice_button, "field 'mVoice' and method 'onVoice'");
    target.mVoice = (TextView) view;
    view.setOnClickListener(new android.view.View.OnClickListener() {
      @Override public void onClick(
        android.view.View clicked
      ) {
        target.onVoice();
      }
    });
    target.mExtra = (TextView) finder.findRequiredView(source, R.id.tv_extra, "field 'mExtra'");
    target.mAgreementContainer = finder.findRequiredView(source, R.id.agreement_container, "field 'mAgreementContainer'");
    // check_visible, button_next and agreement are looked up only to attach listeners; no field
    // keeps them, so reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.check_visible, "method 'onChecked'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(
        CompoundButton buttonView
      , boolean isChecked
      ) {
        // Only the checked state is forwarded; the button that changed is not passed on.
        target.onChecked(isChecked);
      }
    });
    view = finder.findRequiredView(source, R.id.button_next, "method 'nextStep'");
    view.setOnClickListener(new android.view.View.OnClickListener() {
      @Override public void onClick(
        android.view.View clicked
      ) {
        target.nextStep();
      }
    });
    view = finder.findRequiredView(source, R.id.agreement, "method 'onAgreementClicked'");
    view.setOnClickListener(new android.view.View.OnClickListener() {
      @Override public void onClick(
        android.view.View clicked
      ) {
        target.onAgreementClicked(clicked);
      }
    });
  }

  /**
   * Only the stored fields are nulled; the listeners set by inject stay on the views. Once
   * mRequestCode is null, startCountDown and the timer callbacks in VerifyFragment skip their
   * updates.
   */
  public static void reset(VerifyFragment target) {
    BaseFragment$$ViewInjector.reset(target);

    target.mVerifyMobile = null;
    target.mVerifyCode = null;
    target.mRequestCode = null;
    target.mPassword = null;
    target.mVoice = null;
    target.mExtra = null;
    target.mAgreementContainer = null;
  }
}
