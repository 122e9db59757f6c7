/*
 * Sends the app's HTTP calls to one API server and hands each outcome back on the Android main
 * thread. call builds a signed request through buildRequest and getHeaders, runs it asynchronously
 * on a shared OkHttpClient, and turns the JSON reply into exactly one Callback event: success,
 * failure or token overdue. The body's "code" field picks the branch: 1 means the session expired,
 * 0 carries "result", and any other value carries "error". The batch helpers build sub-request
 * paths and pull each sub-response's body or error message out of a list by index. init must run
 * first so the app and version headers have values.
 */
package sh.diqi.core.network;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import sh.diqi.core.application.BaseApplication;
import sh.diqi.core.manager.LocationManager;
import sh.diqi.core.manager.UserManager;
import sh.diqi.core.util.GlobalUtil;
import sh.diqi.core.util.ParseUtil;

/**
 * Holds only static state and helpers, so all requests in the process share one client, one
 * handler and one app identity.
 */
public class Api {

    public static final String TAG = "Api";

    /**
     * When true, logs headers, URLs, bodies and responses and adds the debug header; as false
     * every such branch is skipped.
     */
    private final static Boolean DEBUG = false;

    /**
     * Created on the first call and reused by every later request, so the timeouts set there apply
     * to all of them.
     */
    private static OkHttpClient httpClient = null;
    /**
     * Bound to the main looper, so every Callback method runs on the UI thread whatever thread
     * OkHttp finished on.
     */
    private static Handler mainHandler;

    private static String appId;
    private static String version;

    /**
     * Only two exact package names set appId and version; for any other name both stay null.
     */
    public static void init(String packageName, String versionName) {
        if (packageName.equals("org.renrora.xiaohehe")) {
            appId = "XHH2";
            version = versionName;
        } else if (packageName.equals("sh.diqi.fadaojia")) {
            appId = "FDJ2";
            version = versionName;
        }
    }

    public final static String AUTHORITY = "api.service.example";

    /**
     * The system property "xiaohehe.api" (e.g. "http://127.0.0.1:8080") replaces the scheme and
     * authority of every request, to point the app at another server.
     */
    public final static String SERVER_PROPERTY = "xiaohehe.api";

    //method
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    public static final String METHOD_PUT = "PUT";
    public static final String METHOD_PATCH = "PATCH";
    public static final String METHOD_DELETE = "DELETE";

    //api
    public static final String RES_REGISTER = "users/register";
    public static final String RES_RESET = "users/resetpassword";
    public static final String RES_USERS_LOGIN = "users/login";
    public static final String RES_VERIFICATION_REQ = "verifications/requestcode";
    /**
     * Paths with %s placeholders are not filled in this class; call sends whatever path string it
     * is given.
     */
    public static final String RES_USERS = "users/%s";

    public static final String RES_POSTS = "posts";
    public static final String RES_POST = "posts/%s";

    public static final String RES_HOME_ITEMS = "items/home";

    public static final String RES_PAGES_HOME = "home";

    public static final String RES_ITEM = "items/%s";//商品
    public static final String RES_ITEMS = "items/list";//商品
    public static final String RES_ITEMS_ORDER = "items/order";//商品
    public static final String RES_ITEMS_SEARCH = "items/search";//搜索

    public static final String RES_CATEGORIES = "categories";//分类
    public static final String RES_COUPONS = "coupons";//优惠券
    public static final String RES_COUPONS_COUNT = "coupons/count?shop=%s&status=1";//优惠券数量

    public static final String RES_SHOPS = "shops";//店铺
    public static final String RES_SHOPS_INFO = "shops/%s";//店铺信息
    public static final String RES_SHOPS_DELIVERY = "shops/%s/delivery";//配送

    public static final String RES_CAMPUSES_NEAR = "campuses/near";//最近校区
    public static final String RES_BUILDINGS = "buildings";

    public static final String RES_ADDRESSES = "addresses/list";//收货地址
    public static final String RES_ADDRESSES_CREATE = "addresses/create";//收货地址
    public static final String RES_ADDRESSES_DEFAULT = "addresses/default";//收货地址
    public static final String RES_ADDRESSES_MODIFY = "addresses/update";//收货地址
    public static final String RES_ADDRESSES_DELETE = "addresses/delete";//收货地址

    public static final String RES_POINTS_PUNCH = "points/punch";//打卡签到

    public static final String RES_ORDERS_COUNT = "orders/count";
    public static final String RES_ORDERS_LIST = "orders/list";
    public static final String RES_ORDERS_PREPAY = "orders/prepay";

