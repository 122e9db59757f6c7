// Stand-in for the old WeChat SDK (com.tencent.mm.sdk), an outside app/payment service that is
// not rebuilt here: a plain stand-in written from the app's calls alone. WeChat is not installed.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/**
 * WeChat's answer to a request, carried to the app's callback activity in its intent's extras
 * (toBundle / fromBundle). errCode 0 means done, -2 cancelled by the user.
 */
public abstract class BaseResp {

    private static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String KEY_ERR_STR = "_wxapi_baseresp_errstr";

    public int errCode;
    public String errStr;

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_ERR_CODE, errCode);
        bundle.putString(KEY_ERR_STR, errStr);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERR_CODE);
        errStr = bundle.getString(KEY_ERR_STR);
    }

    /** True when the bundle holds an answer written by toBundle. */
    public static boolean isResp(Bundle bundle) {
        return bundle != null && bundle.containsKey(KEY_ERR_CODE);
    }
}
