// Stand-in for the RongCloud IM SDK (io.rong), an outside chat service that is not rebuilt here:
// a plain stand-in written from the app's calls alone. There is no chat server, so nothing
// connects and no message ever arrives. This is the IMKit context.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

/** The application context wrapped for IMKit; exists after RongIM.init(). */
public class RongContext extends ContextWrapper {

    private static volatile RongContext sInstance;

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        if (sInstance == null) {
            Context app = context.getApplicationContext();
            sInstance = new RongContext(app != null ? app : context);
        }
    }

    /** The context made by RongIM.init(), or null before it. */
    public static RongContext getInstance() {
        return sInstance;
    }
}
