// Stand-in for ShareSDK (cn.sharesdk), an outside sharing service that is not rebuilt here: a
// plain stand-in written from the app's calls alone. No share platform is available.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

/** SDK set-up; nothing to set up without share platforms. */
public final class ShareSDK {

    private ShareSDK() {
    }

    /**
     * Only logs a message, whereas ShareSDK's initSDK initializes the SDK.
     */
    public static void initSDK(Context context) {
        Log.i("ShareSDK", "no share platforms in this build");
    }
}
