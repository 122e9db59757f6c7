/*
 * Hands the intent it was opened with, or any newer one, to the WeChat SDK, which calls onResp or
 * onReq on this activity. Each payment answer is posted on the default EventBus so the screen that
 * started the payment can react. The activity finishes in onCreate without showing anything.
 */
package org.renrora.xiaohehe.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import sh.diqi.core.event.Events;

/**
 * The activity WeChat opens with the answer to a WeChat Pay request (WeChat looks it up by this
 * name: the app's package + ".wxapi.WXPayEntryActivity"). It posts the answer as a WXPayEvent,
 * which PaymentActivity receives, and closes at once.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mWXAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object is created with the app id string the app registers with WeChat.
        mWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        mWXAPI.handleIntent(getIntent(), this);
        // finish is called right after handling, so no screen is left on the stack.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent being handled.
        setIntent(intent);
        mWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // errCode and errStr are passed on unchanged; the subscriber decides what each code means.
        EventBus.getDefault().post(new Events.WXPayEvent(resp.errCode, resp.errStr));
    }
}
