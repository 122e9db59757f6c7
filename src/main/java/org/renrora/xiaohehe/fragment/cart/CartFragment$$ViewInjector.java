/*
 * Binds CartFragment's back button. inject first runs the TabCartFragment binder so the inherited
 * views are bound, then makes nav_back_button call onBackButtonClicked. reset only delegates to
 * the parent binder because this binder sets no field.
 */
package org.renrora.xiaohehe.fragment.cart;

import android.view.View;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.fragment.tab.TabCartFragment$$ViewInjector;

public class CartFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final org.renrora.xiaohehe.fragment.cart.CartFragment target, Object source) {
        org.renrora.xiaohehe.fragment.tab.TabCartFragment$$ViewInjector.inject(finder, target, source);
        View view;
        // findRequiredView fails when the layout has no nav_back_button view, so every layout this
        // fragment uses must contain one.
        view = finder.findRequiredView(source, R.id.nav_back_button, "method 'onBackButtonClicked'");
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override public final void onClick(
                    View v
                ) {
                    target.onBackButtonClicked();
                }
            });
    }

    public static void reset(org.renrora.xiaohehe.fragment.cart.CartFragment target) {
        org.renrora.xiaohehe.fragment.tab.TabCartFragment$$ViewInjector.reset(target);
    }
}
