/*
 * Runs as a plain AppCompatActivity and manages its own tab fragments. setCurrentTab adds each
 * tab's fragment lazily under a tag and afterwards only hides and shows it, so tabs keep their
 * state. EventBus cart events update the badge, while a campus-refresh event sets a flag that
 * onResume turns into a new MainTabBarPresenter load. A successful load notifies the tabs and
 * opens PromptActivity when there is a campus popup.
 */
package org.renrora.xiaohehe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.fragment.main.MainPersonalFragment;
import org.renrora.xiaohehe.fragment.tab.TabCartFragment;
import org.renrora.xiaohehe.fragment.tab.TabMainFragment;
import org.renrora.xiaohehe.fragment.tab.TabMarketFragment;
import org.renrora.xiaohehe.widget.ProgressHUD;

import sh.diqi.core.event.Events;
import sh.diqi.core.manager.CampusManager;
import sh.diqi.core.manager.LocationManager;
import sh.diqi.core.manager.ShopManager;
import sh.diqi.core.manager.UserManager;
import sh.diqi.core.model.entity.cart.Cart;
import sh.diqi.core.presenter.impl.MainTabBarPresenter;
import sh.diqi.core.ui.view.IMainTabBarView;

/**
 * The launcher and main screen: four tabs (0 home, 1 market, 2 cart, 3 personal) on the chosen
 * campus. With no campus chosen yet it opens the campus choice instead. Every start begins
 * locating, so the city choice can offer the located city.
 */
public class MainTabBarActivity extends AppCompatActivity implements IMainTabBarView {
    /**
     * Tab indexes double as positions in TAB_IDS and mFragments, so their order must match the
     * order of TAB_IDS.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_MARKET = 1;
    public static final int TAB_CART = 2;
    public static final int TAB_PERSONAL = 3;

    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_market, R.id.tab_cart, R.id.tab_personal};
    private static final String ARG_CURRENT_TAB = "current_tab";

    /**
     * One slot per tab, filled either from the FragmentManager after a recreation or lazily on
     * first selection. A null slot means the tab was never added.
     */
    private final Fragment[] mFragments = new Fragment[TAB_IDS.length];
    /**
     * Starts at -1 so the first setCurrentTab call from onCreate is never skipped as a repeat of
     * the current tab.
     */
    private int mCurrentTab = -1;
    private TextView mCartBadge;
    private MainTabBarPresenter mPresenter;
    private ProgressHUD mProgressHUD;
    /**
     * Set by EventRefreshHome and cleared in onResume, so several events before one resume cause
     * only a single reload.
     */
    private boolean mCampusChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locating starts before the shop check so that it also runs on the path that sends the
        // user to the city choice.
        LocationManager.instance().start();
        // No shop id yet: open LocationActivity in first-run mode 0 and finish. On this path no
        // layout, listener or presenter is set up.
        if (ShopManager.instance().getShopId() == null) {
            Intent intent = new Intent(this, LocationActivity.class);
            intent.putExtra("arg", 0);
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.activity_main_tab_bar);
        mCartBadge = (TextView) findViewById(R.id.tab_cart_badge);
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int tab = i;
            findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(tab);
                }
            });
            // After a recreation the FragmentManager has already re-added the tabs under their
            // tags; picking them up here keeps setCurrentTab from adding a second copy.
            mFragments[i] = getSupportFragmentManager().findFragmentByTag(tag(i));
        }
        setCurrentTab(savedInstanceState == null ? TAB_HOME : savedInstanceState.getInt(ARG_CURRENT_TAB, TAB_HOME));
        EventBus.getDefault().register(this);

        mPresenter = new MainTabBarPresenter(this);
        mPresenter.updateCampusData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateCartBadge();
        // Reloaded once the tabs are started again, so they all receive the new campus page.
        if (mCampusChanged) {
            mCampusChanged = false;
            mPresenter.updateCampusData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoading();
        // The check is needed because the redirect path in onCreate finishes before it registers.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_CURRENT_TAB, mCurrentTab);
    }

    private static String tag(int tab) {
        return "tab" + tab;
    }

    private Fragment createTab(int tab) {
        switch (tab) {
            case TAB_MARKET:
                return new TabMarketFragment();
            case TAB_CART:
                return new TabCartFragment();
            case TAB_PERSONAL:
                return new MainPersonalFragment();
            default:
                return new TabMainFragment();
        }
    }

    public void setCurrentTab(int tab) {
        if (tab == mCurrentTab || tab < 0 || tab >= TAB_IDS.length) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (i != tab && mFragments[i] != null) {
                transaction.hide(mFragments[i]);
            }
            findViewById(TAB_IDS[i]).setSelected(i == tab);
        }
        if (mFragments[tab] == null) {
            mFragments[tab] = createTab(tab);
            // The tag stored with the fragment is what findFragmentByTag looks up in onCreate
            // after a recreation.
            transaction.add(R.id.tab_container, mFragments[tab], tag(tab));
        } else {
            transaction.show(mFragments[tab]);
        }
        // commitAllowingStateLoss lets a tap that comes after the state was saved go through
        // instead of throwing, at the cost that this change may be lost if the activity is
        // recreated.
        transaction.commitAllowingStateLoss();
        mCurrentTab = tab;
        // Hidden tabs stay resumed, but a tab redraws from the shared cart and login in onResume.
        if (mFragments[tab].isResumed()) {
            mFragments[tab].onResume();
        }
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    private void updateCartBadge() {
        if (mCartBadge == null) {
            return;
        }
        // The badge shows the cart's total quantity: 3 shows "3", and 0 hides the badge entirely.
        int quantity = Cart.instance().getTotalQuantity();
        mCartBadge.setText(String.valueOf(quantity));
        mCartBadge.setVisibility(quantity > 0 ? View.VISIBLE : View.GONE);
    }

    public void onEvent(Events.EventUpdateCartQuantity event) {
        updateCartBadge();
    }

    public void onEvent(Events.EventGoodsDropInCart event) {
        updateCartBadge();
    }

    public void onEvent(Events.EventRefreshHome event) {
        mCampusChanged = true;
    }

    @Override
    public void onUpdateCampusDataSuccess() {
        // Tabs reload on EventRefreshHomeItems once the campus data has arrived. The popup check
        // follows, so PromptActivity opens only when that data carries a popup.
        EventBus.getDefault().post(new Events.EventRefreshHomeItems());
        if (CampusManager.instance().getCampusPopup() != null) {
            startActivity(new Intent(this, PromptActivity.class));
        }
    }

    @Override
    public void showLoading(String message) {
        // Any earlier HUD is dismissed first, so at most one is ever on screen.
        hideLoading();
        mProgressHUD = ProgressHUD.show(this, message);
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
        UserManager.tokenOverdue(this, null);
    }
}
