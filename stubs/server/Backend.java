// Stand-in replacement of the app's backend server, for local runs and tests only.
// It answers the client's `/api/c/...` calls (the backend contract) from memory, starting
// from the seed data in seed.json. Payment services and SMS are simulated: verification codes
// are written to the log, and online payments stay unpaid unless a test calls markPaid().
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.Headers;

import fi.iki.elonen.NanoHTTPD;

import java.io.*;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.*;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Backend {

    static final String PREFIX = "/api/c/";
    /** The picture storage's form upload, where the app sends pictures when pointed at this server. */
    static final String UPLOAD_PATH = "/upload";
    /** Trade status words, indexed by the numeric status (1 ordered .. 5 paying). */
    static final String[] STATUS_WORDS = {"", "ordered", "shipping", "finished", "canceled", "paying"};

    // ---- seed-backed data (mutable: stock changes) ----
    private final Map<String, JSONObject> cities = new LinkedHashMap<String, JSONObject>();
    private final Map<String, JSONObject> shops = new LinkedHashMap<String, JSONObject>();
    private final Map<Integer, JSONObject> categories = new LinkedHashMap<Integer, JSONObject>();
    private final Map<Integer, JSONObject> items = new LinkedHashMap<Integer, JSONObject>();
    private final Map<String, JSONObject> posts = new LinkedHashMap<String, JSONObject>();
    private final JSONArray payments;
    private final JSONArray couponTemplates;
    private final JSONObject postOptions;
    private final JSONObject share;
    private final JSONObject pointsConf;
    private final JSONObject version;

    // ---- runtime state ----
    private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    private final Map<String, User> tokens = new HashMap<String, User>();
    private final Map<String, Code> codes = new HashMap<String, Code>();      // mobile|action
    private final Map<String, String> lastCodes = new HashMap<String, String>();
    private final Map<Integer, Trade> trades = new LinkedHashMap<Integer, Trade>();
    private final Map<String, List<Integer>> bills = new HashMap<String, List<Integer>>();
    private final Map<String, Map<String, Integer>> carts = new HashMap<String, Map<String, Integer>>();
    private final Map<String, String> currentShop = new HashMap<String, String>();
    private final Map<String, String> pushTokens = new HashMap<String, String>();
    private final Map<String, Integer> shopSeq = new HashMap<String, Integer>();
    private int nextUserId = 1, nextAddressId = 1, nextTradeId = 1001, nextCouponId = 1, nextPostId = 1, nextBillId = 1;

    private final Random random = new SecureRandom();
    /** Picture storage: the uploaded files by key, and the key that signs the upload tokens. */
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final String uploadSecret = hex(20);
    private NanoHTTPD http;

    static final class User {
        int id;
        String mobile, passwordHash, lastPunch;
        int points, days;
        final List<JSONObject> addresses = new ArrayList<JSONObject>();
        final List<JSONObject> coupons = new ArrayList<JSONObject>();
        final Set<String> collected = new LinkedHashSet<String>();
    }

    static final class Trade {
        int id, userId, status;
        String shop, nbr, no, payment, remarks, couponId;
        long created;
        JSONArray items;
        double total, fees, discount;
        JSONObject address;
        boolean paid;
    }

    static final class Code { String code; long expires; }

    /** A failure answered inside the envelope (code 1 = log in again, 2 = error message). */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code, http;

        ApiError(int code, int http, String message) {
            super(message, null, false, false);
            this.code = code;
            this.http = http;
        }
    }

    static ApiError err(String message) {
        return new ApiError(2, 200, message);
    }

    /** One call: method, decoded path segments, query (string values), body, headers. */
    static final class Req {
        final String method;
        final String path;
        final String[] seg;
        final JSONObject q;
        JSONObject body = new JSONObject();
        final Headers headers;
        List<String> args = new ArrayList<String>();

        Req(String method, String rawPath, JSONObject q, Headers headers) {
            this.method = method;
            this.q = q;
            this.headers = headers;
            List<String> parts = new ArrayList<String>();
            for (String p : rawPath.split("/")) {
                if (!p.isEmpty()) parts.add(decode(p, false));
            }
            this.seg = parts.toArray(new String[0]);
            this.path = String.join("/", parts);
        }

        String arg(int i) { return args.get(i); }

        String header(String name) { return headers == null ? null : headers.getFirst(name); }
    }

    // ---- Start / stop ----

    /** Builds the state from a seed object (a private copy is taken). */
    public Backend(JSONObject seedIn) {
        JSONObject seed = JSON.parseObject(seedIn.toJSONString(), Feature.OrderedField);
        for (Object o : arr(seed, "cities")) cities.put(((JSONObject) o).getString("id"), (JSONObject) o);
        for (Object o : arr(seed, "shops")) shops.put(((JSONObject) o).getString("id"), (JSONObject) o);
        for (Object o : arr(seed, "categories")) categories.put(((JSONObject) o).getInteger("id"), (JSONObject) o);
        for (Object o : arr(seed, "items")) items.put(((JSONObject) o).getInteger("id"), (JSONObject) o);
        payments = arr(seed, "payments");
        couponTemplates = arr(seed, "coupons");
        postOptions = obj(seed, "postOptions");
        share = obj(seed, "share");
        pointsConf = obj(seed, "points");
        version = obj(seed, "version");
        for (Object o : arr(seed, "users")) {
            JSONObject su = (JSONObject) o;
            nextUserId = Math.max(nextUserId, su.getIntValue("id"));
            User u = newUser(su.getString("mobile"), su.getString("password"));
            u.points = su.getIntValue("points");
            u.days = su.getIntValue("days");
            for (Object a : arr(su, "addresses")) addAddress(u, (JSONObject) a);
        }
        long now = System.currentTimeMillis();
        for (Object o : arr(seed, "posts")) {
            JSONObject sp = (JSONObject) o;
            JSONObject p = new JSONObject(true);
            p.putAll(sp);
            long created = now + sp.getLongValue("createdDays") * 86400000L;
            p.put("created", created);
            p.put("updated", created);
            if (!p.containsKey("status")) p.put("status", 1);
            posts.put(p.getString("objectId"), p);
        }
    }

    /** Reads the seed from the classpath resource /server/seed.json, else stubs/server/seed.json. */
    public static JSONObject loadSeed() {
        try (InputStream in = Backend.class.getResourceAsStream("/server/seed.json")) {
            byte[] data = in != null ? readAll(in) : Files.readAllBytes(new File("stubs/server/seed.json").toPath());
            return JSON.parseObject(new String(data, StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new UncheckedIOException("seed.json not found (classpath /server/seed.json or stubs/server/seed.json)", e);
        }
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with the default seed. */
    public static Backend start(int port) {
        Backend b = new Backend(loadSeed());
        b.listen(port);
        return b;
    }

    // NanoHTTPD sends header names as given; the picture storage library reads "X-Reqid" only so.
    private void listen(int port) {
        http = new NanoHTTPD("127.0.0.1", port) {
            @Override
            public Response serve(IHTTPSession session) {
                return Backend.this.serve(session);
            }

            @Override
            protected boolean useGzipWhenAccepted(Response r) {
                return false;
            }
        };
        try {
            http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getListeningPort();
    }

    public void stop() {
        if (http != null) http.stop();
    }

    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[backend] listening on http://127.0.0.1:" + b.port());
    }

    /** The last verification code written to the log for this mobile (any action), or null. */
    public synchronized String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    /** Test hook: a paying trade (status 5) becomes paid and ordered (status 1). */
    public synchronized boolean markPaid(int tradeId) {
        Trade t = trades.get(tradeId);
        if (t == null || t.status != 5) return false;
        t.status = 1;
        t.paid = true;
        return true;
    }

    /** The file uploaded under this key, or null. */
    public synchronized byte[] uploaded(String key) {
        return uploads.get(key);
    }

    /** Test hook: an ordered trade (status 1) goes out for delivery (status 2). */
    public synchronized boolean markShipped(int tradeId) {
        Trade t = trades.get(tradeId);
        if (t == null || t.status != 1) return false;
        t.status = 2;
        return true;
    }

    // ---- HTTP plumbing, envelope and batch ----

    private NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession ex) {
        String method = ex.getMethod().name();
        String rawPath = ex.getUri();
        String query = ex.getQueryParameterString();
        Headers headers = new Headers();
        ex.getHeaders().forEach(headers::add);
        int status = 200;
        String out;
        try {
            byte[] bodyBytes = new byte[Integer.parseInt(ex.getHeaders().getOrDefault("content-length", "0"))];
            new DataInputStream(ex.getInputStream()).readFully(bodyBytes);
            if (UPLOAD_PATH.equals(rawPath)) return upload(headers, bodyBytes);
            if (!rawPath.startsWith(PREFIX)) throw new ApiError(2, 404, "接口不存在");
            Req r = new Req(method, rawPath.substring(PREFIX.length()),
                    parseQuery(query, false), headers);
            r.body = parseBody(method, new String(bodyBytes, StandardCharsets.UTF_8));
            synchronized (this) {
                Object result = "batch".equals(r.path) && "POST".equals(method) ? batch(r) : route(r);
                out = toJson(env(0, result, null));
            }
        } catch (ApiError e) {
            status = e.http;
            out = toJson(e.http == 200 ? env(e.code, null, e.getMessage())
                    : o("code", e.code, "error", e.getMessage(), "message", e.getMessage()));
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = toJson(o("code", 2, "error", "服务器内部错误", "message", "服务器内部错误"));
        }
        System.out.println("[backend] " + method + " " + rawPath + (query == null ? "" : "?" + query) + " -> " + status
                + (out.length() < 200 ? " " + out : ""));
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.lookup(status), "application/json; charset=utf-8", out);
    }

    // ---- picture storage ----

    /** access key : signature : url-safe base64 of the policy (scope, deadline in seconds). */
    private String upToken(User u) {
        JSONObject policy = o("scope", "posts", "deadline", System.currentTimeMillis() / 1000 + 3600, "user", u.id);
        String encoded = Base64.getUrlEncoder().encodeToString(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
        // The access key is always the fixed text "local", and the signing secret is drawn fresh
        // by each Backend, so only tokens this instance issued pass the check in upload(); a real
        // storage service signs with the account's own key pair.
        return "local:" + sign(encoded) + ":" + encoded;
    }

    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(uploadSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getUrlEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Form upload (multipart token, key, file): keeps the file and answers {key, hash}. */
    private NanoHTTPD.Response upload(Headers headers, byte[] body) {
        int status = 200;
        JSONObject out;
        try {
            Map<String, byte[]> form = multipart(headers.getFirst("Content-Type"), body);
            String[] token = new String(form.getOrDefault("token", new byte[0]), StandardCharsets.UTF_8).split(":");
            if (token.length != 3 || !token[1].equals(sign(token[2]))) throw new ApiError(2, 401, "invalid token");
            JSONObject policy = JSON.parseObject(new String(Base64.getUrlDecoder().decode(token[2]), StandardCharsets.UTF_8));
            if (policy.getLongValue("deadline") < System.currentTimeMillis() / 1000) throw new ApiError(2, 401, "expired token");
            byte[] file = form.get("file");
            if (file == null || file.length == 0) throw new ApiError(2, 400, "file is empty");
            String hash = digest("SHA-1", file);
            String key = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : hash;
            synchronized (this) {
                uploads.put(key, file);
            }
            out = o("key", key, "hash", hash);
        } catch (ApiError e) {
            status = e.http;
            out = o("error", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 400;
            out = o("error", "bad upload");
        }
        System.out.println("[backend] POST " + UPLOAD_PATH + " -> " + status + " " + out);
        NanoHTTPD.Response response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.lookup(status),
                "application/json; charset=utf-8", toJson(out));
        response.addHeader("X-Reqid", hex(8));
        return response;
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) return parts;
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (int start = text.indexOf(boundary); start >= 0; ) {
            int next = text.indexOf("\r\n" + boundary, start + boundary.length());
            int head = text.indexOf("\r\n\r\n", start);
            if (next < 0 || head < 0 || head > next) break;
            String headers = text.substring(start, head);
            int n = headers.indexOf(" name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 7, headers.indexOf('"', n + 7));
                parts.put(name, text.substring(head + 4, next).getBytes(StandardCharsets.ISO_8859_1));
            }
            start = next + 2;
        }
        return parts;
    }

    private static JSONObject env(int code, Object result, String error) {
        return o("code", code, "result", result, "error", error);
    }

    /** POST batch {requests:[{method, path:"/api/c/x?k=v"}]} → [{code:http, body}] in order. */
    private Object batch(Req r) {
        JSONArray requests = r.body.getJSONArray("requests");
        if (requests == null) throw err("缺少 requests");
        JSONArray out = new JSONArray();
        for (Object o : requests) {
            JSONObject sub = (JSONObject) o;
            String method = str(sub, "method") == null ? "GET" : str(sub, "method").toUpperCase();
            String p = str(sub, "path") == null ? "" : str(sub, "path");
            if (p.startsWith(PREFIX)) p = p.substring(PREFIX.length());
            else if (p.startsWith("api/c/")) p = p.substring(6);
            int qi = p.indexOf('?');
            Req sr = new Req(method, qi < 0 ? p : p.substring(0, qi),
                    parseQuery(qi < 0 ? null : p.substring(qi + 1), true), r.headers);
            if (sub.get("body") instanceof JSONObject) sr.body = sub.getJSONObject("body");
            try {
                out.add(o("code", 200, "body", route(sr)));
            } catch (ApiError e) {
                int code = e.code == 1 ? 401 : e.http != 200 ? e.http : 400;
                out.add(o("code", code, "body", o("code", e.code, "message", e.getMessage())));
            } catch (RuntimeException e) {
                e.printStackTrace();
                out.add(o("code", 500, "body", o("code", 2, "message", "服务器内部错误")));
            }
        }
        return out;
    }

    private boolean is(Req r, String methods, String pattern) {
        if (!methods.contains(r.method)) return false;
        String[] p = pattern.split("/");
        if (p.length != r.seg.length) return false;
        List<String> args = new ArrayList<String>();
        for (int i = 0; i < p.length; i++) {
            if (p[i].equals("*")) args.add(r.seg[i]);
            else if (!p[i].equals(r.seg[i])) return false;
        }
        r.args = args;
        return true;
    }

    private Object route(Req r) {
        JSONObject q = r.q, b = r.body;
        // accounts
        if (is(r, "POST", "users/login")) return login(b);
        if (is(r, "POST", "verifications/requestcode")) return requestCode(b);
        if (is(r, "POST", "users/register")) return register(b);
        if (is(r, "POST", "users/resetpassword")) return resetPassword(b);
        if (is(r, "GET", "users/*")) return userInfo(r, r.arg(0));
        if (is(r, "GET", "token") || is(r, "GET", "token/refresh")) return imToken(r);
        // location and shop choice
        if (is(r, "GET", "cities")) return cityList();
        if (is(r, "GET", "cities/near")) return nearby(r);
        if (is(r, "GET", "cities/*/shops")) return campuses(r.arg(0));
        if (is(r, "GET", "home") || is(r, "GET", "pages/home")) return home(r);
        if (is(r, "POST", "pushes/bind")) return bindPush(r);
        if (is(r, "GET", "buildings")) return buildings(r);
        // market
        if (is(r, "POST", "items/list")) return listItems(b);
        if (is(r, "GET", "items/list") || is(r, "GET", "items")) return listItems(q);
        if (is(r, "POST", "items/search")) return search(b);
        if (is(r, "GET", "items/home")) return homeItems(r);
        if (is(r, "GET", "items/order")) return orderItems(r);
        if (is(r, "GET", "items/*")) return itemJson(item(r.arg(0)));
        if (is(r, "GET", "categories")) return categoryList(q);
        if (is(r, "GET", "shops")) return shopList(q);
        if (is(r, "GET", "shops/*")) return shopJson(shop(r.arg(0)));
        if (is(r, "GET", "shops/*/delivery")) return arr(shop(r.arg(0)), "delivery");
        // cart
        if (is(r, "PUT,POST", "cart/shops/*/items/*")) return cartPut(r, r.arg(0), r.arg(1));
        if (is(r, "GET", "cart")) return cartGet(r);
        // checkout, pay, orders
        if (is(r, "POST", "trades/precommit")) return precommit(r);
        if (is(r, "POST", "trades/commit")) return commit(r);
        if (is(r, "GET", "payments/list")) return payments;
        if (is(r, "POST", "trades/prepay")) return prepay(tradeById(r), str(b, "payment"));
        if (is(r, "POST", "orders/prepay")) return prepay(tradeByNbr(r), str(b, "payment"));
        if (is(r, "POST", "trades/list") || is(r, "POST", "orders/list")) return listTrades(r, statusOf(b.get("status")));
        if (is(r, "GET,POST", "trades/count") || is(r, "GET,POST", "orders/count")) return countTrades(r);
        if (is(r, "POST", "trades/cancel")) return cancel(tradeById(r));
        if (is(r, "POST", "orders/cancel")) return cancel(tradeByNbr(r));
        if (is(r, "POST", "trades/query")) return paidState(tradeById(r));
        if (is(r, "POST", "orders/query")) return paidState(tradeByNbr(r));
        if (is(r, "POST", "orders/*")) return submitOrder(r);
        if (is(r, "GET", "orders/*/pay")) return billPay(r, r.arg(0));
        if (is(r, "POST", "orders/*/paid")) return billPaid(r, r.arg(0));
        if (is(r, "POST", "orders/*/finish")) return billFinish(r, r.arg(0));
        // addresses
        if (is(r, "POST", "addresses/list")) return needUser(r).addresses;
        if (is(r, "POST", "addresses/create")) return addAddress(needUser(r), r.body);
        if (is(r, "POST", "addresses/update")) return addressUpdate(r);
        if (is(r, "POST", "addresses/delete")) return addressDelete(r);
        if (is(r, "POST", "addresses/default")) return addressDefault(r);
        // coupons, points, sharing, meta
        if (is(r, "GET", "coupons")) return couponList(r);
        if (is(r, "GET", "coupons/count")) return couponCount(r);
        if (is(r, "POST", "points/punch")) return punch(r);
        if (is(r, "GET", "points/info")) return pointsJson(needUser(r));
        if (is(r, "GET", "shares/app") || is(r, "GET", "meta/share")) return share.get("order".equals(str(q, "type")) ? "order" : "app");
        if (is(r, "POST", "meta/app")) return o("status", 1);
        if (is(r, "POST", "meta/order")) return o("status", 0);
        if (is(r, "GET", "versions")) return version;
        // posts
        if (is(r, "GET", "posts")) return postList(r, false);
        if (is(r, "GET", "collection") || is(r, "GET", "posts/collection")) return postList(r, true);
        if (is(r, "GET", "posts/options")) return postOptionsFor(str(q, "type"));
        if (is(r, "GET", "posts/uptoken")) return o("uptoken", upToken(needUser(r)));
        if (is(r, "POST", "posts/create")) return postCreate(r);
        if (is(r, "GET", "posts/*")) return postJson(post(r.arg(0)), optUser(r));
        if (is(r, "POST", "posts/*/collect")) return postCollect(r, r.arg(0));
        throw new ApiError(2, 404, "接口不存在: " + r.method + " " + r.path);
    }

    // ---- Accounts ----

    private User newUser(String mobile, String password) {
        User u = new User();
        u.id = nextUserId++;
        u.mobile = mobile;
        u.passwordHash = sha256(password);
        long now = System.currentTimeMillis() / 1000L;
        for (Object o : couponTemplates) {
            JSONObject t = (JSONObject) o;
            u.coupons.add(o("objectId", "c" + nextCouponId++, "serial", String.format("%010d", random.nextInt(1000000000)),
                    "title", t.getString("title"), "desc", t.getString("desc"), "value", t.getDoubleValue("value"),
                    "required", t.getDoubleValue("required"),
                    "startTime", now + t.getLongValue("startDays") * 86400L,
                    "endTime", now + t.getLongValue("endDays") * 86400L,
                    "status", t.getIntValue("status"), "extra", t.getJSONObject("extra")));
        }
        users.put(u.id, u);
        return u;
    }

    private User userByMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    private JSONObject session(User u) {
        String token = hex(16);
        tokens.put(token, u);
        return o("id", u.id, "token", token, "mobile", u.mobile);
    }

    private User optUser(Req r) {
        String h = r.header("authorization");
        if (h == null) return null;
        h = h.trim();
        if (h.regionMatches(true, 0, "Bearer ", 0, 7)) h = h.substring(7).trim();
        return tokens.get(h);
    }

    private User needUser(Req r) {
        User u = optUser(r);
        if (u == null) throw new ApiError(1, 200, "请先登录");
        return u;
    }

    private static String mobile(JSONObject b) {
        String m = need(b, "mobile", "手机号");
        if (!m.matches("1\\d{10}")) throw err("手机号格式不正确");
        return m;
    }

    private Object login(JSONObject b) {
        String m = mobile(b);
        String pw = need(b, "password", "密码");
        User u = userByMobile(m);
        if (u == null) throw err("该手机号尚未注册");
        if (!u.passwordHash.equals(sha256(pw))) throw err("密码错误");
        return session(u);
    }

    private Object requestCode(JSONObject b) {
        String m = mobile(b);
        String action = str(b, "action") == null ? "register" : str(b, "action");
        if (!action.equals("register") && !action.equals("reset")) throw err("不支持的验证类型: " + action);
        boolean exists = userByMobile(m) != null;
        if (action.equals("register") && exists) throw err("该手机号已注册，请直接登录");
        if (action.equals("reset") && !exists) throw err("该手机号尚未注册");
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.expires = System.currentTimeMillis() + 10 * 60 * 1000L;
        codes.put(m + "|" + action, c);
        lastCodes.put(m, c.code);
        System.out.println("[backend] verification code for " + m + " (" + action + "): " + c.code);
        return o("mobile", m, "action", action, "type", str(b, "type") == null ? "sms" : str(b, "type"), "expires", 600);
    }

    private void checkCode(String mobile, String action, String code) {
        Code c = codes.get(mobile + "|" + action);
        if (c == null || !c.code.equals(code)) throw err("验证码错误");
        if (c.expires < System.currentTimeMillis()) throw err("验证码已过期，请重新获取");
    }

    private static String password(JSONObject b) {
        String pw = need(b, "password", "密码");
        if (pw.length() < 6) throw err("密码至少6位");
        return pw;
    }

    private Object register(JSONObject b) {
        String m = mobile(b);
        String code = need(b, "code", "验证码");
        String pw = password(b);
        if (userByMobile(m) != null) throw err("该手机号已注册，请直接登录");
        checkCode(m, "register", code);
        codes.remove(m + "|register");
        return session(newUser(m, pw));
    }

    private Object resetPassword(JSONObject b) {
        String m = mobile(b);
        String code = need(b, "code", "验证码");
        String pw = password(b);
        User u = userByMobile(m);
        if (u == null) throw err("该手机号尚未注册");
        checkCode(m, "reset", code);
        codes.remove(m + "|reset");
        u.passwordHash = sha256(pw);
        tokens.values().removeIf(x -> x == u);
        return session(u);
    }

    private Object userInfo(Req r, String id) {
        User u = needUser(r);
        if (!id.equals(String.valueOf(u.id)) && !id.equals("me")) throw err("无权查看该用户");
        JSONObject p = pointsJson(u);
        p.put("id", u.id);
        p.put("mobile", u.mobile);
        return p;
    }

    private Object imToken(Req r) {
        User u = optUser(r);
        String uid = str(r.q, "userId") != null ? str(r.q, "userId") : u != null ? String.valueOf(u.id) : null;
        if (uid == null) throw new ApiError(1, 200, "请先登录");
        return o("token", "im-" + hex(16), "userId", uid);
    }

    // ---- Location, shops, home page ----

    private static JSONObject cityJson(JSONObject c) {
        return o("id", c.getString("id"), "name", c.getString("name"), "pinyin", c.getString("pinyin"));
    }

    private JSONObject campusJson(JSONObject s) {
        return o("id", s.getString("id"), "name", s.getString("name"), "pinyin", s.getString("pinyin"),
                "address", s.getString("address"), "district", s.getString("district"),
                "contact", s.getString("contact"), "status", s.getIntValue("campusStatus"), "city", s.getString("city"));
    }

    private Object cityList() {
        JSONArray hot = new JSONArray(), list = new JSONArray();
        List<JSONObject> sorted = new ArrayList<JSONObject>(cities.values());
        Collections.sort(sorted, (x, y) -> x.getString("pinyin").compareTo(y.getString("pinyin")));
        for (JSONObject c : sorted) {
            list.add(cityJson(c));
            if (c.getBooleanValue("hot")) hot.add(cityJson(c));
        }
        return o("hot", hot, "list", list);
    }

    private Object nearby(Req r) {
        double lat = dbl(r.q, "lat", Double.NaN), lng = dbl(r.q, "lng", Double.NaN);
        List<JSONObject> cs = byDistance(cities.values(), lat, lng);
        JSONArray cityOut = new JSONArray(), shopOut = new JSONArray();
        for (JSONObject c : cs) cityOut.add(cityJson(c));
        List<JSONObject> inCity = new ArrayList<JSONObject>();
        for (JSONObject s : shops.values()) {
            if (!cs.isEmpty() && s.getString("city").equals(cs.get(0).getString("id"))) inCity.add(s);
        }
        for (JSONObject s : byDistance(inCity, lat, lng)) shopOut.add(campusJson(s));
        return o("cities", cityOut, "shops", shopOut);
    }

    private static List<JSONObject> byDistance(java.util.Collection<JSONObject> in, final double lat, final double lng) {
        List<JSONObject> out = new ArrayList<JSONObject>(in);
        if (Double.isNaN(lat) || Double.isNaN(lng)) return out;
        Collections.sort(out, Comparator.comparingDouble((JSONObject x) ->
                Math.pow(x.getDoubleValue("lat") - lat, 2) + Math.pow(x.getDoubleValue("lng") - lng, 2)));
        return out;
    }

    private Object campuses(String cityId) {
        if (!cities.containsKey(cityId)) throw err("城市不存在");
        JSONArray list = new JSONArray();
        for (JSONObject s : shops.values()) if (cityId.equals(s.getString("city"))) list.add(campusJson(s));
        return o("list", list);
    }

    private JSONObject shop(String id) {
        JSONObject s = id == null ? null : shops.get(id);
        if (s == null) throw err(id == null ? "缺少店铺" : "店铺不存在: " + id);
        return s;
    }

    private static JSONObject shopRef(JSONObject s) {
        return o("id", s.getString("id"), "objectId", s.getString("id"), "name", s.getString("name"));
    }

    /** Client identities for per-device state: the user (if logged in), then the device UUID. */
    private List<String> clientKeys(Req r) {
        List<String> keys = new ArrayList<String>();
        User u = optUser(r);
        if (u != null) keys.add("u:" + u.id);
        String uuid = r.header("X-diqi-UUID");
        if (uuid != null && !uuid.isEmpty()) keys.add("d:" + uuid);
        if (keys.isEmpty()) keys.add("anonymous");
        return keys;
    }

    /** The shop a call is about: explicit id, then the client's last chosen shop, then the first open one. */
    private JSONObject resolveShop(Req r, String explicit) {
        if (explicit != null && shops.containsKey(explicit)) return shops.get(explicit);
        for (String k : clientKeys(r)) {
            String id = currentShop.get(k);
            if (id != null && shops.containsKey(id)) return shops.get(id);
        }
        for (JSONObject s : shops.values()) {
            if (s.getIntValue("status") == 1 && s.getIntValue("campusStatus") == 1) return s;
        }
        return shops.values().iterator().next();
    }

    private Object home(Req r) {
        String id = str(r.q, "shop");
        if (id != null && !shops.containsKey(id)) throw err("店铺不存在: " + id);
        if (id == null && shops.containsKey(str(r.q, "campus"))) id = str(r.q, "campus");
        JSONObject s = resolveShop(r, id);
        if (id != null) for (String k : clientKeys(r)) currentShop.put(k, id);
        JSONObject page = o("id", s.getString("id"), "objectId", s.getString("id"),
                "name", s.getString("name"), "bulletin", s.getString("bulletin"), "desc", s.getString("desc"),
                "address", s.getString("address"), "categories", topCategories(s.getString("id")),
                "fees", s.getDoubleValue("fees"), "require", s.getDoubleValue("require"), "free", s.getDoubleValue("free"),
                "status", s.getIntValue("status"), "content", arr(s, "content"));
        if (s.containsKey("popup")) page.put("popups", s.getJSONObject("popup"));
        page.put("shop", shopJson(s));
        return page;
    }

    private JSONObject shopJson(JSONObject s) {
        return o("id", s.getString("id"), "objectId", s.getString("id"), "name", s.getString("name"),
                "logo", s.getString("logo"), "desc", s.getString("desc"), "bulletin", s.getString("bulletin"),
                "status", s.getIntValue("status"), "address", s.getString("address"),
                "categories", topCategories(s.getString("id")), "profile", obj(s, "profile"),
                "qualifications", arr(s, "qualifications"), "fees", s.getDoubleValue("fees"),
                "require", s.getDoubleValue("require"), "free", s.getDoubleValue("free"), "city", s.getString("city"));
    }

    private Object shopList(JSONObject q) {
        String city = str(q, "city");
        if (city == null && shops.containsKey(str(q, "shop"))) city = shops.get(str(q, "shop")).getString("city");
        JSONArray out = new JSONArray();
        for (JSONObject s : shops.values()) {
            if (city == null || city.equals(s.getString("city"))) out.add(shopJson(s));
        }
        return page(out, q);
    }

    private Object bindPush(Req r) {
        String token = str(r.body, "token");
        if (token != null) pushTokens.put(token, str(r.body, "shop"));
        return o("bound", token != null);
    }

    private Object buildings(Req r) {
        String campus = str(r.q, "campus");
        return arr(resolveShop(r, campus), "buildings");
    }

    // ---- Market: categories and items ----

    private static JSONObject categoryJson(JSONObject c) {
        return o("id", c.getIntValue("id"), "name", c.getString("name"), "seq", c.getIntValue("seq"),
                "path", c.getString("path"), "superscript", c.getString("superscript"));
    }

    private List<JSONObject> sortedCategories(String shopId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject c : categories.values()) if (shopId.equals(c.getString("shop"))) out.add(c);
        Collections.sort(out, (x, y) -> x.getString("path").compareTo(y.getString("path")));   // parents first
        return out;
    }

    private JSONArray topCategories(String shopId) {
        JSONArray out = new JSONArray();
        for (JSONObject c : sortedCategories(shopId)) if (c.getString("path").length() == 2) out.add(categoryJson(c));
        return out;
    }

    private Object categoryList(JSONObject q) {
        JSONObject s = shop(str(q, "shop"));
        String prefix = "";
        int catId = num(q, "category", 0);
        if (catId != 0) {
            JSONObject c = categories.get(catId);
            if (c == null || !s.getString("id").equals(c.getString("shop"))) throw err("分类不存在");
            prefix = c.getString("path");
        }
        JSONArray out = new JSONArray();
        for (JSONObject c : sortedCategories(s.getString("id"))) {
            String p = c.getString("path");
            if ((p.length() == 4 || p.length() == 6) && p.startsWith(prefix) && !p.equals(prefix)) out.add(categoryJson(c));
        }
        return out;
    }

    private JSONObject item(String id) {
        JSONObject it = null;
        try {
            it = items.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException ignored) {
            // unknown
        }
        if (it == null) throw err("商品不存在: " + id);
        return it;
    }

    private JSONObject itemJson(JSONObject it) {
        JSONObject cat = categories.get(it.getInteger("category"));
        JSONArray images = it.getJSONArray("images");
        if (images == null) {
            images = new JSONArray();
            images.add("https://img.example/items/" + it.getIntValue("id") + ".jpg");
        }
        return o("id", it.getIntValue("id"), "name", it.getString("name"), "images", images,
                "price", it.getDoubleValue("price"), "origin", it.containsKey("origin") ? it.getDouble("origin") : it.getDoubleValue("price"),
                "stock", it.getInteger("stock"),
                "category", cat == null ? null : o("id", cat.getIntValue("id"), "name", cat.getString("name")),
                "status", it.containsKey("status") ? it.getIntValue("status") : 1,
                "desc", it.getString("desc"), "limit", it.getIntValue("limit"),
                "html", it.containsKey("html") ? it.getString("html") : "<p>" + it.getString("desc") + "</p>",
                "shelf", it.getString("shelf"), "spec", it.getString("spec"), "brand", it.getString("brand"),
                "shop", shopRef(shops.get(it.getString("shop"))));
    }

    /** items/list (body or query), items (middle screens): filters + offset/skip + limit. */
    private Object listItems(JSONObject f) {
        String shopId = str(f, "shop");
        if (shopId != null && !shops.containsKey(shopId)) return new JSONArray();
        String city = str(f, "city");
        List<JSONObject> cats = new ArrayList<JSONObject>();
        List<String> catIds = new ArrayList<String>();
        if (num(f, "category", 0) != 0) catIds.add(str(f, "category"));
        if (str(f, "categories") != null) for (String c : str(f, "categories").split(",")) if (!c.trim().isEmpty()) catIds.add(c.trim());
        for (String c : catIds) {
            JSONObject cat = null;
            try {
                cat = categories.get((int) Double.parseDouble(c));
            } catch (NumberFormatException ignored) {
                // unknown
            }
            if (cat == null) return new JSONArray();
            cats.add(cat);
        }
        String keyword = str(f, "keyword") != null ? str(f, "keyword") : str(f, "q");
        String brand = str(f, "brand");
        Set<String> ids = null;
        if (str(f, "ids") != null) {
            ids = new LinkedHashSet<String>();
            for (String i : str(f, "ids").split(",")) ids.add(i.trim());
        }
        JSONArray out = new JSONArray();
        for (JSONObject it : items.values()) {
            String s = it.getString("shop");
            if (shopId != null && !shopId.equals(s)) continue;
            if (shopId == null && city != null && !city.equals(shops.get(s).getString("city"))) continue;
            if (!cats.isEmpty()) {
                // a category matches its own items and those of its children (path prefix)
                String path = categories.get(it.getInteger("category")).getString("path");
                boolean hit = false;
                for (JSONObject c : cats) hit |= c.getString("shop").equals(s) && path.startsWith(c.getString("path"));
                if (!hit) continue;
            }
            if (keyword != null && !it.getString("name").toLowerCase().contains(keyword.toLowerCase())) continue;
            if (brand != null && !brand.equals(it.getString("brand"))) continue;
            if (ids != null && !ids.contains(it.getString("id"))) continue;
            out.add(itemJson(it));
        }
        return page(out, f);
    }

    private Object search(JSONObject b) {
        if (str(b, "keyword") == null) return new JSONArray();
        JSONObject f = o("keyword", str(b, "keyword"), "shop", str(b, "shop"),
                "offset", b.get("offset"), "limit", b.get("limit"));
        return listItems(f);
    }

    private Object homeItems(Req r) {
        JSONObject s = resolveShop(r, str(r.q, "shop"));
        JSONArray flagged = new JSONArray(), all = new JSONArray();
        for (JSONObject it : items.values()) {
            if (!s.getString("id").equals(it.getString("shop"))) continue;
            if (it.getBooleanValue("home")) flagged.add(itemJson(it));
            if (all.size() < 6) all.add(itemJson(it));
        }
        return flagged.isEmpty() ? all : flagged;
    }

    // ---- Cart (server copy; the app keeps its own cart locally) ----

    private Map<String, Integer> cartOf(Req r) {
        String key = clientKeys(r).get(0);
        Map<String, Integer> cart = carts.get(key);
        if (cart == null) carts.put(key, cart = new LinkedHashMap<String, Integer>());
        return cart;
    }

    private Object cartPut(Req r, String shopId, String itemId) {
        JSONObject s = shop(shopId);
        JSONObject it = item(itemId);
        if (!s.getString("id").equals(it.getString("shop"))) throw err("商品不属于该店铺");
        int delta = num(r.body, "delta", 1);
        Map<String, Integer> cart = cartOf(r);
        String key = shopId + "|" + it.getIntValue("id");
        int old = cart.containsKey(key) ? cart.get(key) : 0;
        int count = Math.max(0, old + delta);
        if (delta > 0) {
            if (it.containsKey("status") && it.getIntValue("status") != 1) throw err("商品已下架");
            if (it.containsKey("stock") && count > it.getIntValue("stock")) throw err("库存不足");
            if (it.getIntValue("limit") > 0 && count > it.getIntValue("limit")) throw err("每单限购" + it.getIntValue("limit") + "件");
        }
        if (count == 0) cart.remove(key);
        else cart.put(key, count);
        int total = 0;
        for (int c : cart.values()) total += c;
        return o("count", count, "total", total, "shop", shopId, "item", it.getIntValue("id"));
    }

    private Object cartGet(Req r) {
        JSONArray lines = new JSONArray();
        int total = 0;
        for (Map.Entry<String, Integer> e : cartOf(r).entrySet()) {
            JSONObject line = itemJson(items.get(Integer.parseInt(e.getKey().split("\\|")[1])));
            line.put("count", e.getValue());
            total += e.getValue();
            lines.add(line);
        }
        return o("items", lines, "count", total);
    }

    // ---- Checkout and trades ----

    /** Prices {itemId:count} for one shop; checks shop membership, status, stock and limits. */
    private JSONArray priceLines(JSONObject shop, Object itemMap) {
        if (!(itemMap instanceof JSONObject) || ((JSONObject) itemMap).isEmpty()) throw err("请选择商品");
        JSONArray lines = new JSONArray();
        for (Map.Entry<String, Object> e : ((JSONObject) itemMap).entrySet()) {
            JSONObject it = item(e.getKey());
            String name = "「" + it.getString("name") + "」";
            if (!shop.getString("id").equals(it.getString("shop"))) throw err("商品" + name + "不属于该店铺");
            int count = num(o("count", e.getValue()), "count", 0);
            if (count <= 0) throw err("商品" + name + "数量不正确");
            if (it.containsKey("status") && it.getIntValue("status") != 1) throw err("商品" + name + "已下架");
            if (it.containsKey("stock") && count > it.getIntValue("stock")) throw err("商品" + name + "库存不足");
            if (it.getIntValue("limit") > 0 && count > it.getIntValue("limit")) {
                throw err("商品" + name + "每单限购" + it.getIntValue("limit") + "件");
            }
            JSONObject j = itemJson(it);
            lines.add(o("id", it.getIntValue("id"), "name", it.getString("name"), "images", j.get("images"),
                    "price", it.getDoubleValue("price"), "count", count));
        }
        return lines;
    }

    private static double sum(JSONArray lines) {
        double s = 0;
        for (Object o : lines) s += ((JSONObject) o).getDoubleValue("price") * ((JSONObject) o).getIntValue("count");
        return round2(s);
    }

    private static double feesFor(JSONObject shop, double sum) {
        double free = shop.getDoubleValue("free");   // as the app: free > 0 enables free delivery
        return free > 0 && sum >= free ? 0 : shop.getDoubleValue("fees");
    }

    private JSONObject defaultAddress(User u) {
        for (JSONObject a : u.addresses) if (a.getBooleanValue("default")) return a;
        return null;
    }

    private Object precommit(Req r) {
        User u = needUser(r);
        JSONObject s = shop(str(r.body, "shop"));
        JSONArray lines = priceLines(s, r.body.get("items"));
        double sum = sum(lines), fees = feesFor(s, sum);
        JSONArray pays = new JSONArray();
        pays.add("cash");
        pays.add("online");
        return o("address", defaultAddress(u), "payments", pays, "fees", s.getDoubleValue("fees"),
                "require", s.getDoubleValue("require"), "free", s.getDoubleValue("free"),
                "sum", sum, "orderFees", fees, "total", round2(sum + fees), "items", lines, "shop", shopRef(s));
    }

    private JSONArray channels(String payment) {
        JSONArray out = new JSONArray();
        for (Object o : payments) {
            String key = ((JSONObject) o).getString("key");
            if ("online".equals(payment) || key.equals(payment)) out.add(o);
        }
        return out;
    }

    private boolean isChannel(String p) {
        return p != null && !channels(p).isEmpty() && !"online".equals(p);
    }

    private Trade createTrade(User u, JSONObject s, JSONArray lines, String payment, JSONObject address, String remarks,
                              JSONObject coupon) {
        double sum = sum(lines), fees = feesFor(s, sum);
        if (s.getIntValue("status") != 1) throw err("店铺休息中，暂不接单");
        if (sum < s.getDoubleValue("require")) throw err("未达到起送价" + fmt(s.getDoubleValue("require")) + "元");
        double discount = 0;
        if (coupon != null) {
            if (sum < coupon.getDoubleValue("required")) throw err("未满足优惠券使用条件");
            discount = Math.min(coupon.getDoubleValue("value"), sum + fees);
            coupon.put("status", 0);
        }
        for (Object o : lines) {
            JSONObject it = items.get(((JSONObject) o).getInteger("id"));
            if (it.containsKey("stock")) it.put("stock", it.getIntValue("stock") - ((JSONObject) o).getIntValue("count"));
        }
        Trade t = new Trade();
        t.id = nextTradeId++;
        t.userId = u.id;
        t.shop = s.getString("id");
        t.created = System.currentTimeMillis();
        t.nbr = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(t.created)) + t.id;
        int seq = shopSeq.containsKey(t.shop) ? shopSeq.get(t.shop) + 1 : 1;
        shopSeq.put(t.shop, seq);
        t.no = String.format("%04d", seq);
        t.payment = payment;
        t.status = "cash".equals(payment) ? 1 : 5;
        t.items = lines;
        t.fees = fees;
        t.discount = discount;
        t.couponId = coupon == null ? null : coupon.getString("objectId");
        t.total = round2(Math.max(0, sum + fees - discount));
        t.address = address;
        t.remarks = remarks == null ? "" : remarks;
        trades.put(t.id, t);
        return t;
    }

    private static String checkPayment(String p) {
        if (p == null) throw err("请选择支付方式");
        if (!p.matches("cash|online|alipay|wechat|bestpay")) throw err("不支持的支付方式: " + p);
        return p;
    }

    private Object commit(Req r) {
        User u = needUser(r);
        JSONObject b = r.body;
        JSONObject s = shop(str(b, "shop"));
        JSONObject address;
        Object a = b.get("address");
        if (a instanceof JSONObject) {
            JSONObject in = (JSONObject) a;
            address = o("name", need(in, "name", "收货人"), "mobile", need(in, "mobile", "联系电话"),
                    "address", need(in, "address", "收货地址"));
        } else if (a != null) {
            address = orderAddress(addressOf(u, num(b, "address", 0)));
        } else {
            throw err("请填写收货地址");
        }
        String payment = checkPayment(str(b, "payment"));
        JSONArray lines = priceLines(s, b.get("items"));
        Trade t = createTrade(u, s, lines, payment, address, str(b, "remarks"), null);
        Map<String, Integer> cart = cartOf(r);
        for (Object o : lines) cart.remove(t.shop + "|" + ((JSONObject) o).getIntValue("id"));
        return o("id", t.id, "shop", t.shop, "nbr", t.nbr, "total", t.total, "fees", t.fees,
                "status", t.status, "payment", t.payment,
                "payments", "cash".equals(payment) ? new JSONArray() : channels(payment));
    }

    private JSONObject orderJson(Trade t) {
        JSONObject s = shops.get(t.shop);
        return o("id", t.id, "shop", shopRef(s), "nbr", t.nbr, "no", t.no, "created", t.created,
                "tangCreated", t.created * 1000000L, "status", t.status, "tangStatus", STATUS_WORDS[t.status],
                "payment", t.payment, "items", t.items, "total", t.total, "fees", t.fees,
                "discount", t.discount > 0 ? t.discount : null,
                "staff", t.status == 2 || t.status == 3 ? s.getJSONObject("staff") : null,
                "address", t.address, "remarks", t.remarks, "paid", t.paid);
    }

    private Trade tradeById(Req r) {
        User u = needUser(r);
        Trade t = trades.get(num(r.body, "id", num(r.q, "id", 0)));
        if (t == null || t.userId != u.id) throw err("订单不存在");
        return t;
    }

    private Trade tradeByNbr(Req r) {
        User u = needUser(r);
        String shop = str(r.body, "shop") != null ? str(r.body, "shop") : str(r.q, "shop");
        String nbr = str(r.body, "nbr") != null ? str(r.body, "nbr") : str(r.q, "nbr");
        for (Trade t : trades.values()) {
            if (t.userId == u.id && t.shop.equals(shop) && t.nbr.equals(nbr)) return t;
        }
        throw err("订单不存在");
    }

    /** Numeric status, or a status word (paying, ordered, ...); 0 = all. */
    private static int statusOf(Object v) {
        if (v == null || v.toString().trim().isEmpty()) return 0;
        String s = v.toString().trim();
        for (int i = 1; i < STATUS_WORDS.length; i++) if (STATUS_WORDS[i].equals(s)) return i;
        try {
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw err("未知的订单状态: " + s);
        }
    }

    private Object listTrades(Req r, int status) {
        User u = needUser(r);
        List<Trade> mine = new ArrayList<Trade>();
        for (Trade t : trades.values()) if (t.userId == u.id && (status == 0 || t.status == status)) mine.add(t);
        Collections.reverse(mine);
        JSONArray out = new JSONArray();
        for (Trade t : mine) out.add(orderJson(t));
        return page(out, r.body.isEmpty() ? r.q : r.body);
    }

    private Object countTrades(Req r) {
        User u = needUser(r);
        int[] n = new int[6];
        for (Trade t : trades.values()) if (t.userId == u.id) n[t.status]++;
        JSONObject out = o("1", n[1], "2", n[2], "5", n[5]);
        if (r.path.startsWith("orders")) {
            out.put("paying", n[5]);
            out.put("ordered", n[1]);
            out.put("shipping", n[2]);
        }
        return out;
    }

    private static Object paidState(Trade t) {
        return o("paid", t.paid, "status", t.status);
    }

    private Object cancel(Trade t) {
        if (t.status != 1 && t.status != 5) throw err("订单当前状态不能取消");
        t.status = 4;
        for (Object o : t.items) {
            JSONObject it = items.get(((JSONObject) o).getInteger("id"));
            if (it != null && it.containsKey("stock")) it.put("stock", it.getIntValue("stock") + ((JSONObject) o).getIntValue("count"));
        }
        if (t.couponId != null) {
            for (JSONObject c : users.get(t.userId).coupons) if (t.couponId.equals(c.getString("objectId"))) c.put("status", 1);
        }
        return orderJson(t);
    }

    private Object prepay(Trade t, String payment) {
        if (!isChannel(payment)) throw err("不支持的支付方式: " + payment);
        if (t.status == 4) throw err("订单已取消");
        if (t.paid) throw err("订单已支付");
        if (t.status != 5) throw err("该订单无需在线支付");
        t.payment = payment;
        String total = fmt(t.total);
        String subject = shops.get(t.shop).getString("name") + "订单" + t.no;
        JSONObject out;
        if (payment.equals("alipay")) {
            // The sign here is random hex from hex(32), not an RSA signature over the order fields
            // as Alipay's mobile payment expects, and the partner, seller and notify address are
            // fixed. Only a client that does not have Alipay check the string can go on with it.
            out = o("alipay", "partner=\"2088000000000000\"&seller_id=\"pay@shop.example\"&out_trade_no=\"" + t.nbr
                    + "\"&subject=\"" + subject + "\"&body=\"" + subject + "\"&total_fee=\"" + total
                    + "\"&notify_url=\"https://api.service.example/notify/alipay\"&service=\"mobile.securitypay.pay\""
                    + "&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"&sign=\"" + hex(32)
                    + "\"&sign_type=\"RSA\"");
        } else if (payment.equals("wechat")) {
            // The prepay id is random rather than obtained from WeChat Pay's unified order call.
            // The sign is the upper-cased first 32 hex digits of a SHA-256 over three fields, not
            // WeChat Pay's signature over the sorted parameters with the merchant key.
            String nonce = hex(8), ts = String.valueOf(System.currentTimeMillis() / 1000L), prepayId = "wx" + hex(14);
            out = o("wechat", o("appid", "wx0000000000000000", "partnerid", "1900000000", "prepayid", prepayId,
                    "package", "Sign=WXPay", "noncestr", nonce, "timestamp", ts,
                    "sign", sha256(prepayId + nonce + ts).substring(0, 32).toUpperCase()));
        } else {
            out = o("bestpay", "SERVICE=mobile.security.pay&MERCHANTID=0200000000&ORDERSEQ=" + t.nbr
                    + "&ORDERAMOUNT=" + total + "&PRODUCTDESC=" + subject + "&SIGNTYPE=MD5&SIGN=" + hex(16));
        }
        out.put("activity", share.getJSONObject("activity"));
        return out;
    }

    private Object orderItems(Req r) {
        Trade t = str(r.q, "nbr") != null ? tradeByNbr(r) : tradeById(r);
        JSONArray out = new JSONArray();
        for (Object o : t.items) {
            JSONObject line = (JSONObject) o;
            JSONObject it = items.get(line.getInteger("id"));
            JSONObject c = it != null ? itemJson(it) : o("id", line.get("id"), "name", line.get("name"),
                    "images", line.get("images"), "price", line.get("price"), "status", 0, "shop", shopRef(shops.get(t.shop)));
            c.put("count", line.getIntValue("count"));
            out.add(c);
        }
        return out;
    }

    // ---- multi-shop submit (orders/{id}) and its bill calls ----

    private Object submitOrder(Req r) {
        User u = needUser(r);
        JSONObject b = r.body;
        JSONObject address = orderAddress(addressOf(u, num(b, "address", 0)));
        JSONObject shopsMap = b.getJSONObject("shops");
        if (shopsMap == null || shopsMap.isEmpty()) throw err("请选择商品");
        JSONObject pays = objOr(b, "payments"), coupons = objOr(b, "coupons"), delivery = objOr(b, "delivery"),
                remarks = objOr(b, "remarks");
        // validate everything first, then create
        List<Object[]> plan = new ArrayList<Object[]>();
        Set<JSONObject> usedCoupons = new HashSet<JSONObject>();
        for (String shopId : shopsMap.keySet()) {
            JSONObject s = shop(shopId);
            JSONArray lines = priceLines(s, shopsMap.get(shopId));
            String pay = str(pays, shopId) == null ? "cash" : checkPayment(str(pays, shopId));
            JSONObject coupon = null;
            if (str(coupons, shopId) != null) {
                for (JSONObject c : u.coupons) if (c.getString("objectId").equals(str(coupons, shopId))) coupon = c;
                refreshCoupons(u);
                if (coupon == null || coupon.getIntValue("status") != 1 || !usedCoupons.add(coupon)) throw err("优惠券不可用");
                if (sum(lines) < coupon.getDoubleValue("required")) throw err("未满足优惠券使用条件");
            }
            if (s.getIntValue("status") != 1) throw err(s.getString("name") + "休息中，暂不接单");
            if (sum(lines) < s.getDoubleValue("require")) throw err(s.getString("name") + "未达到起送价");
            String remark = str(remarks, shopId) == null ? "" : str(remarks, shopId);
            if (str(delivery, shopId) != null) remark = (remark + " 配送时间: " + str(delivery, shopId)).trim();
            plan.add(new Object[]{s, lines, pay, coupon, remark});
        }
        List<Integer> ids = new ArrayList<Integer>();
        double total = 0;
        boolean online = false;
        for (Object[] p : plan) {
            Trade t = createTrade(u, (JSONObject) p[0], (JSONArray) p[1], (String) p[2], address, (String) p[4],
                    (JSONObject) p[3]);
            ids.add(t.id);
            total += t.total;
            online |= t.status == 5;
        }
        String billId = "B" + nextBillId++;
        bills.put(billId, ids);
        return o("bill", o("objectId", billId, "result", round2(total), "trades", ids,
                "payments", online ? channels("online") : new JSONArray()), "activity", share.getJSONObject("activity"));
    }

    private List<Trade> billTrades(Req r, String id) {
        User u = needUser(r);
        List<Trade> out = new ArrayList<Trade>();
        if (bills.containsKey(id)) for (int tid : bills.get(id)) out.add(trades.get(tid));
        else if (id.matches("\\d{1,9}") && trades.containsKey(Integer.parseInt(id))) out.add(trades.get(Integer.parseInt(id)));
        if (out.isEmpty() || out.get(0).userId != u.id) throw err("订单不存在");
        return out;
    }

    private Object billPay(Req r, String id) {
        double due = 0;
        for (Trade t : billTrades(r, id)) if (t.status == 5) due += t.total;
        return o("result", round2(due), "payments", due > 0 ? channels("online") : new JSONArray());
    }

    private Object billPaid(Req r, String id) {
        boolean paid = true;
        for (Trade t : billTrades(r, id)) paid &= t.paid;
        return o("paid", paid, "message", paid ? "支付成功" : "尚未收到支付结果");
    }

    private Object billFinish(Req r, String id) {
        List<Trade> ts = billTrades(r, id);
        for (Trade t : ts) if (t.status != 1 && t.status != 2) throw err("订单当前状态不能确认收货");
        for (Trade t : ts) t.status = 3;
        return orderJson(ts.get(0));
    }

    // ---- Addresses ----

    private JSONObject addressOf(User u, int id) {
        for (JSONObject a : u.addresses) if (a.getIntValue("id") == id) return a;
        throw err(id == 0 ? "请选择收货地址" : "地址不存在");
    }

    private static JSONObject orderAddress(JSONObject a) {
        String full = nz(a.getString("province")) + nz(a.getString("city")) + nz(a.getString("district"))
                + nz(a.getString("detail"));
        return o("name", a.getString("name"), "mobile", a.getString("mobile"), "address", full);
    }

    private JSONObject addAddress(User u, JSONObject in) {
        JSONObject a = o("id", nextAddressId++, "default", u.addresses.isEmpty());
        fillAddress(a, in);
        u.addresses.add(a);
        return a;
    }

    private static void fillAddress(JSONObject a, JSONObject in) {
        a.put("name", need(in, "name", "收货人"));
        a.put("mobile", mobile(in));
        a.put("province", nz(str(in, "province")));
        a.put("city", nz(str(in, "city")));
        a.put("district", nz(str(in, "district")));
        a.put("detail", need(in, "detail", "详细地址"));
    }

    private Object addressUpdate(Req r) {
        User u = needUser(r);
        JSONObject a = addressOf(u, num(r.body, "id", 0));
        JSONObject copy = new JSONObject(true);
        copy.putAll(a);
        fillAddress(copy, r.body);   // validate before changing anything
        a.putAll(copy);
        return a;
    }

    private Object addressDelete(Req r) {
        User u = needUser(r);
        JSONObject a = addressOf(u, num(r.body, "id", 0));
        u.addresses.remove(a);
        if (a.getBooleanValue("default") && !u.addresses.isEmpty()) u.addresses.get(0).put("default", true);
        return u.addresses;
    }

    private Object addressDefault(Req r) {
        User u = needUser(r);
        JSONObject a = addressOf(u, num(r.body, "id", 0));
        for (JSONObject x : u.addresses) x.put("default", x == a);
        return u.addresses;
    }

    // ---- Coupons and points ----

    private static void refreshCoupons(User u) {
        long now = System.currentTimeMillis() / 1000L;
        for (JSONObject c : u.coupons) if (c.getIntValue("status") == 1 && c.getLongValue("endTime") < now) c.put("status", 2);
    }

    private Object couponList(Req r) {
        User u = needUser(r);
        refreshCoupons(u);
        boolean valid = num(r.q, "status", 1) == 1;
        JSONArray out = new JSONArray();
        for (JSONObject c : u.coupons) if ((c.getIntValue("status") == 1) == valid) out.add(c);
        return page(out, r.q);
    }

    private Object couponCount(Req r) {
        User u = needUser(r);
        refreshCoupons(u);
        int status = num(r.q, "status", 1), n = 0;
        for (JSONObject c : u.coupons) if (c.getIntValue("status") == status) n++;
        return o("count", n);
    }

    private JSONObject pointsJson(User u) {
        return o("points", u.points, "punched", LocalDate.now().toString().equals(u.lastPunch), "days", u.days,
                "desc", pointsConf.getString("desc"), "url", pointsConf.getString("url"));
    }

    private Object punch(Req r) {
        User u = needUser(r);
        String today = LocalDate.now().toString();
        if (today.equals(u.lastPunch)) throw err("今天已经签到过了");
        u.days = LocalDate.now().minusDays(1).toString().equals(u.lastPunch) ? u.days + 1 : 1;
        u.lastPunch = today;
        int delta = pointsConf.getIntValue("delta");
        u.points += delta;
        JSONObject out = pointsJson(u);
        out.put("delta", delta);
        return out;
    }

    // ---- Posts (messages) ----

    private JSONObject post(String id) {
        JSONObject p = posts.get(id);
        if (p == null) throw err("信息不存在");
        return p;
    }

    private static String iso(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    private JSONArray postOptionsFor(String type) {
        JSONArray defs = postOptions.getJSONArray(type != null && postOptions.containsKey(type) ? type : "default");
        return defs == null ? new JSONArray() : defs;
    }

    private JSONObject postJson(JSONObject p, User viewer) {
        JSONArray options = new JSONArray();
        JSONObject values = p.getJSONObject("values");
        for (Object o : postOptionsFor(p.getString("type"))) {
            JSONObject opt = new JSONObject(true);
            opt.putAll((JSONObject) o);
            Object v = values != null ? values.get(opt.getString("key")) : p.get(opt.getString("key"));
            if (v != null) opt.put("value", v);
            options.add(opt);
        }
        JSONObject s = p.getString("shop") == null ? null : shops.get(p.getString("shop"));
        return o("objectId", p.getString("objectId"), "title", p.getString("title"), "type", p.getString("type"),
                "contact", p.getString("contact"), "createdAt", iso(p.getLongValue("created")),
                "updatedAt", iso(p.getLongValue("updated")), "detail", p.getString("detail"),
                "price", p.getDoubleValue("price"), "images", arr(p, "images"), "status", p.getIntValue("status"),
                "state", p.getIntValue("status") == 1 ? "" : "已关闭", "shop", s == null ? null : shopRef(s),
                "user", p.get("user") == null ? null : o("objectId", p.getString("user")),
                "liked", viewer != null && viewer.collected.contains(p.getString("objectId")), "option", options);
    }

    private Object postList(Req r, boolean collected) {
        User viewer = collected ? needUser(r) : optUser(r);
        JSONObject q = r.q;
        String shopId = str(q, "shop"), city = str(q, "city"), type = str(q, "type"), keyword = str(q, "keyword");
        String user = str(q, "user");
        List<JSONObject> list = new ArrayList<JSONObject>(posts.values());
        Collections.sort(list, (x, y) -> Long.compare(y.getLongValue("created"), x.getLongValue("created")));
        JSONArray out = new JSONArray();
        for (JSONObject p : list) {
            if (collected && !viewer.collected.contains(p.getString("objectId"))) continue;
            if (p.getIntValue("status") != 1 && !collected) continue;
            String ps = p.getString("shop");
            if (shopId != null && !shopId.equals(ps)) continue;
            if (shopId == null && city != null && (ps == null || !city.equals(shops.get(ps).getString("city")))) continue;
            if (type != null && !type.equals(p.getString("type"))) continue;
            if (user != null && !user.equals(p.getString("user"))) continue;
            if (keyword != null && !(nz(p.getString("title")) + nz(p.getString("detail"))).contains(keyword)) continue;
            out.add(postJson(p, viewer));
        }
        return page(out, q);
    }

    private Object postCreate(Req r) {
        User u = needUser(r);
        JSONObject b = r.body;
        String type = need(b, "type", "信息类型");
        JSONObject values = new JSONObject(true);
        for (Object o : postOptionsFor(type)) {
            JSONObject opt = (JSONObject) o;
            String key = opt.getString("key");
            Object v = b.get(key);
            boolean empty = v == null || v.toString().trim().isEmpty() || "[]".equals(v.toString())
                    || (v instanceof Number && ((Number) v).doubleValue() < 0);
            if (opt.getBooleanValue("required") && empty) throw err("请填写" + opt.getString("name"));
            if (!empty) values.put(key, v);
        }
        JSONObject p;
        if (str(b, "id") != null) {
            p = post(str(b, "id"));
            if (!String.valueOf(u.id).equals(p.getString("user"))) throw err("只能修改自己发布的信息");
        } else {
            while (posts.containsKey("p" + nextPostId)) nextPostId++;
            p = o("objectId", "p" + nextPostId++, "user", String.valueOf(u.id), "status", 1,
                    "created", System.currentTimeMillis());
            String shopId = str(b, "shop");
            if (shopId == null) shopId = resolveShop(r, null).getString("id");
            p.put("shop", shops.containsKey(shopId) ? shopId : null);
        }
        p.put("type", type);
        p.put("values", values);
        p.put("title", str(b, "title") != null ? str(b, "title") : "");
        p.put("detail", nz(str(b, "detail")));
        p.put("images", b.get("images") instanceof JSONArray ? b.getJSONArray("images") : new JSONArray());
        p.put("price", Math.max(0, dbl(b, "price", 0)));
        p.put("contact", str(b, "contact") != null ? str(b, "contact") : str(b, "mobile") != null ? str(b, "mobile") : u.mobile);
        p.put("updated", System.currentTimeMillis());
        posts.put(p.getString("objectId"), p);
        return postJson(p, u);
    }

    /** Toggles the post in the user's collection; the result is the text "collected" or "uncollected". */
    private Object postCollect(Req r, String id) {
        User u = needUser(r);
        post(id);
        if (u.collected.remove(id)) return "uncollected";
        u.collected.add(id);
        return "collected";
    }

    // ---- Small helpers ----

    /** Ordered JSON object from key/value pairs; null values are left out. */
    static JSONObject o(Object... kv) {
        JSONObject m = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static JSONArray arr(JSONObject o, String k) {
        JSONArray a = o == null ? null : o.getJSONArray(k);
        return a == null ? new JSONArray() : a;
    }

    private static JSONObject obj(JSONObject o, String k) {
        JSONObject v = o == null ? null : o.getJSONObject(k);
        return v == null ? new JSONObject() : v;
    }

    private static JSONObject objOr(JSONObject o, String k) {
        return o.get(k) instanceof JSONObject ? o.getJSONObject(k) : new JSONObject();
    }

    /** Trimmed string value (numbers as text), or null when absent or empty. */
    static String str(JSONObject o, String k) {
        Object v = o == null ? null : o.get(k);
        if (v == null) return null;
        String s = v.toString().trim();
        return s.isEmpty() ? null : s;
    }

    static String need(JSONObject o, String k, String label) {
        String s = str(o, k);
        if (s == null) throw err(label + "不能为空");
        return s;
    }

    static int num(JSONObject o, String k, int def) {
        return (int) dbl(o, k, def);
    }

    static double dbl(JSONObject o, String k, double def) {
        Object v = o == null ? null : o.get(k);
        if (v instanceof Number) return ((Number) v).doubleValue();
        String s = str(o, k);
        if (s == null) return def;
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw err("参数 " + k + " 格式不正确");
        }
    }

    /** Slice by offset|skip|from and limit|size (default 10). */
    private static JSONArray page(JSONArray all, JSONObject f) {
        int offset = num(f, "offset", num(f, "skip", num(f, "from", 0)));
        int limit = num(f, "limit", num(f, "size", 10));
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, offset); i < all.size() && out.size() < Math.max(0, limit); i++) out.add(all.get(i));
        return out;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String fmt(double v) {
        return v == Math.floor(v) ? String.valueOf((long) v) : String.format("%.2f", v);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hexOf(b);
    }

    private static String sha256(String s) {
        return digest("SHA-256", s.getBytes(StandardCharsets.UTF_8));
    }

    /** The data's digest in hex. */
    private static String digest(String algorithm, byte[] data) {
        try {
            return hexOf(MessageDigest.getInstance(algorithm).digest(data));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hexOf(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    private static String toJson(Object o) {
        return JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static JSONObject parseBody(String method, String text) {
        if (method.equals("GET") || method.equals("DELETE") || text.trim().isEmpty()) return new JSONObject();
        Object parsed;
        try {
            parsed = JSON.parse(text, Feature.OrderedField);
        } catch (RuntimeException e) {
            throw err("请求内容不是合法的 JSON");
        }
        if (!(parsed instanceof JSONObject)) throw err("请求内容应为 JSON 对象");
        return (JSONObject) parsed;
    }

    /**
     * Query string to an object of strings. Batch paths are not URL-encoded and write absent values
     * as the text "null", which is dropped there.
     */
    static JSONObject parseQuery(String raw, boolean batch) {
        JSONObject q = new JSONObject(true);
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq), !batch);
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1), !batch);
            if (batch && v.equals("null")) continue;
            q.put(k, v);
        }
        return q;
    }

    /** Percent-decoding; form decoding turns '+' into a space. Malformed input is kept as is. */
    static String decode(String s, boolean form) {
        try {
            return URLDecoder.decode(form ? s : s.replace("+", "%2B"), "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }
}
