/*
 * Shows the personal tab: a logged-out panel with a login entry or, once logged in, the user's
 * phone number, daily sign-in state, points, contact channel and a logout control. toggleView is
 * the one place that switches between the two panels, reading UserManager and CampusManager; it
 * runs on resume, after a successful sign-in or points refresh, and after logout. Network calls go
 * through Api.call, and their success and failure callbacks return early when the fragment has no
 * activity or is not visible, so late responses leave the views alone. Sharing fetches share text
 * from the server, opens the one-key share sheet, and on success may report the channel to the
 * server.
 */
package org.renrora.xiaohehe.fragment.tab;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.andexert.library.RippleView;
import com.tencent.tauth.Tencent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.activity.AboutActivity;
import org.renrora.xiaohehe.activity.AddressActivity;
import org.renrora.xiaohehe.activity.LoginActivity;
import org.renrora.xiaohehe.activity.OrdersActivity;
import org.renrora.xiaohehe.activity.PostActivity;
import org.renrora.xiaohehe.activity.VoucherActivity;
import org.renrora.xiaohehe.activity.WebActivity;
import org.renrora.xiaohehe.util.DeviceUtil;
import org.renrora.xiaohehe.util.events.EventUpdatePersonalTab;
import org.renrora.xiaohehe.widget.ProgressHUD;

import sh.diqi.core.manager.CampusManager;
import sh.diqi.core.manager.UserManager;
import sh.diqi.core.model.entity.post.PostData;
import sh.diqi.core.network.Api;
import sh.diqi.core.util.ParseUtil;

public class TabPersonalFragment extends TabFragment implements PlatformActionListener {

    /**
     * These fields are filled by the generated injector from their ids; they are null before
     * injection and after its reset.
     */
    @InjectView(R.id.login_container)
    RelativeLayout loginContainer;
    @InjectView(R.id.personal_sign_in)
    Button signInButton;
    @InjectView(R.id.info_container)
    RelativeLayout infoContainer;
    @InjectView(R.id.personal_name)
    TextView nameTextView;
    @InjectView(R.id.personal_desc)
    TextView signInStatus;
    @InjectView(R.id.points_total)
    TextView pointsTotalTextView;
    @InjectView(R.id.voucher)
    TextView voucherTextView;
    @InjectView(R.id.contact_container)
    RelativeLayout contactContainer;
    @InjectView(R.id.contact_hint)
    TextView contactTextView;
    @InjectView(R.id.about_hint)
    TextView mAboutHint;
    @InjectView(R.id.personal_logout)
    RippleView logoutButton;

