// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), an outside app/payment service that is
// not rebuilt here: a plain stand-in written from the app's calls alone. WeChat is not installed.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

/** Talks to the WeChat app; made by WXAPIFactory. */
public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    int getWXAppSupportAPI();

    /** Hands the request to WeChat; false when it could not be sent. */
    boolean sendReq(PayReq request);

    /**
     * Reads WeChat's answer from the intent that opened the app's callback activity and hands it
     * to the handler; false when the intent holds none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
