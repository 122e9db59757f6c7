// Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), an outside push service that
// is not rebuilt here: a plain stand-in written from the app's calls alone.
// Registration succeeds locally with the device token; no push server is told and no push
// message will ever arrive.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** Push registration. */
public final class XGPushManager {

    private static final String TAG = "XGPushManager";

    private XGPushManager() {
    }

    public static void registerPush(Context context) {
        registerPush(context, null, null);
    }

    /**
     * Registers this device (bound to account when given) and reports, on the main thread,
     * onSuccess(token, 0) with XGPushConfig.getToken(context).
     */
    public static void registerPush(Context context, String account,
                                    final XGIOperateCallback callback) {
        final String token = XGPushConfig.getToken(context);
        Log.i(TAG, "registered locally (no push server): account=" + account + " token=" + token);
        if (callback == null) {
            return;
        }
        // The callback's onFail is never called here, whereas XG uses it to report a registration
        // that failed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token, 0);
            }
        });
    }
}
