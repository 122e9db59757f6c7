/*
 * Personal-centre tab that shows either a login prompt or the user's info, badges with order
 * counts for two kinds of order, and entries for addresses, the order lists, calling the shop,
 * sharing and logging out. Login state and order counts are read from UserManager. The presenter
 * created in initView fetches fresh counts in onResume and reports back through the
 * IMainPersonalView callbacks, which redraw the badges from UserManager. Registering with EventBus
 * in onCreate and unregistering in onDestroy lets a token-overdue event force a logout. Share
 * outcomes arrive through the PlatformActionListener callbacks, which move to the UI thread before
 * showing a toast.
 */
package org.renrora.xiaohehe.fragment.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.activity.AddressActivity;
import org.renrora.xiaohehe.activity.LoginActivity;
import org.renrora.xiaohehe.activity.OrdersActivity;
import org.renrora.xiaohehe.fragment.tab.TabFragment;
import org.renrora.xiaohehe.util.CheckUtil;

import sh.diqi.core.event.Events;
import sh.diqi.core.manager.ShopManager;
import sh.diqi.core.manager.UserManager;
import sh.diqi.core.model.entity.share.ShareInfo;
import sh.diqi.core.presenter.impl.MainPersonalPresenter;
import sh.diqi.core.ui.view.IMainPersonalView;
import sh.diqi.core.util.ShareUtil;

/**
 * Implements PlatformActionListener for third-party share results and IMainPersonalView so the
 * presenter can report count and share results back to it.
 */
