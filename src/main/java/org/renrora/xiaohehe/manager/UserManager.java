/*
 * Keeps the signed-in user's identity, order counts, voucher count, points and sign-in state,
 * push-binding state and unread counts in one lazily created instance, and mirrors these fields
 * into Hawk so they survive restarts. The field initializers read Hawk when the instance is built.
 * The update methods copy server response maps into the fields and write them back, and reset
 * clears both. The static helpers tie this state to login checks, logout, and registering the push
 * token against the current account or campus.
 */
package org.renrora.xiaohehe.manager;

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

import org.renrora.xiaohehe.activity.LoginActivity;
import org.renrora.xiaohehe.api.Api;
import org.renrora.xiaohehe.fragment.main.MainPersonalFragment;
import org.renrora.xiaohehe.util.ParseUtil;
import org.renrora.xiaohehe.util.events.EventUpdatePersonalTab;

public class UserManager {
    /**
     * Hawk keys, each paired with the field of matching meaning below; reset removes every one of
     * them.
     */
    private static final String kUserObjectId = "kUserObjectId";
    private static final String kUserSessionToken = "kUserSessionToken";
    private static final String kUserMobilePhoneNumber = "kUserMobilePhoneNumber";
    private static final String kUserYiqiToken = "kUserYiqiToken";

    private static final String kUserOrder1 = "kUserOrder1";
    private static final String kUserOrder2 = "kUserOrder2";
    private static final String kUserOrder3 = "kUserOrder3";
    private static final String kUserOrder4 = "kUserOrder4";

    private static final String kUserVoucher = "kUserVoucher";

    private static final String kTotalPoints = "kTotalPoints";
    private static final String kNeedSignIn = "kNeedSignIn";
    private static final String kSignInDays = "kSignInDays";
    private static final String kSignInDesc = "kSignInDesc";
    private static final String kPointUrl = "kPointUrl";

    // token远程同步状态
    private static final String kRemoteToken = "kRemoteToken";
    /**
     * Account last bound to the push token: either the user id, or "*" for a logged-out device.
     */
    private static final String kRemoteUserId = "kRemoteUserId";
    private static final String kRemoteCampusId = "kRemoteCampusId";

    private static final String kUnReadCount = "kUnReadCount";

    private static UserManager sInstance = null;

    /**
     * Builds the instance on the first call and returns that same instance afterwards.
     */
    public static UserManager instance() {
        if (sInstance == null) {
            sInstance = new UserManager();
        }
        return sInstance;
    }

    private UserManager() {

    }

    // user data
    private String userId = Hawk.get(kUserObjectId);
    private String sessionToken = Hawk.get(kUserSessionToken);
    private String mobilePhoneNumber = Hawk.get(kUserMobilePhoneNumber);
    /**
     * Not read from Hawk at construction. Only update sets it, writing "" when the response lacks
     * the key, and reset clears it.
     */
    private String yiqiToken;

    private int order1 = Hawk.get(kUserOrder1, 0);
    private int order2 = Hawk.get(kUserOrder2, 0);
    private int order3 = Hawk.get(kUserOrder3, 0);
    private int order4 = Hawk.get(kUserOrder4, 0);

    private int voucher = Hawk.get(kUserVoucher, 0);

    private int totalPoints = Hawk.get(kTotalPoints, 0);
    private boolean needSignIn = Hawk.get(kNeedSignIn, false);
    private int signInDays = Hawk.get(kSignInDays, 0);
    private String signInDesc = Hawk.get(kSignInDesc);
    private String pointsUrl = Hawk.get(kPointUrl);

    // remote info
    private String remoteToken = Hawk.get(kRemoteToken);
    private String remoteUserId = Hawk.get(kRemoteUserId);
    private String remoteCampusId = Hawk.get(kRemoteCampusId);

    /**
     * Stays null until updateUnReadCount stores a map, so callers of getUnReadCount must handle
     * null.
     */
    private Map<String, Integer> unReadCount = Hawk.get(kUnReadCount);

    // getter & setter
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

