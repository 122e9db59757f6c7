/*
 * Takes an order through one of three payment channels chosen in PaymentFragment and, on success,
 * opens OrderResultActivity and closes itself. handleIntent reads the OrderPaymentInfo that
 * getFirstFragment hands to the fragment. Each pay callback first stores the share offer and
 * payment name. Alipay runs PayTask on a worker thread and posts the raw result to mHandler.
 * WeChat outcomes arrive through EventBus, registered from onCreate until onDestroy. BestPay
 * outcomes arrive in onActivityResult. The back key goes first to the fragment registered through
 * setSelectedFragment.
 */
package org.renrora.xiaohehe.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.renrora.xiaohehe.base.BackEventFragment;
import org.renrora.xiaohehe.base.BaseActivity;
import org.renrora.xiaohehe.base.BaseFragment;
import org.renrora.xiaohehe.fragment.payment.PaymentFragment;
import org.renrora.xiaohehe.util.AlipayUtil;
import sh.diqi.core.util.ParseUtil;

import sh.diqi.core.event.Events;
import sh.diqi.core.model.entity.order.OrderPaymentInfo;
import sh.diqi.core.model.entity.share.ShareActivity;

public class PaymentActivity extends BaseActivity implements BackEventFragment.BackEventInterface, PaymentFragment.PaymentListener {
    public static final String ARG_ORDER_PAYMENT_INFO = "arg_order_payment_info";
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * -1 is the same value as Activity.RESULT_OK and is compared against onActivityResult's
     * resultCode.
     */
    public static final int BEST_PAY_SUCCESS = -1;
    private PaymentFragment mPaymentFragment;
    private OrderPaymentInfo mOrderPaymentInfo;

    private BackEventFragment mBackEventFragment;
    private ShareActivity mShareActivity;
    private String mSelectPayment;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    AlipayUtil.PayResult payResult = new AlipayUtil.PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Status "9000" moves on to the result screen, "8000" only shows a pending
                    // toast and stays here, and any other status, including null, shows the
                    // failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PaymentActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        goToOrderResult();
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PaymentActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(PaymentActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected BaseFragment getFirstFragment() {
        mPaymentFragment = PaymentFragment.newInstance(mOrderPaymentInfo);
        return mPaymentFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent.getExtras() != null) {
            mOrderPaymentInfo = (OrderPaymentInfo) intent.getSerializableExtra(ARG_ORDER_PAYMENT_INFO);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * mShareActivity is whatever the last pay callback stored. Finishing this activity keeps Back
     * from returning to the payment page after success.
     */
    private void goToOrderResult() {
        Intent intent = new Intent(this, OrderResultActivity.class);
        // The share offer of the prepay answer, stored by the pay callbacks.
        intent.putExtra(OrderResultActivity.ARG_SHAREACTIVITY, mShareActivity);
        startActivity(intent);
        finish();
    }

    IWXAPI mWXAPI;

    /**
     * Delivered by EventBus while registered. Code 0 counts as success; any other code shows the
     * event's errStr and leaves the user on this page.
     */
    public void onEvent(Events.WXPayEvent event) {
        switch (event.errCode) {
            case 0:
                goToOrderResult();
                break;
            default:
                Toast.makeText(PaymentActivity.this, event.errStr, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onAlipay(final String payInfo, ShareActivity shareActivity, String payment) {
        mShareActivity = shareActivity;
        mSelectPayment = payment;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PaymentActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);
                // The blocking pay result is handed to the main thread as a message tagged
                // SDK_PAY_FLAG, the only case handleMessage acts on.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // PayTask.pay blocks until the payment flow ends, so it runs on its own thread rather than
        // the main thread.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onWechat(Map map, ShareActivity shareActivity, String payment) {
        mShareActivity = shareActivity;
        mSelectPayment = payment;
        // The WeChat API object is created and registered once, then reused by later calls.
        if (mWXAPI == null) {
            mWXAPI = WXAPIFactory.createWXAPI(this, null);
            mWXAPI.registerApp("YOUR_WECHAT_APP_ID");
        }

        // A missing client or one below the pay-capable API level shows a toast and returns before
        // any request is sent.
        if (!mWXAPI.isWXAppInstalled()) {
            Toast.makeText(this, "您没有安装微信客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mWXAPI.getWXAppSupportAPI() < com.tencent.mm.sdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
            Toast.makeText(this, "您的微信客户端版本不支持微信支付", Toast.LENGTH_SHORT).show();
            return;
        }

        // Request fields are copied by key from the prepay map; sendReq only dispatches the
        // request, and success is acted on in onEvent.
        PayReq request = new PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";
        request.partnerId = ParseUtil.parseString(map, "partnerid");
        request.prepayId = ParseUtil.parseString(map, "prepayid");
        request.packageValue = ParseUtil.parseString(map, "package");
        request.nonceStr = ParseUtil.parseString(map, "noncestr");
        request.timeStamp = ParseUtil.parseString(map, "timestamp");
        request.sign = ParseUtil.parseString(map, "sign");
        mWXAPI.sendReq(request);
    }

    @Override
    public void onBestPay(String payInfo, ShareActivity shareActivity, String payment) {
        mShareActivity = shareActivity;
        mSelectPayment = payment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked. Any result other than -1 shows the "result" extra only when
        // data is non-null; otherwise nothing is shown.
        if (resultCode == BEST_PAY_SUCCESS) {
            Toast.makeText(PaymentActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
            goToOrderResult();
        } else {
            if (data != null) {
                Toast.makeText(PaymentActivity.this, data.getExtras().getString("result"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void setSelectedFragment(BackEventFragment backHandleFragment) {
        this.mBackEventFragment = backHandleFragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // A fragment that returns true consumes Back, and the method returns true below;
            // otherwise the default key handling runs.
            if (mBackEventFragment != null && mBackEventFragment.onBackPressed()) {
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }
}
