/*
 * Binds the order result fragment's views. inject runs the base binding, then fetches each
 * required view by id into its matching field and hooks the confirm button's click to
 * onConfirmClicked. reset runs the base reset and then sets every bound field back to null.
 */
package org.renrora.xiaohehe.fragment.orderresult;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.andexert.library.RippleView;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment$$ViewInjector;

public class OrderResultFragment$$ViewInjector {
  @SuppressWarnings("unchecked")
  public static void inject(ButterKnife.Finder finder, final org.renrora.xiaohehe.fragment.orderresult.OrderResultFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.result, "field 'mResult'");
    target.mResult = (TextView) view;
    view = finder.findRequiredView(source, R.id.detail, "field 'mDetail'");
    target.mDetail = (TextView) view;
    view = finder.findRequiredView(source, R.id.detail_container, "field 'mDetailContainer'");
    // mDetailContainer is kept as a plain View, so no cast is needed.
    target.mDetailContainer = view;
    // One lookup serves both the field and the click handler, so the listener sits on the exact
    // view stored in mConfirmButton.
    view = finder.findRequiredView(source, R.id.confirm_button, "field 'mConfirmButton' and method 'onConfirmClicked'");
    target.mConfirmButton = (RippleView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onConfirmClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.confirm, "field 'mConfirm'");
    target.mConfirm = (TextView) view;
  }

  @SuppressWarnings("unchecked")
  public static void reset(org.renrora.xiaohehe.fragment.orderresult.OrderResultFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    // Clearing the fields drops the fragment's references to the views; the click listener stays
    // set on the view itself.
    target.mImage = null;
    target.mResult = null;
    target.mDetail = null;
    target.mDetailContainer = null;
    target.mConfirmButton = null;
    target.mConfirm = null;
  }
}
