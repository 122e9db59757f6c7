/*
 * Binds an OrderFooter's four public view fields to the views with matching ids found in a source
 * through ButterKnife's Finder. reset sets the four fields back to null. inject must run once the
 * layout holding those ids exists; reset leaves the views in the hierarchy and only drops the
 * references.
 */
package org.renrora.xiaohehe.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.R;

public class OrderFooter$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final org.renrora.xiaohehe.widget.OrderFooter target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.coupon_layout, "field 'mCouponLayout'");
        target.mCouponLayout = view;
        view = finder.findRequiredView(source, R.id.coupon_hint, "field 'mCouponHint'");
        target.mCouponHint = (TextView) view;
        view = finder.findRequiredView(source, R.id.coupon_badge, "field 'mCouponBadge'");
        target.mCouponBadge = (TextView) view;
        // This cast requires the coupon_list view to be a NoScrollListView.
        view = finder.findRequiredView(source, R.id.coupon_list, "field 'mCouponListView'");
        target.mCouponListView = (NoScrollListView) view;
    }

    public static void reset(org.renrora.xiaohehe.widget.OrderFooter target) {
        target.mCouponLayout = null;
        target.mCouponHint = null;
        target.mCouponBadge = null;
        target.mCouponListView = null;
    }
}
