// Stand-in for the Tencent QQ open SDK's HttpUtils (com.tencent.open.utils), an outside service
// that is not rebuilt here: a plain stand-in written from the calls of the app's patched
// com/tencent/open/utils/Util$1.java alone. The QQ report server is not contacted.
package com.tencent.open.utils;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

/** HTTP helper of the QQ SDK; sends nothing here. */
public final class HttpUtils {

    private HttpUtils() {
    }

    /** Would request url with method and params; always throws, as no request is sent. */
    public static void openUrl2(Context context, String url, String method, Bundle params)
            throws IOException {
        throw new IOException("the QQ SDK stand-in sends no requests (" + method + " " + url + ")");
    }
}
