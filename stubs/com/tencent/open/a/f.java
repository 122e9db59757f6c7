// Stand-in for the Tencent QQ open SDK's obfuscated log class com.tencent.open.a.f, an outside
// SDK that is not rebuilt here: a plain stand-in written from the calls of the app's patched
// com/tencent/open/utils/Util$1.java alone.
package com.tencent.open.a;

import android.util.Log;

/** The QQ SDK's logger. */
public final class f {

    private f() {
    }

    /** Logs an error. */
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
