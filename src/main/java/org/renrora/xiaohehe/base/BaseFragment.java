/*
 * Shared base for the app's screens. onCreateView inflates the layout, injects the views and then
 * calls initView, which wires the back button and colours the bar. Subclasses extend initView
 * after calling super. Navigation moves through the holding BaseActivity's stack. Loading and
 * token-expiry callbacks from the presenter layer drive a single ProgressHUD.
 */
package org.renrora.xiaohehe.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.widget.ProgressHUD;

import sh.diqi.core.manager.UserManager;
import sh.diqi.core.ui.base.IBaseView;

/**
 * A screen of a BaseActivity: inflates getLayoutId, injects its views, colours the optional
 * navigation bar after getTitleColor, and shows loading and login prompts for its presenter.
 */
public abstract class BaseFragment extends Fragment implements IBaseView {

    /**
     * Filled by ButterKnife from optional ids, so each may be null in layouts without a navigation
     * bar.
     */
    protected View mNavBar;
    protected TextView mNavTitle;
    protected TextView mNavBackButton;
    protected View mNavDivider;

    /**
     * At most one HUD at a time; null when none is showing.
     */
    private ProgressHUD mProgressHUD;

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        // Injection comes before initView, so subclasses can use the nav fields inside initView.
        ButterKnife.inject(this, view);
        initView(view, savedInstanceState);
        return view;
    }

    protected void initView(View view, Bundle savedInstanceState) {
        // A listener set earlier, for example by the layout, is kept rather than replaced by the
        // default pop.
        if (mNavBackButton != null && !mNavBackButton.hasOnClickListeners()) {
            mNavBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNavBackButtonClicked();
                }
            });
        }
        applyTitleColor();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeated on every resume so the status bar colour is set again when this screen comes
        // back to the front.
        setStatusBgViewBg();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses any HUD still up so it does not outlive the fragment's view.
        hideLoading();
        ButterKnife.reset(this);
    }

    /**
     * The navigation bar's look: 0 light bar with dark text, 1 nav_bar_bg with white text,
     * 2 light orange with white text, 3 a bar with no background, 4 the layout's own colours.
     */
    protected int getTitleColor() {
        return 0;
    }

    private void applyTitleColor() {
        int color = getTitleColor();
        // Style 4, or a layout without a bar, leaves the layout's colours untouched.
        if (color == 4 || mNavBar == null) {
            return;
        }
        boolean light = color == 1 || color == 2;
        // For example, 2 gives a light orange bar with white text, 3 a transparent bar with
        // font_title text, and any other value such as 0 or 7 a white bar with font_title text.
        int background = color == 1 ? R.color.nav_bar_bg : color == 2 ? R.color.nav_bar_bg_light_orange
                : color == 3 ? R.color.transparent : R.color.white;
        mNavBar.setBackgroundColor(getResources().getColor(background));
        int text = getResources().getColor(light ? R.color.white : R.color.font_title);
        if (mNavTitle != null) {
            mNavTitle.setTextColor(text);
        }
        if (mNavBackButton != null) {
            mNavBackButton.setTextColor(text);
        }
    }

    /**
     * Colours the MIUI status bar background; screens with their own colour override it.
     */
    protected void setStatusBgViewBg() {
    }

    protected void onNavBackButtonClicked() {
        popFragment();
    }

    /**
     * The cast holds only when the host is a BaseActivity; popFragment checks this first,
     * pushFragment calls through directly.
     */
    public BaseActivity getHoldingActivity() {
        return (BaseActivity) getActivity();
    }

    public void pushFragment(BaseFragment fragment) {
        getHoldingActivity().pushFragment(fragment);
    }

    public void popFragment() {
        // A host that is not a BaseActivity has no stack to pop, so it is simply finished.
        if (getActivity() instanceof BaseActivity) {
            getHoldingActivity().popFragment();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showLoading(String message) {
        if (getActivity() == null) {
            return;
        }
        // Dismissing the old HUD first means a second showLoading swaps the message instead of
        // leaving an orphaned dialog.
        hideLoading();
        mProgressHUD = ProgressHUD.show(getActivity(), message);
    }

    @Override
    public void hideLoading() {
        if (mProgressHUD != null) {
            mProgressHUD.dismiss();
            mProgressHUD = null;
        }
    }

    @Override
    public void onTokenOverdue() {
        // The loading prompt is dropped before the login flow starts, and both UserManager calls
        // are skipped once the fragment is detached.
        hideLoading();
        if (getActivity() != null) {
            UserManager.tokenOverdue(getActivity(), null);
            UserManager.checkLogin(getActivity());
        }
    }
}
