// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), an outside push service that
// is not rebuilt here: a plain stand-in written from the app's calls alone.
// The device token is made up once and kept, so the app always has the same one.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** Push settings and this device's push token. */
public final class XGPushConfig {

    private static final String PREFS = "xg_push_standin";
    private static final String KEY_TOKEN = "token";

    private XGPushConfig() {
    }

    public static void enableDebug(Context context, boolean debug) {
    }

    /**
     * This device's token: 40 hex digits made on the first call and kept in SharedPreferences,
     * so it stays the same across restarts.
     */
    public static synchronized String getToken(Context context) {
        SharedPreferences prefs = context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            // Unlike XG, whose token comes from its push server at registration, this token is
            // made locally from two random UUIDs, and no server knows it.
            token = (UUID.randomUUID().toString() + UUID.randomUUID().toString())
                    .replace("-", "").substring(0, 40);
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }
}
