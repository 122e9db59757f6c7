// Stand-in for the AVOS Cloud (LeanCloud) SDK (com.avos.avoscloud), an outside cloud service
// that is not rebuilt here: a plain stand-in written from the app's calls alone.
// There is no such cloud, so every function call fails.
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/** Cloud functions. */
public final class AVCloud {

    private AVCloud() {
    }

    /**
     * Reports, on the main thread, done(null, AVException(CONNECTION_FAILED)): the cloud that
     * ran these functions is not part of this build.
     */
    public static <T> void callFunctionInBackground(final String name, Map<String, ?> params,
                                                    final FunctionCallback<T> callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(null, new AVException(AVException.CONNECTION_FAILED,
                        "no AVOS cloud in this build; function \"" + name + "\" was not run"));
            }
        });
    }
}
