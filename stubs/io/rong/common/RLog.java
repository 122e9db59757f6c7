// Stand-in for the RongCloud IM SDK (io.rong), an outside chat service that is not rebuilt here:
// a plain stand-in written from the app's calls alone (here: those of the app's patched
// io/rong/push/PushReceiver.java). There is no push server. This is the SDK's log helper.
package io.rong.common;

import android.util.Log;

/** Logs under the caller's class name, with the method name in front of the message. */
public final class RLog {

    private RLog() {
    }

    public static void i(Object caller, String method, String message) {
        Log.i(tag(caller), method + ": " + message);
    }

    public static void d(Object caller, String method, String message) {
        Log.d(tag(caller), method + ": " + message);
    }

    public static void e(Object caller, String method, String message) {
        Log.e(tag(caller), method + ": " + message);
    }

    private static String tag(Object caller) {
        if (caller == null) {
            return "RLog";
        }
        Class<?> type = caller instanceof Class ? (Class<?>) caller : caller.getClass();
        String name = type.getSimpleName();
        return name.isEmpty() ? type.getName() : name;
    }
}
