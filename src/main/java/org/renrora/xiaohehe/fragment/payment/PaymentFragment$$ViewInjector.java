/*
 * Binds the payment fragment's success banner, total text and payment list from the source after
 * the base fragment's views are bound, then clears the same three fields on reset. The quoted
 * field names label each lookup in ButterKnife's error if a required view is missing.
 */
package org.renrora.xiaohehe.fragment.payment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment$$ViewInjector;

public class PaymentFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final org.renrora.xiaohehe.fragment.payment.PaymentFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.success_hint, "field 'mSuccess'");
    target.mSuccess = (TextView) view;
    view = finder.findRequiredView(source, R.id.result, "field 'mResult'");
    target.mResult = (TextView) view;
    view = finder.findRequiredView(source, R.id.list, "field 'mListView'");
    target.mListView = (ListView) view;
  }

  public static void reset(org.renrora.xiaohehe.fragment.payment.PaymentFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.mSuccess = null;
    target.mResult = null;
    target.mListView = null;
  }
}
