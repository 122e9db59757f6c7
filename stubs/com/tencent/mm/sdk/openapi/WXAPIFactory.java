// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), an outside app/payment service that is
// not rebuilt here: a plain stand-in written from the app's calls alone. WeChat is not installed,
// so the API says so: not installed, API level 0, nothing sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.constants.Build;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/** Makes the IWXAPI. */
public final class WXAPIFactory {

    private static volatile boolean sTestInstalled;
    private static volatile boolean sTestSendResult;
    private static volatile PayReq sLastSentRequest;

    private WXAPIFactory() {
    }

    /**
     * The context and appId are ignored. Every call gives a new WXApi that reads the shared static
     * test flags, unlike WeChat's SDK, where the app ID identifies the app to WeChat.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi();
    }

    /**
     * FOR TESTS ONLY (the app never calls it): makes later IWXAPI calls act as if a WeChat that
     * can pay were installed, with sendReq returning sendReqResult; false restores "not
     * installed".
     */
    public static void setInstalledForTest(boolean installed, boolean sendReqResult) {
        sTestInstalled = installed;
        sTestSendResult = sendReqResult;
        sLastSentRequest = null;
    }

    /** FOR TESTS ONLY: the last request sendReq was given while "installed", or null. */
    public static PayReq getLastSentRequestForTest() {
        return sLastSentRequest;
    }

    private static final class WXApi implements IWXAPI {
        @Override
        public boolean registerApp(String appId) {
            return sTestInstalled;
        }

        @Override
        public boolean isWXAppInstalled() {
            return sTestInstalled;
        }

        @Override
        public int getWXAppSupportAPI() {
            return sTestInstalled ? Build.PAY_SUPPORTED_SDK_INT : 0;
        }

        @Override
        public boolean sendReq(PayReq request) {
            if (!sTestInstalled) {
                Log.w("WXAPI", "WeChat is not installed; the request is not sent");
                return false;
            }
            sLastSentRequest = request;
            return sTestSendResult;
        }

        /** The only answers modelled are those to a PayReq. */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !BaseResp.isResp(intent.getExtras())) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.fromBundle(intent.getExtras());
            handler.onResp(resp);
            return true;
        }
    }
}
