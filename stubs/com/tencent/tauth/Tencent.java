// Stand-in for the Tencent QQ open SDK's Tencent class (com.tencent.tauth), an outside app/service
// that is not rebuilt here: a plain stand-in written from the app's calls alone. QQ is not
// installed, so no chat can be opened.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/** Entry point of the QQ SDK; its chat calls fail with -1 (QQ is not available). */
public class Tencent {

    private final String mAppId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Would open a QQ chat with uin; returns -1, as QQ is not available. */
    public int startWPAConversation(Activity activity, String uin, String message) {
        Log.w("Tencent", "QQ is not available; no chat with " + uin);
        return -1;
    }

    /** Would open a QQ chat of the given type ("group", ...); returns -1, as QQ is not available. */
    public int startWPAConversation(Activity activity, String type, String uin, String message) {
        Log.w("Tencent", "QQ is not available; no " + type + " chat with " + uin);
        return -1;
    }
}
