/*
 * A LinearLayout that exposes its address block (layout, hint, content, name, mobile, address) and
 * its payment block as public fields. OrderHeader$$ViewInjector fills them by id; the constructors
 * bind nothing, so every field is null until a caller injects this view.
 */
package org.renrora.xiaohehe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import org.renrora.xiaohehe.R;

public class OrderHeader extends LinearLayout {

    @InjectView(R.id.address_layout)
    public View mAddressLayout;
    @InjectView(R.id.address_hint)
    public View mAddressHint;
    @InjectView(R.id.address_content)
    public View mAddressContent;
    @InjectView(R.id.name)
    public TextView mName;
    @InjectView(R.id.mobile)
    public TextView mMobile;
    @InjectView(R.id.address)
    public TextView mAddress;
    @InjectView(R.id.payment_layout)
    public View mPaymentLayout;
    @InjectView(R.id.payment)
    public TextView mPayment;

    public OrderHeader(Context context) {
        super(context);
    }

    public OrderHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
