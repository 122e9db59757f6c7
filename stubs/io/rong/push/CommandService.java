// Stand-in for the RongCloud IM SDK (io.rong), an outside chat service that is not rebuilt here:
// a plain stand-in written from the app's calls alone (here: those of the app's patched
// io/rong/push/PushReceiver.java). There is no push server. This is the push command service.
package io.rong.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/** Receives version-check commands; with no other push user there is nothing to do. */
public class CommandService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("CommandService", "nothing to sync; ignored "
                + (intent == null ? null : intent.getAction()));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
