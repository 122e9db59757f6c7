/*
 * Binds ReVerifyFragment's views after the base binding runs. Five fields are filled from source:
 * the title, the mobile input, the code input, the request button and the next label. The request
 * and next buttons pass their clicks on to request and verify. reset sets the same five fields
 * back to null after the base reset.
 */
package org.renrora.xiaohehe.fragment.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment$$ViewInjector;
import org.renrora.xiaohehe.widget.HistoryEditText;

public class ReVerifyFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final ReVerifyFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.nav_title, "field 'mNavTitle'");
    target.mNavTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.verify_mobile, "field 'mVerifyMobile'");
    target.mVerifyMobile = (HistoryEditText) view;
    view = finder.findRequiredView(source, R.id.verify_code, "field 'mVerifyCode'");
    target.mVerifyCode = (EditText) view;
    // One lookup serves both roles: the request button is stored in mRequestCode and also gets the
    // click listener below.
    view = finder.findRequiredView(source, R.id.button_verify, "field 'mRequestCode' and method 'request'");
    target.mRequestCode = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View clicked
        ) {
          target.request();
        }
      });
    view = finder.findRequiredView(source, R.id.content_next, "field 'mContentNext'");
    target.mContentNext = (TextView) view;
    // The next button is looked up only for its listener; no field keeps it.
    view = finder.findRequiredView(source, R.id.button_next, "method 'verify'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View clicked
        ) {
          target.verify();
        }
      });
  }

  public static void reset(ReVerifyFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.mNavTitle = null;
    target.mVerifyMobile = null;
    target.mVerifyCode = null;
    target.mRequestCode = null;
    target.mContentNext = null;
  }
}