    /**
     * Merges a profile-and-points response. The identity fields pass their current value as the
     * fallback argument, so a response without objectId keeps the old id. yiqiToken and the points
     * url fall back to "", and the points fields use the two-argument parsers. All ten values are
     * then written in one chain commit. A null map changes nothing.
     */
    public void update(Map data) {
        if (data == null) {
            return;
        }

        userId = ParseUtil.parseString(data, "objectId", userId);
        sessionToken = ParseUtil.parseString(data, "sessionToken", sessionToken);
        mobilePhoneNumber = ParseUtil.parseString(data, "mobilePhoneNumber", mobilePhoneNumber);
        yiqiToken = ParseUtil.parseString(data, "yiqiToken", "");

        totalPoints = ParseUtil.parseInt(data, "points");
        // The server flag says whether the user has already punched in, so it is inverted:
        // punched=true gives needSignIn=false.
        needSignIn = !ParseUtil.parseBoolean(data, "punched");
        signInDays = ParseUtil.parseInt(data, "days");
        signInDesc = ParseUtil.parseString(data, "desc");
        pointsUrl = ParseUtil.parseString(data, "url", "");

        Hawk.chain()
                .put(kUserObjectId, userId)
                .put(kUserSessionToken, sessionToken)
                .put(kUserMobilePhoneNumber, mobilePhoneNumber)
                .put(kUserYiqiToken, yiqiToken)

                .put(kTotalPoints, totalPoints)
                .put(kNeedSignIn, needSignIn)
                .put(kSignInDays, signInDays)
                .put(kSignInDesc, signInDesc)
                .put(kPointUrl, pointsUrl)

                .commit();
    }

    /**
     * Refreshes only the three identity fields after sign-in, keeping the current values for
     * missing keys. Points and orders are left untouched.
     */
    public void updateSignIn(Map data) {
        if (data == null) {
            return;
        }

        userId = ParseUtil.parseString(data, "objectId", userId);
        sessionToken = ParseUtil.parseString(data, "sessionToken", sessionToken);
        mobilePhoneNumber = ParseUtil.parseString(data, "mobilePhoneNumber", mobilePhoneNumber);

        Hawk.chain()
                .put(kUserObjectId, userId)
                .put(kUserSessionToken, sessionToken)
                .put(kUserMobilePhoneNumber, mobilePhoneNumber)
                .commit();
    }

    public int getOrder1() {
        return order1;
    }

    public int getOrder2() {
        return order2;
    }

    public int getOrder3() {
        return order3;
    }

    public int getOrder4() {
        return order4;
    }

    /**
     * Reads the counts keyed "1" to "4" into order1 to order4. For example, {"1":2,"3":5} sets
     * order1=2 and order3=5, while order2 and order4 get whatever parseInt returns for a missing
     * key.
     */
    public void updateOrder(Map data) {
        if (data == null) {
            return;
        }

        order1 = ParseUtil.parseInt(data, "1");
        order2 = ParseUtil.parseInt(data, "2");
        order3 = ParseUtil.parseInt(data, "3");
        order4 = ParseUtil.parseInt(data, "4");

        Hawk.chain()
                .put(kUserOrder1, order1)
                .put(kUserOrder2, order2)
                .put(kUserOrder3, order3)
                .put(kUserOrder4, order4)
                .commit();
    }

    public int getVoucher() {
        return voucher;
    }

