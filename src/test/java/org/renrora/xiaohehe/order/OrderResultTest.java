/*
 * Opens OrderResultActivity twice: once with the share offer taken from a real prepay answer, and
 * once with no extras at all. Together the two cases show that the detail area follows the
 * presence of ARG_SHAREACTIVITY, while the headline text stays the same.
 */
package org.renrora.xiaohehe.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.activity.OrderResultActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The result screen shows the share offer PaymentActivity passes (the prepay answer's
 * "activity"), none after a cash order (LocalOrderFragment passes nothing); "确定" closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderResultTest {

    @Test
    public void showsTheShareOfferOfThePaidOrderAndConfirmCloses() throws Exception {
        OrderFlow.login();
        // The offer comes from committing two of item 7 online and prepaying it by "alipay", so
        // the extra holds what the backend actually returns.
        Intent paid = new Intent().putExtra(OrderResultActivity.ARG_SHAREACTIVITY,
                OrderFlow.prepayShareOffer(OrderFlow.commit(7, 2, "online"), "alipay"));
        Activity activity = Robolectric.buildActivity(OrderResultActivity.class, paid).setup().get();
        assertEquals("下单成功", ((TextView) activity.findViewById(R.id.result)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.detail_container).getVisibility());
        assertEquals("分享领红包", ((TextView) activity.findViewById(R.id.detail)).getText().toString());
        activity.findViewById(R.id.confirm_button).performClick();
        // Confirming only finishes the screen; no further activity is expected from it.
        assertTrue(activity.isFinishing());

        // With no intent extras, the missing share offer must hide detail_container completely, as
        // GONE rather than merely empty.
        Activity cash = Robolectric.buildActivity(OrderResultActivity.class).setup().get();
        assertEquals("下单成功", ((TextView) cash.findViewById(R.id.result)).getText().toString());
        assertEquals(View.GONE, cash.findViewById(R.id.detail_container).getVisibility());
    }
}
