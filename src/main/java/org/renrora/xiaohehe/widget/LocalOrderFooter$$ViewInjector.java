/*
 * Binds each public view field of a LocalOrderFooter to the child with the matching resource id,
 * found through the given finder and source and cast to the field's type. reset sets all of them
 * back to null.
 */
package org.renrora.xiaohehe.widget;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.R;

public class LocalOrderFooter$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LocalOrderFooter target, Object source) {
    // findRequiredView fails with the quoted field description when an id is absent, so every
    // listed view must exist in the source; mAddressContent is kept as a plain View.
    target.mAddressContent = finder.findRequiredView(source, R.id.address_content, "field 'mAddressContent'");
    target.mName = (TextView) finder.findRequiredView(source, R.id.name, "field 'mName'");
    target.mMobile = (TextView) finder.findRequiredView(source, R.id.mobile, "field 'mMobile'");
    target.mAddress = (TextView) finder.findRequiredView(source, R.id.address, "field 'mAddress'");
    target.mPaymentLayout = (RadioGroup) finder.findRequiredView(source, R.id.payment_layout, "field 'mPaymentLayout'");
    target.mOnlineBtn = (RadioButton) finder.findRequiredView(source, R.id.online, "field 'mOnlineBtn'");
    target.mCashBtn = (RadioButton) finder.findRequiredView(source, R.id.cash, "field 'mCashBtn'");
    target.mRemark = (TextView) finder.findRequiredView(source, R.id.remark, "field 'mRemark'");
  }

  public static void reset(LocalOrderFooter target) {
    target.mAddressContent = null;
    target.mName = null;
    target.mMobile = null;
    target.mAddress = null;
    target.mPaymentLayout = null;
    target.mOnlineBtn = null;
    target.mCashBtn = null;
    target.mRemark = null;
  }
}
