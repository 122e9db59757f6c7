/*
 * Binds an OrderHeader's eight public view fields to views found by id in a source through
 * ButterKnife's Finder, and reset sets all eight back to null. The address layout, hint, content
 * and payment layout are stored as plain View. Name, mobile, address and payment are cast, so the
 * layout must supply TextViews for those ids.
 */
package org.renrora.xiaohehe.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.R;

public class OrderHeader$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final org.renrora.xiaohehe.widget.OrderHeader target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.address_layout, "field 'mAddressLayout'");
        target.mAddressLayout = view;
        view = finder.findRequiredView(source, R.id.address_hint, "field 'mAddressHint'");
        target.mAddressHint = view;
        view = finder.findRequiredView(source, R.id.address_content, "field 'mAddressContent'");
        target.mAddressContent = view;
        view = finder.findRequiredView(source, R.id.name, "field 'mName'");
        target.mName = (TextView) view;
        view = finder.findRequiredView(source, R.id.mobile, "field 'mMobile'");
        target.mMobile = (TextView) view;
        view = finder.findRequiredView(source, R.id.address, "field 'mAddress'");
        target.mAddress = (TextView) view;
        view = finder.findRequiredView(source, R.id.payment_layout, "field 'mPaymentLayout'");
        target.mPaymentLayout = view;
        view = finder.findRequiredView(source, R.id.payment, "field 'mPayment'");
        target.mPayment = (TextView) view;
    }

    /**
     * Drops the references only; the views stay in the hierarchy, and the fields read as null
     * until inject runs again.
     */
    public static void reset(org.renrora.xiaohehe.widget.OrderHeader target) {
        target.mAddressLayout = null;
        target.mAddressHint = null;
        target.mAddressContent = null;
        target.mName = null;
        target.mMobile = null;
        target.mAddress = null;
        target.mPaymentLayout = null;
        target.mPayment = null;
    }
}
