// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), an outside payment service that is
// not rebuilt here: a plain stand-in written from the app's calls alone. No Alipay app or server
// is reachable, so every payment comes back unpaid (cancelled by the user).
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

/** pay() answers "resultStatus={6001};result={};memo={用户取消}" (not paid). */
public class PayTask {

    /** The answer when nothing else was set: status 6001, the user cancelled; nothing was paid. */
    private static final String UNPAID_RESULT = "resultStatus={6001};result={};memo={用户取消}";

    private static String sNextResult;

    private final Activity mActivity;

    /**
     * Only stores the activity, which the real PayTask uses to start the Alipay payment screens.
     */
    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /**
     * Returns at once (the real call blocks while the Alipay flow runs): the answer set by
     * {@link #setNextResult(String)} once, else the unpaid answer above.
     */
    public String pay(String orderInfo) {
        String result;
        synchronized (PayTask.class) {
            result = sNextResult;
            sNextResult = null;
        }
        if (result == null) {
            Log.w("PayTask", "no Alipay in this build; the payment is not made");
            result = UNPAID_RESULT;
        }
        return result;
    }

    /**
     * FOR TESTS ONLY: the next pay() call (just one) returns this raw answer, e.g.
     * "resultStatus={9000};result={...};memo={}" to act as a paid order. The app never calls it.
     */
    public static void setNextResult(String rawResult) {
        synchronized (PayTask.class) {
            sNextResult = rawResult;
        }
    }
}
