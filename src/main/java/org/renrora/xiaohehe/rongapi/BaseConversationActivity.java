/*
 * Base activity for conversation screens. onCreate removes the title bar, inflates the layout a
 * subclass supplies, then calls init. init binds the navigation-bar views and styles them: white
 * text, the back arrow and a hidden divider. Subclasses extend init and must call super.init first
 * so that the fields are bound.
 */
package org.renrora.xiaohehe.rongapi;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.util.MiuiStatusBarUtil;

public abstract class BaseConversationActivity extends FragmentActivity {

    @InjectView(R.id.nav_bar)
    protected View mNavBar;
    @InjectView(R.id.nav_back_button)
    protected TextView mNavBackButton;
    @InjectView(R.id.nav_title)
    protected TextView mNavTitle;
    @InjectView(R.id.nav_divider)
    protected View mNavDivider;

    @OnClick(R.id.nav_back_button)
    protected void onNavBackButtonClicked() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getContentViewId());

        init();
    }

    protected void init() {
        ButterKnife.inject(this);

        mNavBar.setBackgroundResource(R.color.nav_bar_bg);
        mNavBackButton.setTextColor(getResources().getColor(android.R.color.white));
        mNavTitle.setTextColor(getResources().getColor(android.R.color.white));

        mNavDivider.setVisibility(View.GONE);
        mNavBackButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.nav_back, 0, 0, 0);

        // Status bar colouring needs API 21 or later; it is applied only on MIUI.
        if (Build.VERSION.SDK_INT > 20) {
            if (MiuiStatusBarUtil.isMiUI()) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.nav_bar_bg));
            }
        }
    }

    /**
     * The layout must contain nav_bar, nav_back_button, nav_title and nav_divider, or binding in
     * init fails.
     */
    protected abstract int getContentViewId();
}
