/*
 * Copies the detail fragment's four views from the inflated layout into its fields, and clears
 * those fields again on reset. Both inject and reset call the base fragment's injector first, so
 * the inherited bindings come before these. Each lookup is required, so a layout missing any of
 * the four ids makes inject throw instead of leaving a null field.
 */
package org.renrora.xiaohehe.fragment.voucher;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.widget.NoScrollListView;

public class VoucherDetailFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final org.renrora.xiaohehe.fragment.voucher.VoucherDetailFragment target, Object source) {
    org.renrora.xiaohehe.base.BaseFragment$$ViewInjector.inject(finder, target, source);
    View view;
    
    view = finder.findRequiredView(source, R.id.tv_voucher_detail_desc, "field 'mVoucherDesc'");
    target.mVoucherDesc = (TextView) view;
    
    view = finder.findRequiredView(source, R.id.tv_voucher_detail_date, "field 'mVoucherDate'");
    target.mVoucherDate = (TextView) view;
    
    view = finder.findRequiredView(source, R.id.list_voucher_rules, "field 'mVoucherRules'");
    target.mVoucherRules = (NoScrollListView) view;
    
    view = finder.findRequiredView(source, R.id.list_voucher_usages, "field 'mVoucherUsages'");
    target.mVoucherUsages = (NoScrollListView) view;
    
  }

  /**
   * Nulls the four fields after the base reset, so the fragment stops holding references to these
   * views.
   */
  public static void reset(org.renrora.xiaohehe.fragment.voucher.VoucherDetailFragment target) {
    org.renrora.xiaohehe.base.BaseFragment$$ViewInjector.reset(target);
    target.mVoucherDesc = null;
    target.mVoucherDate = null;
    target.mVoucherRules = null;
    target.mVoucherUsages = null;
    
  }
}
