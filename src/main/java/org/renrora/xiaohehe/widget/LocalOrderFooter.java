/*
 * Order footer layout that exposes its address, contact, payment-choice and remark views as public
 * fields for other code to fill and read.
 */
package org.renrora.xiaohehe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.InjectView;

import org.renrora.xiaohehe.R;

public class LocalOrderFooter extends LinearLayout {
    /**
     * These fields stay null until LocalOrderFooter$$ViewInjector.inject runs with this footer as
     * its target; neither constructor does that.
     */
    @InjectView(R.id.address_content) public View mAddressContent;
    @InjectView(R.id.name) public TextView mName;
    @InjectView(R.id.mobile) public TextView mMobile;
    @InjectView(R.id.address) public TextView mAddress;
    @InjectView(R.id.payment_layout) public RadioGroup mPaymentLayout;
    @InjectView(R.id.online) public RadioButton mOnlineBtn;
    @InjectView(R.id.cash) public RadioButton mCashBtn;
    @InjectView(R.id.remark) public TextView mRemark;

    public LocalOrderFooter(Context context) {
        super(context);
    }

    public LocalOrderFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
