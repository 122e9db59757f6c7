// Stand-in for the RongCloud IM SDK (io.rong), an outside chat service that is not rebuilt here:
// a plain stand-in written from the app's calls alone (here: those of the app's patched
// io/rong/push/PushReceiver.java). There is no push server. This is the receiver base that starts services.
package io.rong.common;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * A BroadcastReceiver that can start a service. No wake lock is taken (the app does not ask for
 * the WAKE_LOCK permission); the service is simply started.
 */
public abstract class WakefulRongReceiver extends BroadcastReceiver {

    /** Starts the service; null when it is not declared or may not start now. */
    public static ComponentName startWakefulService(Context context, Intent intent) {
        try {
            return context.startService(intent);
        } catch (RuntimeException e) {
            // E.g. background-start limits on newer Android versions.
            Log.w("WakefulRongReceiver", "cannot start " + intent, e);
            return null;
        }
    }
}