    public static final String RES_ORDERS_CANCEL = "trades/cancel";//取消订单
    public static final String RES_COMMIT = "trades/commit";//提交订单
    public static final String RES_SUBMIT_ORDER = "orders/%s";//提交订单
    public static final String RES_PRECOMMIT= "trades/precommit";//结算
    public static final String RES_ORDER_PAY = "orders/%s/pay";//支付
    public static final String RES_ORDERS_FINISH = "orders/%s/finish";//完成订单
    public static final String RES_PAID = "orders/%s/paid";//已支付
    public static final String RES_TRADES_COUNT = "trades/count";//订单数量
    public static final String RES_TRADES_LIST = "trades/list";//订单列表
    public static final String RES_TRADES_QUERY = "trades/query";//订单查询
    public static final String RES_TANG_ORDERS_CANCEL = "orders/cancel";//取消订单
    public static final String RES_TANG_ORDERS_QUERY = "orders/query";//订单查询
    public static final String RES_CITIES_NEAR= "cities/near";//最近城市
    public static final String RES_CITIES_CURRENT= "cities/current";//当前城市
    public static final String RES_PAYMENTS_LIST= "payments/list";//支付手段列表
    public static final String RES_PAY = "trades/prepay";//预支付

    public static final String RES_CART= "cart";//购物车
    public static final String RES_CART_ITEM_QUANTITY= "cart/shops/%s/items/%s";//购物车

    public static final String RES_SHARE_ITEM = "shares/item";//商品
    public static final String RES_SHARES_APP = "meta/app";//app

    public static final String RES_SHARE_APP = "shares/app";
    public static final String RES_SHARES_ORDER = "meta/order";

    public static final String RES_PUSHES = "pushes/bind";//推送

    public static final String VERSION_UPDATE = "versions";//版本

    /**
     * A batch is one POST whose body lists sub-requests, each a map keyed by path, method and
     * body.
     */
    public final static String BATCH = "batch";//批量
    //batch request parameter
    public final static String BATCH_PATH = "path";
    public final static String BATCH_METHOD = "method";
    public final static String BATCH_BODY = "body";

    //common request parameter
    public static final String KEY_LIMIT = "limit";
    public static final String KEY_OFFSET = "offset";
    public static final String KEY_FIELDS = "fields";
    public static final String KEY_ORDER= "order";
    public static final String KEY_STATUS= "status";

    public static final String CITIES = "cities";
    public static final String CITIES_HOT = "cities?hot=(0:)";
    public static final String SHOPS = "cities/%s/shops";//店铺

    //json
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");


    /**
     * Uses the same "/api/c/" prefix call adds, so a sub-request addresses the same resource a
     * direct call would, e.g. "items/home" becomes "/api/c/items/home".
     */
    public static String makeBatchPath(String path) {
        return "/api/c/" + path;
    }

    /**
     * Pairs are joined as key=value with "&" in the map's iteration order and are not URL-encoded;
     * {"limit":"10"} on "posts" gives "/api/c/posts?limit=10", and an empty map leaves a trailing
     * "?".
     */
    public static String makeBatchPath(String path, Map<String, String> params) {
        List<String> args = new ArrayList<>();
        for (String key : params.keySet()) {
            args.add(key + "=" + params.get(key));
        }
        String paramsStr = TextUtils.join("&", args);
        return "/api/c/" + path + "?" + paramsStr;
    }

