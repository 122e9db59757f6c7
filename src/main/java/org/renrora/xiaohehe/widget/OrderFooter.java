/*
 * A LinearLayout that exposes its coupon section as public fields for outside code.
 * OrderFooter$$ViewInjector fills the annotated fields by id; the constructors bind nothing, so
 * the fields stay null until injection runs.
 */
package org.renrora.xiaohehe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import org.renrora.xiaohehe.R;

import sh.diqi.core.model.entity.order.OrderCoupon;

import uk.co.ribot.easyadapter.EasyAdapter;

public class OrderFooter extends LinearLayout {
    @InjectView(R.id.coupon_layout)
    public View mCouponLayout;
    @InjectView(R.id.coupon_hint)
    public TextView mCouponHint;
    @InjectView(R.id.coupon_badge)
    public TextView mCouponBadge;
    @InjectView(R.id.coupon_list)
    public NoScrollListView mCouponListView;
    /**
     * Not injected; callers assign this adapter themselves.
     */
    public EasyAdapter<OrderCoupon> mCouponAdapter;

    public OrderFooter(Context context) {
        super(context);
    }

    public OrderFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
