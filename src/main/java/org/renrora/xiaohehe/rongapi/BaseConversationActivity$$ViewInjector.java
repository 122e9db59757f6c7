/*
 * Binds BaseConversationActivity's navigation-bar fields to views found by id in source and routes
 * back-button clicks to onNavBackButtonClicked; reset sets those fields back to null.
 */
package org.renrora.xiaohehe.rongapi;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.R;

public class BaseConversationActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final org.renrora.xiaohehe.rongapi.BaseConversationActivity target, Object source) {
        // findRequiredView fails when the id is absent, and the description string names the field
        // in that error.
        target.mNavBar = (View) finder.findRequiredView(source, R.id.nav_bar, "field 'mNavBar'");
        View view;
        view = (View) finder.findRequiredView(source, R.id.nav_back_button, "field 'mNavBackButton' and method 'onNavBackButtonClicked'");
        target.mNavBackButton = (TextView) view;
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(
                    View p0
                ) {
                    target.onNavBackButtonClicked();
                }
            });
        target.mNavTitle = (TextView) finder.findRequiredView(source, R.id.nav_title, "field 'mNavTitle'");
        target.mNavDivider = (View) finder.findRequiredView(source, R.id.nav_divider, "field 'mNavDivider'");
    }

    public static void reset(org.renrora.xiaohehe.rongapi.BaseConversationActivity target) {
        target.mNavBar = null;
        target.mNavBackButton = null;
        target.mNavTitle = null;
        target.mNavDivider = null;
    }
}
