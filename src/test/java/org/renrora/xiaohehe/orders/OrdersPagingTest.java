/*
 * Checks that the status 1 order list loads ten orders at first and fetches more when dragged past
 * its end. The test places ten cash orders and one online order that the backend marks paid, which
 * makes eleven placed orders. It then opens OrdersActivity and drags until the count changes. The
 * drag helper fakes a finger gesture from raw MotionEvents, and the list's end detection reacts to
 * that gesture.
 */
package org.renrora.xiaohehe.orders;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.TestSteps;
import org.renrora.xiaohehe.activity.OrdersActivity;
import org.renrora.xiaohehe.order.OrderFlow;
import org.robolectric.RobolectricTestRunner;

import server.Backend;
import sh.diqi.core.model.entity.order.OrderPaymentInfo;

/**
 * The "已下单" list (status 1) loads ten orders, and ten more when scrolled to its end; only a
 * cash order offers "cancel" there, an order paid online does not.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersPagingTest {

    /**
     * Sends down, two moves and up at x = 100, 10 ms apart; for 400 → 50 the middle move is at
     * 225. The finger moving up scrolls the content toward the end.
     */
    private static void drag(ListView list, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        OrderFlow.login();
        for (int i = 0; i < 10; i++) {
            OrderFlow.commit(6, 1, "cash");
        }
        // The backend handle is needed to mark the online order paid; unpaid, it would sit in
        // status 5 rather than among placed orders.
        Backend backend = TestBackend.start();
        OrderPaymentInfo paid = OrderFlow.commit(7, 1, "online");
        // Ten cash orders plus this paid one give status 1 eleven orders: a full first load of ten
        // and one more to fetch.
        backend.markPaid(paid.getId());

        Intent intent = new Intent().putExtra(OrdersActivity.ARG_ORDERS_TYPE, 1).putExtra(OrdersActivity.ARG_STATUS, 1);
        OrdersActivity activity = TestSteps.openHoldingTheBackend(OrdersActivity.class, intent);
        final ListView list = (ListView) activity.findViewById(android.R.id.list);
        TestBackend.waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(10, list.getAdapter().getCount());
        // The newest order, the paid online one, comes first and shows no cancel action; the cash
        // order at position 1 does show it.
        View first = list.getChildAt(0);
        assertEquals("已下单", ((TextView) first.findViewById(R.id.status)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.action_cancel).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.action_cancel).getVisibility());

        // Bounded at 20 drags and stops as soon as the count leaves 10, so a list that never
        // fetches more fails at the final wait instead of looping.
        for (int i = 0; i < 20 && list.getAdapter().getCount() == 10; i++) {
            drag(list, 400, 50);
            // A condition that is already true adds no wait of its own; it only lets waitFor do
            // its processing between drags.
            TestBackend.waitFor(() -> true);
        }
        // 11 = 10 from the first load + 1 fetched by scrolling.
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 11);
    }
}