    /**
     * Takes the voucher count from the "count" key and persists it with a single put.
     */
    public void updateVoucher(Map data) {
        if (data == null) {
            return;
        }

        voucher = ParseUtil.parseInt(data, "count");

        Hawk.put(kUserVoucher, voucher);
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

    /**
     * Parses points the same way as update, except that the url keeps the current pointsUrl when
     * absent instead of becoming "".
     */
    public void updatePoints(Map data) {
        if (data == null) {
            return;
        }

        totalPoints = ParseUtil.parseInt(data, "points");
        needSignIn = !ParseUtil.parseBoolean(data, "punched");
        signInDays = ParseUtil.parseInt(data, "days");
        signInDesc = ParseUtil.parseString(data, "desc");
        pointsUrl = ParseUtil.parseString(data, "url", pointsUrl);

        Hawk.chain()
                .put(kTotalPoints, totalPoints)
                .put(kNeedSignIn, needSignIn)
                .put(kSignInDays, signInDays)
                .put(kSignInDesc, signInDesc)
                .put(kPointUrl, pointsUrl)
                .commit();
    }

    /**
     * Compares the token saved after a successful binding with the token the push SDK reports now.
     * It is false when nothing was saved, for example right after reset.
     */
    public boolean isTokenSynchronized(Context context) {
        return (remoteToken != null) && (remoteToken.equals(XGPushConfig.getToken(context)));
    }

    /**
     * A logged-out device is bound under "*". So userId null with remoteUserId "*" counts as
     * synchronized, while userId "abc" with remoteUserId "*" does not, which forces a rebind after
     * login.
     */
    public boolean isUserIdSynchronized() {
        return (remoteUserId != null) && ((userId == null) ? "*".equals(remoteUserId) : userId.equals(remoteUserId));
    }

    /**
     * True only when the campus id last accepted by the server equals the current campus id.
     */
    public boolean isCampusIdSynchronized() {
        return (remoteCampusId != null) && (remoteCampusId.equals(CampusManager.instance().getCampusId()));
    }

    /**
     * Registers the push token again when either the token or the bound account is out of date,
     * using the user id, or "*" when logged out. On success the token and account are persisted.
     * Failures are ignored, so a later call tries again.
     */
    public static void bindTokenWithUser(Context context) {
        if (!instance().isTokenSynchronized(context) || !instance().isUserIdSynchronized()) {
            // Declared final so the callback persists exactly the account that was registered.
            final String account = (instance().userId == null) ? "*" : instance().userId;
            XGPushManager.registerPush(context, account, new XGIOperateCallback() {
                @Override
                public void onSuccess(final Object token, int flag) {
                    Hawk.chain()
                            .put(kRemoteToken, token)
                            .put(kRemoteUserId, account)
                            .commit();
                }

                @Override
                public void onFail(Object data, int errCode, String msg) {

                }
            });
        }
    }

    /**
     * Sends the device's city and campus in a PUT to pushes/<token>. This happens only when the
     * campus is out of date and the push SDK already has a token; with no token nothing is sent,
     * and a later call has to retry.
     */
    public static void bindTokenWithCampus(Context context) {
        if (!instance().isCampusIdSynchronized()) {
            final String token = XGPushConfig.getToken(context);
            if (token != null) {
                // Read before the request, so the value persisted on success is the one that was
                // sent.
                final String campusId = CampusManager.instance().getCampusId();
                Map params = new HashMap();
                params.put("city", CampusManager.instance().getCampusCity());
                params.put("campus", campusId);
                Api.call(null, "PUT", String.format("pushes/%s", token), params, null,
                        new Api.Callback<Map>() {
                            @Override
                            public void onSuccess(Map response, String tag) {
                                Hawk.put(kRemoteCampusId, campusId);
                            }

                            @Override
                            public void onFail(String errorMsg) {

                            }
                        });
            }
        }
    }

    /**
     * Replaces the whole map rather than merging entries, then persists it.
     */
    public void updateUnReadCount(Map<String, Integer> unReadCount) {
        this.unReadCount = unReadCount;
        Hawk.put(kUnReadCount, unReadCount);
    }

    public Map<String, Integer> getUnReadCount() {
        return unReadCount;
    }

    // helper
    public static boolean hasLoggedIn() {
        // Login is judged by a non-null user id alone; the session token is not checked.
        return UserManager.instance().getUserId() != null;
    }

    /**
     * Returns true when logged in. Otherwise it opens the login page in LOGIN mode and returns
     * false so the caller can stop.
     */
    public static boolean checkLogin(Activity activity) {
        if (!UserManager.hasLoggedIn()) {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("page_enum", LoginActivity.Page.LOGIN);
            activity.startActivity(intent);
            return false;
        }

        return true;
    }

    public static void logout(Context context) {
        // clear web cookies
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();

        // clear user data
        UserManager.instance().reset();
    }

    /**
     * Sets every field back to null, zero or false and removes every key from Hawk, including the
     * push-binding state. After reset, all three Synchronized checks return false.
     */
    private void reset() {
        userId = null;
        sessionToken = null;
        mobilePhoneNumber = null;
        yiqiToken = null;

        Hawk.remove(kUserObjectId, kUserSessionToken, kUserMobilePhoneNumber, kUserYiqiToken);

        order1 = 0;
        order2 = 0;
        order3 = 0;
        order4 = 0;

        Hawk.remove(kUserOrder1, kUserOrder2, kUserOrder3, kUserOrder4);

        voucher = 0;
        Hawk.remove(kUserVoucher);

        totalPoints = 0;
        needSignIn = false;
        signInDays = 0;
        signInDesc = null;
        pointsUrl = null;

        Hawk.remove(kTotalPoints, kNeedSignIn, kSignInDays, kSignInDesc, kPointUrl);

        remoteToken = null;
        remoteUserId = null;
        remoteCampusId = null;

        Hawk.remove(kRemoteToken, kRemoteUserId, kRemoteCampusId);

        unReadCount = null;
        Hawk.remove(kUnReadCount);
    }

    /**
     * Handles an expired session. Logging out first leaves userId null and the binding state
     * empty, so bindTokenWithUser then rebinds the token to "*". Only after that are the two
     * events posted and the login page opened. A null activity does nothing.
     */
    public static void tokenOverdue(Activity activity) {
        if (activity != null) {
            // first
            logout(activity);
            bindTokenWithUser(activity.getApplicationContext());

            // then
            EventBus.getDefault().post(new EventUpdatePersonalTab());
            EventBus.getDefault().post(new MainPersonalFragment.EventTokenOverdue());

            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("page_enum", LoginActivity.Page.LOGIN);
            activity.startActivity(intent);
        }
    }
}