    /**
     * Returns a sub-response's body map only when its own status code is 2xx; a null list, an
     * out-of-range index or any other code all give null, so callers cannot tell those cases apart
     * here.
     */
    public static Map parseBatchBody(List<Map> responses, int index) {
        if (responses != null && index >= 0 && index < responses.size()) {
            Map response = responses.get(index);
            int code = ParseUtil.parseInt(response, "code");
            if (code >= 200 && code < 300) {
                return ParseUtil.parseMap(response, BATCH_BODY);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Same checks as parseBatchBody, but reads the body as a list of maps for sub-requests that
     * return arrays.
     */
    public static List<Map> parseBatchBodyList(List<Map> responses, int index) {
        if (responses != null && index >= 0 && index < responses.size()) {
            Map response = responses.get(index);
            int code = ParseUtil.parseInt(response, "code");
            if (code >= 200 && code < 300) {
                return ParseUtil.parseMapList(response, BATCH_BODY);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns "" for a 2xx sub-response and the body's "message" (or "" if absent) otherwise; only
     * a null list or a bad index gives the fixed fallback text.
     */
    public static String parseBatchErrorMessage(List<Map> responses, int index) {
        if (responses != null && index >= 0 && index < responses.size()) {
            Map response = responses.get(index);
            int code = ParseUtil.parseInt(response, "code");
            if (code >= 200 && code < 300) {
                return "";
            } else {
                Map body = ParseUtil.parseMap(response, Api.BATCH_BODY);
                String message = ParseUtil.parseString(body, "message", "");
                return message;
            }
        } else {
            return "请求失败";
        }
    }


    /**
     * The sub-request list goes under the single key "requests" and is POSTed to "batch"; the
     * callback receives the whole batch result.
     */
    public static <T> Call callBatch(List<Map> requests, final Callback<T> callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("requests", requests);
        return Api.call(Api.METHOD_POST, Api.BATCH, null, params, callback);
    }

    /**
     * Returns the enqueued Call so the caller can cancel it; params become query parameters and
     * body becomes the JSON payload for POST, PUT and PATCH.
     */
    public static <T> Call call(String method, final String path, Map<String, Object> params,
                                final Map<String, Object> body, final Callback<T> callback) {
        if (httpClient == null) {
            // default TLS certificate and hostname verification
            httpClient = new OkHttpClient();

            httpClient.setConnectTimeout(10, TimeUnit.SECONDS);

            httpClient.setReadTimeout(10, TimeUnit.SECONDS);
        }

        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        // A non-empty path gets the "/api/c/" prefix, e.g. "posts" becomes "/api/c/posts"; a null
        // or empty path gives "" and the request goes to the server root.
        String resource = !TextUtils.isEmpty(path) ? "" + "/api/c/" + path : "";
        final Request request = buildRequest(method, resource, params, body);
        if (DEBUG) Log.e(TAG, "headers:\n" + request.headers().toString());
        Call call = httpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {

            @Override
            public void onFailure(Request failedRequest, final IOException exception) {
                if (DEBUG) Log.e(TAG, "onFailure");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Connectivity is checked first, so while offline the offline message wins
                        // over whatever exception type arrived.
                        if (!BaseApplication.getInstance().isNetworkConnected()) {
                            callback.onFail("网络请求失败,请检查您的网络");
                        } else if (exception instanceof UnknownHostException) {
                            callback.onFail("网络异常,请稍后再试");
                        } else if (exception instanceof InterruptedIOException) {
                            callback.onFail("连接超时,请稍后再试");
                        } else if (exception instanceof ConnectException) {
                            callback.onFail("网络异常,请稍后再试");
                        } else {
                            // Any other IOException passes its own message through, which may be
                            // null.
                            callback.onFail(exception.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                if (response.isSuccessful()) {// 200-300
                    // The body is read here on the background thread because reading it does
                    // network I/O, and it can be consumed only once.
                    final String responseBody = response.body().string();
                    if (DEBUG) Log.e(TAG, "success==>" + responseBody);

                    Map json = null;
                    try {
                        // A body that is not valid JSON, or whose top level is an array, leaves
                        // json null through the caught exception and ends in the parse-failure
                        // message.
                        json = (Map) JSONObject.parse(responseBody);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (json != null) {
                        int code = ParseUtil.parseInt(json, "code");
                        //登录token过期
                        if (code == 1) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onTokenOverdue();
                                }
                            });

                        } else if (code == 0) {
                            // The result is unchecked-cast to T, so the caller's type argument
                            // must match the JSON shape, a Map for an object or a List for an
                            // array.
                            final Object result = json.get("result");
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (result == null) {
                                        callback.onFail("请求出错");
                                    } else {
                                        // The Link response header is passed through as-is, null
                                        // when the server sends none.
                                        callback.onSuccess((T) result, response.headers().get("Link"));
                                    }
                                }
                            });
                        } else {
                            // Any code other than 0 or 1 reports the body's "error" text, or a
                            // fixed message if the field is missing.
                            final String error = ParseUtil.parseString(json, "error");
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (error == null) {
                                        callback.onFail("好像哪里出错了");
                                    } else {
                                        callback.onFail(error);
                                    }
                                }
                            });
                        }
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFail("解析失败");
                            }
                        });
                    }
                } else {
                    // Non-2xx bodies are also read off the main thread before posting, for the
                    // same reason as the success path.
                    final String responseBody = response.body().string();
                    if (DEBUG) Log.e(TAG, "fail==>" + responseBody);

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Map json = null;
                            try {
                                json = (Map) JSONObject.parse(responseBody);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // The raw body is the message only when it fails to parse; a parsed
                            // body without "message" falls to the HTTP reason phrase, then to a
                            // fixed text.
                            String errorMessage = responseBody;
                            if (json != null) {
                                errorMessage = ParseUtil.parseString(json, "message");
                            }
                            if (errorMessage == null) {
                                errorMessage = response.message();
                            }
                            if (errorMessage == null) {
                                errorMessage = "请求失败";
                            }
                            callback.onFail(errorMessage);
                        }
                    });
                }
            }
        });
        return call;
    }

    /**
     * The path here already carries the "/api/c/" prefix and no query string, so the signature
     * covers method, path and time but not query parameters or body.
     */
    private static Request buildRequest(String method, String path,
                                        Map<String, Object> params, Map<String, Object> body) {
        // Unix time in whole seconds; the same string is signed and sent as X-diqi-TimeStamp, so
        // the two always agree.
        String timeStamp = "" + System.currentTimeMillis() / 1000L;
        // For GET on "/api/c/posts" at second 100 the signed text is "GET/api/c/posts,100".
        String content = method + path + "," + timeStamp;
        Map<String, String> headers = getHeaders(md5(content), timeStamp);

        Request.Builder builder = new Request.Builder();
        builder.headers(Headers.of(headers));

        Uri.Builder uriBuilder = new Uri.Builder();
        // Without the system property the base is https plus AUTHORITY; with it, only its scheme
        // and authority are used and the given path replaces any path it had.
        Uri server = Uri.parse(System.getProperty(SERVER_PROPERTY, "https://" + AUTHORITY));
        uriBuilder.scheme(server.getScheme()).encodedAuthority(server.getEncodedAuthority()).path(path);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Null values are skipped and the rest are sent via toString, so a List value
                // becomes its toString form in one parameter.
                if (entry.getValue() != null) {
                    uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue().toString());
                }
            }
        }
        Uri uri = uriBuilder.build();

        if (DEBUG) Log.e(TAG, method + " = " + uri.toString());

        builder.url(uri.toString());

        // A null body is sent as "{}" on POST, PUT and PATCH, so those requests always carry a
        // JSON object.
        if (body == null) {
            body = new HashMap<>();
        }

        // GET and DELETE send no body; any other method string leaves OkHttp's default GET.
        if (METHOD_GET.equals(method)) {
            builder.get();
        } else if (METHOD_DELETE.equals(method)) {
            builder.delete();
        } else if (METHOD_POST.equals(method)) {
            String data = JSONObject.toJSONString(body);
            if (DEBUG) Log.e(TAG, "body = " + data);
            builder.post(RequestBody.create(JSON, data));
        } else if (METHOD_PUT.equals(method)) {
            String data = JSONObject.toJSONString(body);
            if (DEBUG) Log.e(TAG, "body = " + data);
            builder.put(RequestBody.create(JSON, data));
        } else if (METHOD_PATCH.equals(method)) {
            String data = JSONObject.toJSONString(body);
            if (DEBUG) Log.e(TAG, "body = " + data);
            builder.patch(RequestBody.create(JSON, data));
        }
        return builder.build();
    }

    /**
     * Read fresh on every request, so a login, logout or location change applies to the next call
     * without resetting anything.
     */
    public static Map<String, String> getHeaders(String signature, String timeStamp) {
        Map<String, String> headers = new HashMap<>();

        headers.put("X-diqi-UUID", GlobalUtil.getUUID());
        headers.put("X-diqi-Platform", "Android");
        headers.put("X-diqi-Version", version);
        headers.put("X-diqi-app", appId);
        headers.put("X-diqi-TimeStamp", timeStamp);
        if (DEBUG) {
            headers.put("X-diqi-debug", "debug");
        }

        // The bearer header is present only while a session token exists, which is how the
        // server's code 1 reply ties to an expired login.
        if (UserManager.instance().getSessionToken() != null) {
            headers.put("authorization", String.format("Bearer %s",
                    UserManager.instance().getSessionToken()));
        }

        // A null signature omits the header, but md5 returns "" on failure, so call always sends
        // the header, possibly empty.
        if (signature != null) {
            headers.put("X-diqi-Signature", signature);
        }
        if (LocationManager.instance().getCoordinate() != null) {
            headers.put("Geo-Position", LocationManager.instance().getCoordinate());
        }
        return headers;
    }

    /**
     * Produces 32 lowercase hex characters; each byte is masked to 0..255 and padded, so byte 10
     * gives "0a" and byte -1 gives "ff".
     */
    private static String md5(String string) {
        String md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(string.getBytes());
            byte[] digest = md.digest();
            StringBuilder result = new StringBuilder();
            for (byte digestByte : digest) {
                String temp = Integer.toHexString(0xFF & digestByte);
                while (temp.length() < 2) {
                    temp = "0" + temp;
                }
                result.append(temp);
            }
            md5 = result.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }

    /**
     * call delivers exactly one of these per request, always on the main thread.
     */
    public interface Callback<T> {
        void onSuccess(T result, String link);

        void onFail(String error);

        void onTokenOverdue();
    }
}
