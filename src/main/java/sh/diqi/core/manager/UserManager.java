/*
 * Holds the logged-in user's session and the user's counters in a lazily created singleton, and
 * mirrors each field in Hawk storage under a "k…" key. The constructor loads every stored value,
 * the update methods overwrite a field and its key together, and logout clears both. It also
 * remembers which push token, user id and shop id were last registered remotely, so the bind
 * methods register again only when those differ. init must be given the login activity class
 * before checkLogin can open it.
 */
package sh.diqi.core.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.orhanobut.hawk.Hawk;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import sh.diqi.core.event.Events;
import sh.diqi.core.network.Api;
import sh.diqi.core.util.ParseUtil;

/**
 * 用户管理类
 * 负责保存登录用户的信息；
 * 同时提供判断是否已登录以及在未登录时弹出登录窗口的接口。
 */
public class UserManager {
    /**
     * Created on the first call to instance() and reused afterwards.
     */
    private static UserManager sInstance = null;
    /**
     * 登录界面的类
     */
    private static Class loginActivityClass;
    /** 当前用户的对象 ID */
    private String userId;
    /** 当前用户的会话令牌 */
    private String sessionToken;
    /** 当前用户的手机号 */
    private String mobilePhoneNumber;
    /** 当前用户的易企认证信息 */
    private String yiqiToken;

    /**
     * 各状态（1、2、5）的订单数
     */
    private int order1, order2, order5;
    /**
     * Counts for the "paying", "ordered" and "shipping" keys handled by updateTangOrder.
     */
    private int tangOrderPaying, tangOrderOrdered, tangOrderShipping;
    private int voucher;//优惠券数量
    private String applyUrl;//申请页url
    private int totalPoints;//积分总数
    private boolean needSignIn;//是否还要签到
    private int signInDays;//签到天数
    private String signInDesc;//签到描述
    private String pointsUrl;//积分页url

    /**
     * The token, user id and shop id last acknowledged by push registration or the server bind;
     * null means not yet synchronised.
     */
    private String remoteToken, remoteUserId, remoteShopId;

    /**
     * Null until a map is stored through updateUnReadCount.
     */
    private Map<String, Integer> unReadCount;

    private UserManager() {
        // Keys read without a default come back null when nothing is stored, so a fresh install
        // starts logged out with a null userId.
        userId = Hawk.get("kUserObjectId");
        sessionToken = Hawk.get("kUserSessionToken");
        mobilePhoneNumber = Hawk.get("kUserMobilePhoneNumber");

        // Number fields are read with a default of 0, so missing keys never leave them unset.
        order1 = Hawk.get("kUserOrder1", 0);
        order2 = Hawk.get("kUserOrder2", 0);
        order5 = Hawk.get("kUserOrder5", 0);

        tangOrderPaying = Hawk.get("kUserTangOrderPaying", 0);
        tangOrderOrdered = Hawk.get("kUserTangOrderOrdered", 0);
        tangOrderShipping = Hawk.get("kUserTangOrderShipping", 0);

        voucher = Hawk.get("kUserVoucher", 0);

        totalPoints = Hawk.get("kTotalPoints", 0);
        needSignIn = Hawk.get("kNeedSignIn", false);
        signInDays = Hawk.get("kSignInDays", 0);
        signInDesc = Hawk.get("kSignInDesc");
        pointsUrl = Hawk.get("kPointUrl");

        applyUrl = Hawk.get("kApplyUrl");

        remoteToken = Hawk.get("kRemoteToken");
        remoteUserId = Hawk.get("kRemoteUserId");
        remoteShopId = Hawk.get("kRemoteShopId");

        unReadCount = Hawk.get("kUnReadCount");
    }

    /**
     * Must run before checkLogin, which starts an Intent for this class.
     */
    public static void init(Class loginActivityClass) {
        UserManager.loginActivityClass = loginActivityClass;
    }

    public static UserManager instance() {
        if (sInstance == null) {
            sInstance = new UserManager();
        }

        return sInstance;
    }

