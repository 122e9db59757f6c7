/*
 * Turns a tapped home-screen item into navigation. handleItemClick reads the item's public flag,
 * title, type and schemes list. A logged-out user tapping a non-public item is sent to the login
 * page. Otherwise each scheme URI is tried in order: xiaohehe URIs on the deeplink authority open
 * in the web view, and one-segment xiaohehe paths open market lists, orders, coupons, the sign-in
 * call or a main tab. Two-segment items or shops paths open a single object, and http or https
 * URIs open in the web view. The first match starts its action and returns, and if nothing matches
 * nothing happens.
 */
package org.renrora.xiaohehe.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.activity.LoginActivity;
import org.renrora.xiaohehe.activity.MainTabBarActivity;
import org.renrora.xiaohehe.activity.MarketActivity;
import org.renrora.xiaohehe.activity.OrdersActivity;
import org.renrora.xiaohehe.activity.VoucherActivity;
import org.renrora.xiaohehe.activity.WebActivity;
import org.renrora.xiaohehe.widget.ProgressHUD;

import sh.diqi.core.manager.UserManager;
import sh.diqi.core.network.Api;
import sh.diqi.core.util.ParseUtil;

public class SchemeUtil {

    /**
     * Scheme, authority and first path segments recognized by handleItemClick.
     */
    public static  final String SCHEME_XIAOHEHE = "xiaohehe";
    public static final String AUTHORITY_YIQIXXX = "deeplink.example";

    public static  final String SCHEME_HTTPS = "https";
    public static  final String SCHEME_HTTP = "http";

    public static final String PATH_PUNCH = "sign";
    public static final String PATH_ORDER = "orders";
    public static final String PATH_COUPON = "coupons";
    public static final String PATH_POSTS = "posts";
    public static final String PATH_ITEMS = "items";
    public static final String PATH_SHOPS = "shops";
    public static final String PATH_CART = "cart";
    public static final String PATH_PERSONAL = "person";
    public static final String PATH_MARKET = "market";