public class MainPersonalFragment extends TabFragment implements
        PlatformActionListener,
        IMainPersonalView {

    /**
     * The login container and the info container sit in the same header; toggleView shows exactly
     * one of them.
     */
    @InjectView(R.id.login_container)
    View mLoginContainer;
    @InjectView(R.id.info_container)
    View mInfoContainer;

    @InjectView(R.id.personal_name)
    TextView mName;

    /**
     * Badge numbering does not follow the getters: mBadge0 shows getOrder5, mBadge1 shows
     * getOrder1 and mBadge2 shows getOrder2, as refreshOrdersCount sets them.
     */
    @InjectView(R.id.badge0)
    TextView mBadge0;
    @InjectView(R.id.badge1)
    TextView mBadge1;
    @InjectView(R.id.badge2)
    TextView mBadge2;
    /**
     * The tang badges show, in order, getTangOrderPaying, getTangOrderOrdered and
     * getTangOrderShipping.
     */
    @InjectView(R.id.tang_badge0)
    TextView mTangBadge0;
    @InjectView(R.id.tang_badge1)
    TextView mTangBadge1;
    @InjectView(R.id.tang_badge2)
    TextView mTangBadge2;
    @InjectView(R.id.about_detail)
    TextView mAboutDetail;

    @InjectView(R.id.logout)
    View mLogout;

    /**
     * Assigned in initView; onResume and the share click dereference it and so rely on initView
     * having run first.
     */
    MainPersonalPresenter mMainPersonalPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_personal;
    }

    @OnClick({R.id.login, R.id.address})
    void onPersonalHeaderClicked(View view) {
        // No default branch, so an id other than the two bound ones does nothing.
        switch (view.getId()) {
            case R.id.login:
                login();
                break;
            case R.id.address:
                startActivity(new Intent(getActivity(), AddressActivity.class));
                break;
        }
    }

    @OnClick({R.id.orders_container, R.id.order_status0, R.id.order_status1, R.id.order_status2, R.id.order_status3, R.id.order_status4})
    void onOrderClicked(View view) {
        // The orders screen opens only when UserManager.checkLogin returns true; otherwise the
        // click starts nothing here.
        if (UserManager.checkLogin(getActivity())) {
            Intent intent = new Intent(getActivity(), OrdersActivity.class);
            // Type 1 marks these as ordinary orders, while onTangOrderClicked sends 2 to the same
            // activity.
            intent.putExtra("ARG_ORDERS_TYPE", 1);
            // ARG_STATUS is -1 for the whole list and 5 for order_status0; order_status1 to
            // order_status4 send their own digit. For example, tapping order_status0 sends 5, the
            // same status whose count getOrder5 puts on mBadge0.
            switch (view.getId()) {
                case R.id.orders_container:
                    intent.putExtra("ARG_STATUS", -1);
                    break;
                case R.id.order_status0:
                    intent.putExtra("ARG_STATUS", 5);
                    break;
                case R.id.order_status1:
                    intent.putExtra("ARG_STATUS", 1);
                    break;
                case R.id.order_status2:
                    intent.putExtra("ARG_STATUS", 2);
                    break;
                case R.id.order_status3:
                    intent.putExtra("ARG_STATUS", 3);
                    break;
                case R.id.order_status4:
                    intent.putExtra("ARG_STATUS", 4);
                    break;
            }
            startActivity(intent);
        }
    }

    @OnClick({R.id.tang_orders_container, R.id.tang_order_status0, R.id.tang_order_status1, R.id.tang_order_status2, R.id.tang_order_status3, R.id.tang_order_status4})
    void onTangOrderClicked(View view) {
        // Same login gate and status mapping as onOrderClicked; only ARG_ORDERS_TYPE differs.
        if (UserManager.checkLogin(getActivity())) {
            Intent intent = new Intent(getActivity(), OrdersActivity.class);
            intent.putExtra("ARG_ORDERS_TYPE", 2);
            switch (view.getId()) {
                case R.id.tang_orders_container:
                    intent.putExtra("ARG_STATUS", -1);
                    break;
                case R.id.tang_order_status0:
                    intent.putExtra("ARG_STATUS", 5);
                    break;
                case R.id.tang_order_status1:
                    intent.putExtra("ARG_STATUS", 1);
                    break;
                case R.id.tang_order_status2:
                    intent.putExtra("ARG_STATUS", 2);
                    break;
                case R.id.tang_order_status3:
                    intent.putExtra("ARG_STATUS", 3);
                    break;
                case R.id.tang_order_status4:
                    intent.putExtra("ARG_STATUS", 4);
                    break;
            }
            startActivity(intent);
        }
    }

    @OnClick({R.id.contact_container, R.id.share_container})
    void onItemClicked(View view) {
        switch (view.getId()) {
            case R.id.contact_container:
                contactShop();
                break;
            case R.id.share_container:
                // The message is passed to the presenter, and the outcome returns through
                // onSharedSuccess or onSharedFail.
                mMainPersonalPresenter.share("正在分享");
                break;
        }
    }

    private void contactShop() {
        // The contact is rejected when it is null or fails CheckUtil.isValidMobile, which receives
        // null as its first argument; either case shows a toast instead of the dialog.
        final String contact = ShopManager.instance().getShopContact();
        if (contact == null || !CheckUtil.isValidMobile(null, ShopManager.instance().getShopContact())) {
            Toast.makeText(getActivity(), "该店铺还未设置联系电话", Toast.LENGTH_SHORT).show();
        } else {
            // The number is dialled only after the user confirms in this dialog; the callback
            // reads the final local contact.
            new MaterialDialog.Builder(getActivity())
                    .content("店长电话: " + contact)
                    .negativeText("取消")
                    .positiveText("呼叫")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            try {
                                String tel = "tel:" + contact;
                                // ACTION_DIAL opens the dialer with the number filled in but does
                                // not place the call itself.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(tel));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }).show();
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // The super call comes first and the title and back-button fields used below are not
        // declared in this class; the back button is made INVISIBLE, keeping its space in the bar.
        super.initView(rootView, savedInstanceState);
        // The fragment passes itself as the view, so the presenter's results come back to the
        // callbacks further down.
        mMainPersonalPresenter = new MainPersonalPresenter(this);
        mNavTitle.setText("个人中心");
        mNavBackButton.setVisibility(View.INVISIBLE);
        // The version text is a fixed non-empty literal, so the about line is shown with that
        // text.
        String currentVersion = "3.0.11";
        if (!TextUtils.isEmpty(currentVersion)) {
            mAboutDetail.setVisibility(View.VISIBLE);
            mAboutDetail.setText("当前版本：" + currentVersion);
        } else {
            mAboutDetail.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so token-overdue events reach onEvent only
        // between these two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws first from the counts already held by UserManager, then asks the presenter for
        // fresh ones; their success callbacks redraw the badges again.
        toggleView();
        mMainPersonalPresenter.getOrdersCount();
        mMainPersonalPresenter.getTangOrdersCount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.logout)
    void logout() {
        // Logout goes through a confirmation dialog; only the positive button runs confirmLogout,
        // and the negative one simply closes the dialog.
        new MaterialDialog.Builder(getActivity())
                .content("确定要退出登录吗？")
                .negativeText("不了")
                .positiveText("退出登录")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        confirmLogout();
                    }
                })
                .show();
    }

    /**
     * Also run by the token-overdue event. UserManager.logout comes first, then bindTokenWithUser
     * with the application context, and finally toggleView redraws the header for the logged-out
     * state.
     */
    private void confirmLogout() {
        UserManager.logout(getActivity());
        UserManager.bindTokenWithUser(getActivity().getApplicationContext());
        toggleView();
    }

    void login() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // page_enum tells LoginActivity which page to open, here its LOGIN page.
        intent.putExtra("page_enum", LoginActivity.Page.LOGIN);
        startActivity(intent);
    }

    private void toggleView() {
        // The return value of this instance() call is not used; the login check below is a static
        // call.
        UserManager.instance();
        boolean loggedIn = UserManager.hasLoggedIn();
        // The containers swap with INVISIBLE and keep their layout space, while the logout view
        // uses GONE and collapses when logged out.
        mLoginContainer.setVisibility(loggedIn ? View.INVISIBLE : View.VISIBLE);
        mInfoContainer.setVisibility(loggedIn ? View.VISIBLE : View.INVISIBLE);
        if (loggedIn) {
            // The name is only written when logged in; after a logout the old text stays but its
            // container is hidden.
            mName.setText(UserManager.instance().getMobilePhoneNumber());
        }
        mLogout.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        // Badges are redrawn whatever the login state, from the counts UserManager holds at that
        // moment.
        refreshOrdersCount();
        refreshTangOrdersCount();
    }

    private void refreshOrdersCount() {
        // A badge is shown only for a count above zero, and zero or a negative count hides it. For
        // example, getOrder1 returning 3 shows mBadge1 with text "3".
        if (UserManager.instance().getOrder1() > 0) {
            mBadge1.setVisibility(View.VISIBLE);
            mBadge1.setText("" + UserManager.instance().getOrder1());
        } else {
            mBadge1.setVisibility(View.INVISIBLE);
        }
        if (UserManager.instance().getOrder2() > 0) {
            mBadge2.setVisibility(View.VISIBLE);
            mBadge2.setText("" + UserManager.instance().getOrder2());
        } else {
            mBadge2.setVisibility(View.INVISIBLE);
        }
        if (UserManager.instance().getOrder5() > 0) {
            mBadge0.setVisibility(View.VISIBLE);
            mBadge0.setText("" + UserManager.instance().getOrder5());
        } else {
            mBadge0.setVisibility(View.INVISIBLE);
        }
    }

    private void refreshTangOrdersCount() {
        // Same rule as refreshOrdersCount: each tang badge shows its count only when the count is
        // positive.
        if (UserManager.instance().getTangOrderPaying() > 0) {
            mTangBadge0.setVisibility(View.VISIBLE);
            mTangBadge0.setText("" + UserManager.instance().getTangOrderPaying());
        } else {
            mTangBadge0.setVisibility(View.INVISIBLE);
        }
        if (UserManager.instance().getTangOrderOrdered() > 0) {
            mTangBadge1.setVisibility(View.VISIBLE);
            mTangBadge1.setText("" + UserManager.instance().getTangOrderOrdered());
        } else {
            mTangBadge1.setVisibility(View.INVISIBLE);
        }
        if (UserManager.instance().getTangOrderShipping() > 0) {
            mTangBadge2.setVisibility(View.VISIBLE);
            mTangBadge2.setText("" + UserManager.instance().getTangOrderShipping());
        } else {
            mTangBadge2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * greenrobot EventBus finds this method by its onEvent name and event type; a token-overdue
     * event logs the user out and redraws the header.
     */
    public void onEvent(Events.EventTokenOverdue event) {
        confirmLogout();
    }

    @Override
    public void onGetOrdersCountSuccess() {
        // A presenter result may arrive after the fragment is detached or hidden; returning early
        // skips touching views or a missing context.
        if (getActivity() == null || !isVisible()) return;
        refreshOrdersCount();
    }

    @Override
    public void onGetOrdersCountFail(final String error) {
        if (getActivity() == null || !isVisible()) return;
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSharedSuccess(ShareInfo shareInfo) {
        if (getActivity() == null || !isVisible()) return;
        // A null ShareInfo counts as a failure. Otherwise ShareUtil receives this fragment as the
        // listener, so the outcome lands in onComplete, onError or onCancel.
        if (shareInfo != null) {
            ShareUtil.share(getContext(), getString(R.string.app_name), shareInfo, this);
        } else {
            Toast.makeText(getContext(), "获取分享数据出错", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSharedFail(String error) {
        if (getActivity() == null || !isVisible()) return;
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGetTangOrdersCountSuccess() {
        if (getActivity() == null || !isVisible()) return;
        refreshTangOrdersCount();
    }

    @Override
    public void onGetTangOrdersCountFail(String error) {
        if (getActivity() == null || !isVisible()) return;
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
        // Unlike the presenter callbacks, these share callbacks check only for a detached
        // activity, not visibility, before posting the toast.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onError(Platform platform, int i, final Throwable throwable) {
        if (getActivity() == null) return;
        // Each share callback switches to the UI thread before showing a toast, since the
        // caller's thread may not be the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // Cancelling only shows a toast; no state changes.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), "分享已取消", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
