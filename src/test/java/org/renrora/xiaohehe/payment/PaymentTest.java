package org.renrora.xiaohehe.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.TestSteps;
import org.renrora.xiaohehe.activity.OrderResultActivity;
import org.renrora.xiaohehe.activity.PaymentActivity;
import org.renrora.xiaohehe.order.OrderFlow;
import org.renrora.xiaohehe.wxapi.WXPayEntryActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sh.diqi.core.model.entity.order.OrderPaymentInfo;
import sh.diqi.core.model.entity.share.ShareActivity;

/**
 * Pay an order placed online (PaymentActivity with "arg_order_payment_info"): the payment
 * list, prepay, then Alipay's stand-in, which answers unpaid, so the order stays payable; with a
 * paid answer set by the test, the result screen opens with the share offer of the prepay answer.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Test
    public void unpaidAlipayKeepsTheOrderPayableAndAPaidOneOpensTheResult() throws Exception {
        OrderFlow.login();
        OrderPaymentInfo info = OrderFlow.commit(4, 2, "online");
        final PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class,
                new Intent().putExtra(PaymentActivity.ARG_ORDER_PAYMENT_INFO, info)).setup().get();
        assertEquals("￥25.60", ((TextView) activity.findViewById(R.id.result)).getText().toString());
        final ListView list = (ListView) activity.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("支付宝钱包支付", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        TestBackend.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(info.getId(), OrderFlow.orders(5).get(0).getObjectId());

        PayTask.setNextResult("resultStatus={9000};result={};memo={}");
        list.performItemClick(list.getChildAt(0), 0, 0);
        TestBackend.waitFor(() -> activity.isFinishing());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderResultActivity.class.getName(), result.getComponent().getClassName());
        ShareActivity share = (ShareActivity) result.getSerializableExtra(OrderResultActivity.ARG_SHAREACTIVITY);
        assertEquals("分享领红包", share.getActivityContent());
    }

    /**
     * WeChat Pay: without WeChat the request is not sent; with the WeChat of a test the PayReq
     * carries the prepay answer's fields, and WeChat's answer reaches the payment screen through
     * WXPayEntryActivity: cancelled keeps the order payable, done opens the result screen.
     */
    @Test
    public void weChatPayAnswersComeBackThroughItsCallbackActivity() throws Exception {
        OrderFlow.login();
        final PaymentActivity activity = Robolectric.buildActivity(PaymentActivity.class,
                new Intent().putExtra(PaymentActivity.ARG_ORDER_PAYMENT_INFO, OrderFlow.commit(6, 1, "online")))
                .setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        list.performItemClick(list.getChildAt(1), 1, 1);
        TestBackend.waitFor(() -> "您没有安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));

        WXAPIFactory.setInstalledForTest(true, true);
        list.performItemClick(list.getChildAt(1), 1, 1);
        TestBackend.waitFor(() -> WXAPIFactory.getLastSentRequestForTest() != null);
        PayReq sent = WXAPIFactory.getLastSentRequestForTest();
        assertEquals("1900000000", sent.partnerId);
        assertTrue(sent.prepayId.startsWith("wx"));
        assertEquals("Sign=WXPay", sent.packageValue);

        answer(-2, "用户取消");
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        answer(0, null);
        assertTrue(activity.isFinishing());
        assertEquals(OrderResultActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A rotation before the success banner hides: the first screen's delayed hide finds no screen
     * and does nothing, and the new screen unlocks Back after its own five seconds.
     */
    @Test
    public void aRotationBeforeTheBannerHidesLeavesTheNewScreenWorking() throws Exception {
        OrderFlow.login();
        ActivityController<PaymentActivity> controller = Robolectric.buildActivity(PaymentActivity.class,
                new Intent().putExtra(PaymentActivity.ARG_ORDER_PAYMENT_INFO, OrderFlow.commit(4, 1, "online")))
                .setup().recreate();
        TestSteps.advanceMainLooperClock(5000);
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        MaterialDialog leave = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(TestSteps.shownTexts(leave.getView()).contains("订单尚未支付，是否确认退出？"));
    }

    /** What WeChat does after a pay request: it opens the app's WXPayEntryActivity with its answer. */
    private static void answer(int errCode, String errStr) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.errStr = errStr;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtras(extras)).setup();
    }
}