    public static void handleItemClick(final Map item, final Activity activity) {
        // Missing fields fall back to false, an empty title and type -1.
        boolean isPulic = ParseUtil.parseBoolean(item, "public");
        if(isPulic || UserManager.hasLoggedIn()) {
            String title = ParseUtil.parseString(item, "title", "");
            int homeType = ParseUtil.parseInt(item, "type", -1);
            // A missing schemes field gives an empty list, so the loop does nothing.
            for(String uri : ParseUtil.parseStringList(item, "schemes")) {
                Uri u = Uri.parse(uri);
                List<String> paths = u.getPathSegments();
                HashMap<String, String> queryArgs = new HashMap<>();
                if(u.getQuery() != null) {
                    // Splits on "&" and "=" without URL decoding, and skips pairs with no value. A
                    // value containing "=" keeps only the part before it, so "a=1&b&c=x=y" gives
                    // {a:1, c:x}. A repeated key keeps its last value.
                    for(String arg : u.getQuery().split("&")) {
                        String[] tokens = arg.split("=");
                        if(tokens.length >= 2) {
                            queryArgs.put(tokens[0], tokens[1]);
                        }
                    }
                }
                String scheme = u.getScheme();
                if(SCHEME_XIAOHEHE.equals(scheme)) {
                    // The authority is checked before the path, so any URI on the deeplink
                    // authority opens the web view with the full URI.
                    if(AUTHORITY_YIQIXXX.equals(u.getAuthority())) {
                        Intent intent = new Intent(activity, WebActivity.class);
                        intent.putExtra("web_url", uri);
                        intent.putExtra("web_title", title);
                        intent.putExtra("home_type", homeType);
                        activity.startActivity(intent);
                        return;
                    } else if(paths.size() == 1) {
                        if(PATH_ITEMS.equals(paths.get(0))) {
                            Intent intent = new Intent(activity, MarketActivity.class);
                            // List screens receive the parsed query map as their parameters, plus
                            // the item title.
                            intent.putExtra("arg_target", MarketActivity.TARGET_ITEM_LIST);
                            intent.putExtra("arg_params", queryArgs);
                            intent.putExtra("arg_title", title);
                            activity.startActivity(intent);
                            return;
                        }else if(PATH_SHOPS.equals(paths.get(0))) {
                            Intent intent = new Intent(activity, MarketActivity.class);
                            intent.putExtra("arg_target", MarketActivity.TARGET_SHOP_LIST);
                            intent.putExtra("arg_params", queryArgs);
                            intent.putExtra("arg_title", title);
                            activity.startActivity(intent);
                            return;
                        }else if(PATH_PUNCH.equals(paths.get(0))) {
                            // Signing in posts to points/punch while a progress HUD is shown. On
                            // success, the returned map updates the user's points and the gained
                            // delta is toasted; on failure, the server's reason is toasted.
                            final ProgressHUD progressHud = ProgressHUD.show(activity, "正在签到...");
                            Api.call("POST",
                                    "points/punch",
                                    null,
                                    null,
                                    new Api.Callback() {
                                        @Override
                                        public void onSuccess(Object result, String message) {
                                            Map data = (Map) result;
                                            if (activity != null) {
                                                progressHud.dismiss();
                                                UserManager.instance().updatePoints(data);
                                                Toast.makeText(activity, "获得" + ParseUtil.parseInt(data, "delta") + "个积分", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onFail(String reason) {
                                            if (activity != null) {
                                                progressHud.dismiss();
                                                Toast.makeText(activity, reason, Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onTokenOverdue() {
                                            return;
                                        }
                                    });
                            return;
                        } else if(PATH_ORDER.equals(paths.get(0))) {
                            // Orders open directly, while coupons open only if
                            // UserManager.checkLogin returns true.
                            activity.startActivity(new Intent(activity, OrdersActivity.class));
                            return;
                        }else if(PATH_COUPON.equals(paths.get(0))) {
                            if(UserManager.checkLogin(activity)) {
                                activity.startActivity(new Intent(activity, VoucherActivity.class));
                            }
                            return;
                        }else if(PATH_POSTS.equals(paths.get(0))) {
                            Intent intent = new Intent(activity, MarketActivity.class);
                            intent.putExtra("arg_target", MarketActivity.TARGET_MESSAGE_LIST);
                            intent.putExtra("arg_params", queryArgs);
                            intent.putExtra("arg_title", title);
                            activity.startActivity(intent);
                            return;
                        }else {
                            // Tab paths work only when the caller is the main tab activity: market
                            // selects tab 1, cart tab 2 and person tab 3. Anywhere else, or with
                            // an unknown segment, the loop moves on to the next scheme.
                            if(activity instanceof MainTabBarActivity) {
                                if(PATH_MARKET.equals(paths.get(0))) {
                                    ((MainTabBarActivity) activity).setCurrentTab(1);
                                    return;
                                }else if(PATH_CART.equals(paths.get(0))) {
                                    ((MainTabBarActivity) activity).setCurrentTab(2);
                                    return;
                                }else if(PATH_PERSONAL.equals(paths.get(0))) {
                                    ((MainTabBarActivity) activity).setCurrentTab(3);
                                    return;
                                }
                            }
                        }
                    } else if(paths.size() == 2) {
                        // Two segments name a single object, so .../items/42 opens item 42 with
                        // arg_object_id "42"; any other first segment falls through.
                        if(PATH_ITEMS.equals(paths.get(0))) {
                            Intent intent = new Intent(activity, MarketActivity.class);
                            intent.putExtra("arg_target", MarketActivity.TARGET_ITEM);
                            intent.putExtra("arg_object_id", paths.get(1));
                            activity.startActivity(intent);
                            return;
                        }else if(PATH_SHOPS.equals(paths.get(0))) {
                            Intent intent = new Intent(activity, MarketActivity.class);
                            intent.putExtra("arg_target", MarketActivity.TARGET_SHOP);
                            intent.putExtra("arg_object_id", paths.get(1));
                            activity.startActivity(intent);
                            return;
                        }
                    }
                } else if(SCHEME_HTTPS.equals(scheme) || SCHEME_HTTP.equals(scheme)) {
                    // Web links carry the same extras as the deeplink case.
                    Intent intent = new Intent(activity, WebActivity.class);
                    intent.putExtra("home_type", homeType);
                    intent.putExtra("web_url", uri);
                    intent.putExtra("web_title", title);
                    activity.startActivity(intent);
                    return;
                }
            }

        } else {
            // Opens the login page on its login screen; the schemes are not looked at.
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("page_enum", LoginActivity.Page.LOGIN);
            activity.startActivity(intent);
        }
    }
}
