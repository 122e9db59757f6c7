// Stand-in for the Umeng SDK (com.umeng), an outside analytics/update/push service that is not
// rebuilt here: a plain stand-in written from the app's calls alone.
// There is no update service, so every check answers "no update".
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Update checks. forceUpdate() tells the listener, on the main thread, status 1 ("no update")
 * with a null response: this build is not distributed through an update service.
 */
public final class UmengUpdateAgent {

    private static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener sListener;

    private UmengUpdateAgent() {
    }

    /**
     * These three setters ignore their argument. In Umeng's agent they choose whether checks run
     * only on wifi, whether a dialog pops up on its own, and the style of that prompt.
     */
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateUIStyle(int style) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    public static void forceUpdate(Context context) {
        final UmengUpdateListener listener = sListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUpdateReturned(STATUS_NO_UPDATE, null);
            }
        });
    }

    /** No update is ever offered, so there is nothing to show. */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
        Log.w("UmengUpdateAgent", "no update to show");
    }
}
