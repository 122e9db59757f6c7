// Stand-in for the Umeng SDK (com.umeng), an outside analytics/update/push service that is not
// rebuilt here: a plain stand-in written from the app's calls alone.
// Nothing is sent; events and errors are only logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Analytics: events and errors are written to the log, not sent anywhere. */
public final class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {
    }

    public static void reportError(Context context, Throwable error) {
        Log.e(TAG, "error not reported (no analytics service)", error);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        Log.i(TAG, "event not reported (no analytics service): " + eventId + " " + attributes);
    }
}