    /**
     * The returned layout must contain every id the injector requires, or binding fails.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal;
    }

    /**
     * Also the fallback for logged-out taps on points, orders, vouchers, posts and collections;
     * opens the login activity on its login page.
     */
    @OnClick(R.id.login)
    void onLoginButtonClicked() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("page_enum", LoginActivity.Page.LOGIN);
        startActivity(intent);
    }

    /**
     * The label changes and the button is disabled before the request, so further taps cannot send
     * a second punch while one is pending.
     */
    @OnClick(R.id.personal_sign_in)
    void onSignInButtonClicked() {
        signInButton.setText("正在签到...");
        signInButton.setEnabled(false);
        Api.call("POST", "points/punch", null, null, new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map map, String responseBody) {
                // An early return leaves the button disabled; the next toggleView re-enables it if
                // sign-in is still needed.
                if (getActivity() == null || !TabPersonalFragment.this.isVisible())
                    return;
                signInButton.setEnabled(true);
                // The response updates the shared user points before toggleView redraws from them;
                // the toast reports the delta field, so a reply with delta 5 reports 5 points.
                UserManager.instance().updatePoints(map);
                Toast.makeText(getActivity(), "获得" + ParseUtil.parseInt(map, "delta") + "个积分", Toast.LENGTH_SHORT).show();
                toggleView();
            }

            @Override
            public void onFail(String message) {
                if (getActivity() == null || !TabPersonalFragment.this.isVisible())
                    return;
                // Only re-enables the button; its label stays on the progress text until the next
                // toggleView resets it.
                signInButton.setEnabled(true);
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTokenOverdue() {
                // Token expiry goes to the fragment's own handler without the activity and
                // visibility check.
                TabPersonalFragment.this.onTokenOverdue();
            }
        });
    }

    @OnClick(R.id.address)
    void onAddressClicked() {
        startActivity(new Intent(getActivity(), AddressActivity.class));
    }

    /**
     * Hides the back button with INVISIBLE, so it keeps its layout space. The version hint is
     * shown only when a version name is found; an empty name hides the row with GONE.
     */
    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        super.initView(v, savedInstanceState);
        mNavTitle.setText("个人中心");
        mNavBackButton.setVisibility(View.INVISIBLE);
        String versionName = DeviceUtil.getVersion(getActivity());
        if (!TextUtils.isEmpty(versionName)) {
            mAboutHint.setVisibility(View.VISIBLE);
            mAboutHint.setText("当前版本：" + versionName);
        } else {
            mAboutHint.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws from cached state first so the panel matches the login state at once. Then, only
     * when logged in, it fetches points info and redraws again on success; failures just show the
     * message.
     */
    @Override
    public void onResume() {
        super.onResume();
        toggleView();
        if (UserManager.hasLoggedIn()) {
            Api.call("GET", "points/info", null, null, new Api.Callback<Map>() {
                @Override
                public void onSuccess(Map map, String responseBody) {
                    if (getActivity() == null || !TabPersonalFragment.this.isVisible())
                        return;
                    UserManager.instance().updatePoints(map);
                    toggleView();
                }

                @Override
                public void onFail(String message) {
                    if (getActivity() == null || !TabPersonalFragment.this.isVisible())
                        return;
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onTokenOverdue() {
                    TabPersonalFragment.this.onTokenOverdue();
                }
            });
        }
    }


    /**
     * A logged-in user with no points URL gets no response to the tap; otherwise the URL opens in
     * the web activity with a fixed title.
     */
    @OnClick(R.id.points_container)
    void points() {
        if (!UserManager.hasLoggedIn()) {
            onLoginButtonClicked();
        } else {
            if (!TextUtils.isEmpty(UserManager.instance().getPointsUrl())) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("web_url", UserManager.instance().getPointsUrl());
                intent.putExtra("web_title", "我的积分");
                startActivity(intent);
            }
        }
    }

    @OnClick(R.id.orders_container)
    void orders() {
        if (!UserManager.hasLoggedIn()) {
            onLoginButtonClicked();
        } else {
            startActivity(new Intent(getActivity(), OrdersActivity.class));
        }
    }

    @OnClick(R.id.voucher_container)
    void vouchers() {
        if (!UserManager.hasLoggedIn()) {
            onLoginButtonClicked();
        } else {
            startActivity(new Intent(getActivity(), VoucherActivity.class));
        }
    }

    /**
     * Nothing happens when post data is not loaded or its type list is empty. With exactly one
     * type, PostActivity gets fragment 1 with that type as the filter value; with two or more, it
     * gets fragment 0 and the whole list. Category 1 is the only extra that differs from
     * onCollectClicked, which sends 2.
     */
    @OnClick(R.id.post_container)
    void onPostClicked() {
        if (!UserManager.hasLoggedIn()) {
            onLoginButtonClicked();
        } else {
            if (PostData.getInstance() != null) {
                ArrayList<String> types = PostData.getInstance().getTypeList();
                if (types.size() == 1) {
                    Intent intent = new Intent(getActivity(), PostActivity.class);
                    intent.putExtra("post_fragment", 1);
                    intent.putExtra("post_category", 1);
                    intent.putExtra("post_api", "type");
                    intent.putExtra("post_value", types.get(0));
                    startActivity(intent);
                } else if (types.size() > 1) {
                    Intent intent = new Intent(getActivity(), PostActivity.class);
                    intent.putExtra("post_fragment", 0);
                    intent.putExtra("post_category", 1);
                    intent.putExtra("post_types", types);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Same routing as onPostClicked, with category 2 instead of 1; for example a two-type list
     * opens fragment 0 with both types.
     */
    @OnClick(R.id.collect_container)
    void onCollectClicked() {
        if (!UserManager.hasLoggedIn()) {
            onLoginButtonClicked();
        } else {
            if (PostData.getInstance() != null) {
                ArrayList<String> types = PostData.getInstance().getTypeList();
                if (types.size() == 1) {
                    Intent intent = new Intent(getActivity(), PostActivity.class);
                    intent.putExtra("post_fragment", 1);
                    intent.putExtra("post_category", 2);
                    intent.putExtra("post_api", "type");
                    intent.putExtra("post_value", types.get(0));
                    startActivity(intent);
                } else if (types.size() > 1) {
                    Intent intent = new Intent(getActivity(), PostActivity.class);
                    intent.putExtra("post_fragment", 0);
                    intent.putExtra("post_category", 2);
                    intent.putExtra("post_types", types);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * The progress dialog appears before the request. Success and failure dismiss it only after
     * the activity and visibility check passes, while token expiry dismisses it without that
     * check.
     */
    @OnClick(R.id.share_container)
    void onShareClicked() {

        final ProgressHUD dialog = ProgressHUD.show(getActivity(), "正在获取分享信息");

        Map<String, Object> params = new HashMap<String, Object>();
        // type=app goes in the third argument slot of Api.call, whereas the POST in
        // notifyShareSuccess passes its map in the fourth.
        params.put("type", "app");
        Api.call("GET", "meta/share", params, null, new Api.Callback<Map>() {

            @Override
            public void onSuccess(Map response, String responseBody) {
                if (getActivity() == null || !TabPersonalFragment.this.isVisible()) {
                    return;
                }

                dialog.dismiss();

                // Each missing key falls back to an empty string, so the share sheet still opens,
                // with blank fields, instead of failing.
                String title = ParseUtil.parseString(response, "title", "");
                String url = ParseUtil.parseString(response, "url", "");
                String content = ParseUtil.parseString(response, "content", "");

                share(title, url, content);

            }

            @Override
            public void onFail(String message) {
                if (getActivity() == null || !TabPersonalFragment.this.isVisible()) {
                    return;
                }

                dialog.dismiss();
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTokenOverdue() {
                dialog.dismiss();
                TabPersonalFragment.this.onTokenOverdue();
            }
        });
    }

    /**
     * Initializes the share SDK on every call, then configures one OnekeyShare. The same url
     * serves as title link, content link and site link, the image is a fixed remote address, and
     * the comment is empty.
     */
    private void share(String title, String url, String content) {
        ShareSDK.initSDK(getActivity());
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
        oks.setTitle(title);
        oks.setTitleUrl(url);
        // 分享文本

        oks.setText(content);
        oks.setImageUrl("https://cdn.campus-shop.example/app/logo.png");
        oks.setUrl(url);
        // 评论文本
        oks.setComment("");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(url);
        // Runs for the chosen platform before sending. Sort ids 3, 4, 5 and 6 are switched to
        // webpage sharing, and any other id keeps its default type. Each platform gets this
        // fragment as its action listener, so results arrive at onComplete, onError and onCancel.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if (platform.getSortId() == 3) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                } else if (platform.getSortId() == 4) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                } else if (platform.getSortId() == 5) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                } else if (platform.getSortId() == 6) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                }
                platform.setPlatformActionListener(TabPersonalFragment.this);
            }
        });
        oks.show(getActivity());
    }

    @OnClick(R.id.about_container)
    void about() {
        startActivity(new Intent(getActivity(), AboutActivity.class));
    }

    /**
     * Asks for confirmation; only the positive button logs out. It then calls bindTokenWithUser
     * with the application context and redraws the logged-out panel. The negative button just
     * closes the dialog.
     */
    @OnClick(R.id.personal_logout)
    void logout() {
        final MaterialDialog dialog = new MaterialDialog(getActivity());
        dialog.setMessage("确定要退出登录吗？")
                .setNegativeButton("不了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("退出登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        UserManager.logout(getActivity());
                        UserManager.bindTokenWithUser(getActivity().getApplicationContext());
                        toggleView();
                    }
                }).show();
    }

    /**
     * Posts EventUpdatePersonalTab on every call, before the login check, so subscribers hear
     * about each redraw in either state.
     */
    private void toggleView() {
        EventBus.getDefault().post(new EventUpdatePersonalTab());
        if (UserManager.hasLoggedIn()) {
            loginContainer.setVisibility(View.INVISIBLE);
            infoContainer.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.VISIBLE);
            contactTextView.setVisibility(View.VISIBLE);
            nameTextView.setText(UserManager.instance().getMobilePhoneNumber());
            // isNeedSignIn picks either the enabled sign-in button or the status text. The button
            // uses INVISIBLE when hidden, so it keeps its place.
            if (UserManager.instance().isNeedSignIn()) {
                signInButton.setVisibility(View.VISIBLE);
                signInButton.setText("签到获取积分");
                signInButton.setEnabled(true);
                signInStatus.setVisibility(View.GONE);
            } else {
                signInButton.setVisibility(View.INVISIBLE);
                signInStatus.setVisibility(View.VISIBLE);
                signInStatus.setText(UserManager.instance().getSignInDesc());
            }

            // The total shows only when above zero: 120 is shown with a points suffix, while 0 or
            // a negative total hides the view.
            if (UserManager.instance().getTotalPoints() > 0) {
                pointsTotalTextView.setVisibility(View.VISIBLE);
                pointsTotalTextView.setText(UserManager.instance().getTotalPoints() + "分");
            } else {
                pointsTotalTextView.setVisibility(View.INVISIBLE);
            }

            // 联系方式优先用电话，其次QQ客服，最后QQ群
            if (!TextUtils.isEmpty(CampusManager.instance().getCampusPhone())) {

                // Each branch replaces the container's click listener, so the latest toggleView
                // decides what a tap does. The phone number is read again when the tap happens, so
                // the dialed number follows CampusManager's current value.
                contactTextView.setText(CampusManager.instance().getCampusPhone());
                contactContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any exception while starting the dialer, such as no app handling
                        // ACTION_DIAL, is caught, and its message is shown as a toast.
                        try {
                            String uri = "tel:" + CampusManager.instance().getCampusPhone();
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            } else if (!TextUtils.isEmpty(CampusManager.instance().getCampusQQ())) {

                contactTextView.setText("QQ客服:" + CampusManager.instance().getCampusQQ());
                contactContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A Tencent instance is created on each tap, and the QQ number is read
                        // again when the tap happens.
                        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
                        mTencent.startWPAConversation(getActivity(),
                                CampusManager.instance().getCampusQQ(), "");
                    }
                });

            } else if (!TextUtils.isEmpty(CampusManager.instance().getCampusQQGroup())) {

                contactTextView.setText("QQ客服群:" + CampusManager.instance().getCampusQQGroup());
                contactContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
                        // The group variant passes "group" before the group number.
                        mTencent.startWPAConversation(getActivity(), "group",
                                CampusManager.instance().getCampusQQGroup(), "");
                    }
                });
            } else {
                // With no contact channel the text is cleared and the container is marked not
                // clickable.
                contactTextView.setText("");
                contactContainer.setClickable(false);
            }
        } else {
            // Logged out: only visibilities change, and text from an earlier session stays in the
            // hidden views.
            loginContainer.setVisibility(View.VISIBLE);
            infoContainer.setVisibility(View.INVISIBLE);
            logoutButton.setVisibility(View.GONE);
            pointsTotalTextView.setVisibility(View.INVISIBLE);
            contactTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The toast is posted through runOnUiThread so it runs on the main thread whichever thread the
     * callback arrives on. notifyShareSuccess runs even with no activity and passes the platform's
     * sort id.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> stringObjectHashMap) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
                }
            });
        }

        notifyShareSuccess(platform.getSortId());
    }

    /**
     * Shows the throwable's message on the UI thread when an activity exists; nothing is reported
     * to the server.
     */
    @Override
    public void onError(Platform platform, int action, final Throwable throwable) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), throwable.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Cancelled shares show nothing and report nothing.
     */
    @Override
    public void onCancel(Platform platform, int action) {

    }

    /**
     * Reports only when the campus has lottery enabled. The sort id is sent as channel, so a
     * platform with sort id 4 sends channel 4. A non-empty status in the reply is shown as a
     * toast; failure and token expiry do nothing.
     */
    private void notifyShareSuccess(int sortId) {
        if (CampusManager.instance().isLotteryEnable()) {
            Map<String, Object> params = new HashMap<>();
            params.put("channel", sortId);
            Api.call("POST", "meta/app", null, params, new Api.Callback<Map>() {

                @Override
                public void onSuccess(Map map, String responseBody) {
                    if (getActivity() == null || !TabPersonalFragment.this.isVisible()) {
                        return;
                    }
                    String status = ParseUtil.parseString(map, "status");
                    if (!TextUtils.isEmpty(status)) {
                        Toast.makeText(getActivity(), status, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFail(String message) {

                }

                @Override
                public void onTokenOverdue() {

                }
            });
        }
    }

}