    public String getUserId() {
        return userId;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public String getYiqiToken() {
        return yiqiToken;
    }

    public void update(Map map) {
        if (map != null) {
            // The current value is passed as the default argument to each parse, then all three
            // fields are written to storage in one chain commit.
            userId = ParseUtil.parseString(map,"id", userId);
            sessionToken = ParseUtil.parseString(map, "token", sessionToken);
            mobilePhoneNumber = ParseUtil.parseString(map, "mobile", mobilePhoneNumber);

            Hawk.chain().put("kUserObjectId", userId)
                    .put("kUserSessionToken", sessionToken)
                    .put("kUserMobilePhoneNumber", mobilePhoneNumber).commit();
        }
    }

    public int getOrder1() {
        return order1;
    }

    public int getOrder2() {
        return order2;
    }

    public int getOrder5() {
        return order5;
    }

    public int getTangOrderPaying() {
        return tangOrderPaying;
    }

    public int getTangOrderShipping() {
        return tangOrderShipping;
    }

    public int getTangOrderOrdered() {
        return tangOrderOrdered;
    }

    public void updateOrder(Map map) {
        if (map != null) {
            // The map's keys are the order status codes "1", "2" and "5" as strings.
            order1 = ParseUtil.parseInt(map, "1");
            order2 = ParseUtil.parseInt(map, "2");
            order5 = ParseUtil.parseInt(map, "5");

            Hawk.chain().put("kUserOrder1", order1)
                    .put("kUserOrder2", order2)
                    .put("kUserOrder5", order5)
                    .commit();
        }
    }

    public void updateTangOrder(Map map) {
        if (map != null) {
            tangOrderPaying = ParseUtil.parseInt(map, "paying");
            tangOrderOrdered = ParseUtil.parseInt(map, "ordered");
            tangOrderShipping = ParseUtil.parseInt(map, "shipping");

            Hawk.chain().put("kUserTangOrderPaying", tangOrderPaying)
                    .put("kUserTangOrderOrdered", tangOrderOrdered)
                    .put("kUserTangOrderShipping", tangOrderShipping)
                    .commit();
        }
    }

    public int getVoucher() {
        return voucher;
    }

    public void updateVoucher(Map map) {
        if (map != null) {
            // Counters are replaced outright, and storage is updated to match.
            voucher = ParseUtil.parseInt(map, "count");
            Hawk.put("kUserVoucher", voucher);
        }
    }

    public String getApplyUrl() {
        return applyUrl;
    }

    public void updateApply(Map map) {
        if (map != null) {
            applyUrl = ParseUtil.parseString(map, "url", applyUrl);

            Hawk.put("kApplyUrl", applyUrl);
        }
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public boolean isNeedSignIn() {
        return needSignIn;
    }

    public int getSignInDays() {
        return signInDays;
    }

    public String getSignInDesc() {
        return signInDesc;
    }

    public String getPointsUrl() {
        return pointsUrl;
    }

    public void updatePoints(Map map) {
        if (map != null) {
            totalPoints = ParseUtil.parseInt(map, "points");
            // The flag is the inverse of "punched": a response with punched true stores needSignIn
            // false.
            needSignIn = !ParseUtil.parseBoolean(map, "punched");
            signInDays = ParseUtil.parseInt(map, "days");
            signInDesc = ParseUtil.parseString(map, "desc");
            pointsUrl = ParseUtil.parseString(map, "url", pointsUrl);

            Hawk.chain().put("kTotalPoints", totalPoints)
                    .put("kNeedSignIn", needSignIn)
                    .put("kSignInDays", signInDays)
                    .put("kSignInDesc", signInDesc)
                    .put("kPointUrl", pointsUrl)
                    .commit();
        }
    }

    public boolean isTokenSynchronized(Context context) {
        // Synchronised only when a remote token is stored and it equals the current push token.
        return remoteToken == null ? false : remoteToken.equals(XGPushConfig.getToken(context));
    }

    public boolean isUserIdSynchronized() {
        // A logged-out user was registered as "*", so that value counts as synchronised only while
        // userId is null; otherwise remoteUserId must equal userId.
        return remoteUserId == null ? false : (userId == null ? "*".equals(remoteUserId) : userId.equals(remoteUserId));
    }

    public boolean isShopIdSynchronized() {
        return remoteShopId == null ? false : remoteShopId.equals(ShopManager.instance().getShopId());
    }

    public static void bindTokenWithUser(Context context) {
        // Registers again only when the push token or the user has changed since the last recorded
        // registration.
        if (!instance().isTokenSynchronized(context) || !instance().isUserIdSynchronized()) {
            String id = instance().userId;
            if (id == null) {
                // With no user the account is "*"; a one-character id is padded, so "7" is
                // registered as "07".
                id = "*";
            } else if (id.length() == 1) {
                id = "0" + id;
            }

            final String bindUserId = id;
            XGPushManager.registerPush(context, bindUserId, new XGIOperateCallback() {

                @Override
                public final void onSuccess(Object data, int flag) {
                    // Stores the token returned by the push service together with the exact id it
                    // was bound under.
                    Hawk.chain().put("kRemoteToken", data).put("kRemoteUserId", bindUserId).commit();
                }

                @Override
                public final void onFail(Object data, int errCode, String msg) {
                }
            });
        }
    }

    public static void bindTokenWithShop(Context context) {
        // Binds only when the recorded shop id differs from ShopManager's current one.
        if (!instance().isShopIdSynchronized()) {
            String token = XGPushConfig.getToken(context);
            // Skipped while the push service has no token yet, so the next call tries again.
            if (token != null) {
                final String shopId = ShopManager.instance().getShopId();
                Map<String, Object> params = new HashMap<>();
                params.put("shop", shopId);
                params.put("token", token);
                Api.call("POST", "pushes/bind", null, params, new Api.Callback() {
                    @Override
                    public void onSuccess(Object data, String info) {
                        // The shop id is recorded only after the server accepts the bind; failures
                        // leave it unsynchronised.
                        Hawk.put("kRemoteShopId", shopId);
                    }

                    @Override
                    public void onFail(String info) {
                    }

                    @Override
                    public void onTokenOverdue() {
                    }
                });
            }
        }
    }

    public void updateUnReadCount(Map<String, Integer> unReadCount) {
        // Null is ignored, and a non-null map replaces the whole stored map.
        if (unReadCount != null) {
            this.unReadCount = unReadCount;
            Hawk.put("kUnReadCount", unReadCount);
        }
    }

    public Map<String, Integer> getUnReadCount() {
        return unReadCount;
    }

    /**
     * 判断当前是否已登录。
     */
    public static boolean hasLoggedIn() {
        // Being logged in means only that userId is non-null.
        return instance().getUserId() != null;
    }

    /**
     * 要求使用登录的到处调用该接口，将先判断是否已登录，如果未登录，则会跳转到登录窗口。
     * 所以在调用此函数后应立即返回，不再继续后续操作。
     *
     * @param activity 要跳转到登录窗口的起始窗口。
     */
    public static boolean checkLogin(Activity activity) {
        // Returns false after starting the login screen, so callers should stop their action at
        // once.
        if (!hasLoggedIn()) {
            activity.startActivity(new Intent(activity, loginActivityClass));
            return false;
        } else {
            return true;
        }
    }

    public static void logout(final Context context) {
        // CookieSyncManager.createInstance is called before CookieManager.getInstance, which is
        // then used to clear all WebView cookies.
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();

        UserManager userManager = instance();

        // Each field is cleared together with its storage key, so a restart reloads the same
        // logged-out state.
        userManager.userId = null;
        userManager.sessionToken = null;
        userManager.mobilePhoneNumber = null;
        userManager.yiqiToken = null;

        Hawk.remove("kUserObjectId", "kUserSessionToken", "kUserMobilePhoneNumber", "kUserYiqiToken");

        userManager.order1 = userManager.order2 = userManager.order5 = 0;

        Hawk.remove("kUserOrder1", "kUserOrder2", "kUserOrder5");

        userManager.tangOrderPaying = userManager.tangOrderOrdered = userManager.tangOrderShipping = 0;

        Hawk.remove("kUserTangOrderPaying", "kUserTangOrderOrdered", "kUserTangOrderShipping");

        userManager.voucher = 0;

        Hawk.remove("kUserVoucher");

        userManager.applyUrl = null;

        Hawk.remove("kApplyUrl");

        userManager.totalPoints = 0;
        userManager.needSignIn = false;
        userManager.signInDays = 0;
        userManager.signInDesc = null;
        userManager.pointsUrl = null;

        Hawk.remove("kTotalPoints", "kNeedSignIn", "kSignInDays", "kSignInDesc", "kPointUrl");

        // Clearing the remote ids makes the next bind calls treat the token, user and shop as
        // unsynchronised.
        userManager.remoteToken = userManager.remoteUserId = userManager.remoteShopId = null;

        Hawk.remove("kRemoteToken", "kRemoteUserId", "kRemoteShopId");

        userManager.unReadCount = null;

        Hawk.remove("kUnReadCount");
    }

    public static void tokenOverdue(Activity activity, Intent loginIntent) {
        if (activity != null) {
            // logout runs first, so bindTokenWithUser sees a null userId and cleared remote ids
            // and registers the device under "*".
            logout(activity);

            bindTokenWithUser(activity.getApplicationContext());

            // Subscribers on the default EventBus are told that the session expired.
            EventBus.getDefault().post(new Events.EventTokenOverdue());

            // The login screen opens only when the caller supplies an intent.
            if (loginIntent != null) {
                activity.startActivity(loginIntent);
            }
        }
    }
}
