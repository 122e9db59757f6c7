// Stand-in for the RongCloud IM SDK (io.rong), an outside chat service that is not rebuilt here:
// a plain stand-in written from the app's calls alone (here: those of the app's patched
// io/rong/push/PushReceiver.java). There is no push server. This is the push process state.
package io.rong.push;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import io.rong.common.WakefulRongReceiver;
import io.rong.imlib.model.AppVersion;

/**
 * Push state of this app alone: it is the only (and so the newest) push user, no other push
 * service runs, no heartbeat is ever scheduled and no version sync is needed. Commands start
 * PushService or CommandService, which have no server to talk to.
 */
public class PushContext {

    private static final int PUSH_VERSION_CODE = 1;
    private static final PushContext INSTANCE = new PushContext();

    private Context mContext;

    private PushContext() {
    }

    public static PushContext getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
    }

    public synchronized Context getContext() {
        return mContext;
    }

    public boolean isNewestVersion() {
        return true;
    }

    /** True when the device has a connected network. */
    @SuppressWarnings("deprecation")
    public boolean validateNetworkEnable() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The version of another running push service: none runs. */
    public AppVersion getRunningPushServiceVersion() {
        return null;
    }

    public AppVersion getCurrentVersion() {
        return new AppVersion(PUSH_VERSION_CODE);
    }

    /** No heartbeat is ever scheduled. */
    public void cancelHeartbeat() {
    }

    public boolean validateNeedSyncVersion() {
        return false;
    }

    public void sendSyncVersionCommand(Context context) {
        Intent intent = new Intent(context, CommandService.class);
        intent.setAction("io.rong.push.check_version");
        WakefulRongReceiver.startWakefulService(context, intent);
    }

    /** Asks PushService to connect; reason is only logged. */
    public void sendConnectCommand(Context context, String reason) {
        Intent intent = new Intent(context, PushService.class);
        intent.setAction("io.rong.push.Connect");
        if (reason != null) {
            intent.putExtra("reason", reason);
        }
        WakefulRongReceiver.startWakefulService(context, intent);
    }

    /** Whether another installed app uses this push service: none is known. */
    public boolean isRongApplication(String packageName) {
        return false;
    }
}
