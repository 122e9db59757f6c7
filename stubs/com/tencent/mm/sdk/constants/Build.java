// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), an outside app/payment service that is
// not rebuilt here: a plain stand-in written from the app's calls alone. WeChat is not installed.
package com.tencent.mm.sdk.constants;

/** Version numbers of the WeChat API. */
public final class Build {

    /** The lowest WeChat API level that can pay (a made-up value; the absent WeChat reports 0). */
    public static final int PAY_SUPPORTED_SDK_INT = 1;

    private Build() {
    }
}
