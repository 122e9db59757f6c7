/*
 * Exercises "my orders" in OrdersActivity with committed orders, in two views. Type 1 with status
 * -1 gives a pager of OrdersFragments, told apart by their "order_status" argument. Type 2 gives a
 * single list for a "fdj:" shop. Row actions are clicked only after the asynchronous load has laid
 * the rows out. Each effect is checked through toasts, started intents, a second activity built
 * from such an intent, or a fresh read of the order lists through OrderFlow.
 */
package org.renrora.xiaohehe.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.TestSteps;
import org.renrora.xiaohehe.activity.ItemListActivity;
import org.renrora.xiaohehe.activity.OrdersActivity;
import org.renrora.xiaohehe.activity.PaymentActivity;
import org.renrora.xiaohehe.fragment.OrdersFragment;
import org.renrora.xiaohehe.fragment.cart.CartFragment;
import org.renrora.xiaohehe.order.OrderFlow;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sh.diqi.core.model.entity.cart.Cart;
import sh.diqi.core.model.entity.order.HistoryOrder;
import sh.diqi.core.model.entity.order.OrderPaymentInfo;

/**
 * "my orders" (OrdersActivity as the personal page opens it, tabs by status): an unpaid
 * order can be queried, paid, cancelled, its items listed (ItemListActivity); a placed one
 * reordered into the cart.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * Looks only at fragments the fragment manager holds; a page the ViewPager has not created yet
     * is not among them, so asking for it throws.
     */
    private static ListView page(AppCompatActivity activity, int status) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrdersFragment && f.getArguments().getInt("order_status") == status) {
                return (ListView) f.getView().findViewById(android.R.id.list);
            }
        }
        throw new AssertionError("no page of status " + status);
    }

    /**
     * Waits until more than index rows are laid out, because the list fills asynchronously and
     * getChildAt would otherwise return null.
     */
    private static View row(final ListView list, int index) throws Exception {
        TestBackend.waitFor(() -> list.getChildCount() > index);
        return list.getChildAt(index);
    }

    @Test
    public void unpaidOrderActionsAndReorderOfAPlacedOne() throws Exception {
        OrderFlow.login();
        // A cash order for two of item 9 and an online order for one of item 4; only the online
        // one is unpaid, so it alone is row 0 of status 5.
        OrderPaymentInfo cash = OrderFlow.commit(9, 2, "cash");
        OrderPaymentInfo online = OrderFlow.commit(4, 1, "online");
        Intent intent = new Intent().putExtra(OrdersActivity.ARG_ORDERS_TYPE, 1).putExtra(OrdersActivity.ARG_STATUS, -1);
        final OrdersActivity activity = TestSteps.openHoldingTheBackend(OrdersActivity.class, intent);

        ListView paying = page(activity, 5);
        View row = row(paying, 0);
        assertEquals("待支付", TestSteps.textOf(row, R.id.status));
        // One of item 4 costs ￥12.80, half of the ￥25.60 that two of them cost in PaymentTest.
        assertEquals("￥12.80", TestSteps.textOf(row, R.id.origin_value));
        row.findViewById(R.id.action_query).performClick();
        // The query asks the backend about payment and toasts "此单未支付" because nothing has been
        // paid.
        TestBackend.waitFor(() -> "此单未支付".equals(ShadowToast.getTextOfLatestToast()));

        row.findViewById(R.id.action_pay).performClick();
        // The pay action starts PaymentActivity asynchronously; peek waits for the intent without
        // taking it, leaving it for getNextStartedActivity.
        TestBackend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        OrderPaymentInfo info = (OrderPaymentInfo) pay.getSerializableExtra(PaymentActivity.ARG_ORDER_PAYMENT_INFO);
        assertEquals(online.getId(), info.getId());
        assertEquals(3, info.getPayments().size());

        row.findViewById(R.id.item_list).performClick();
        Intent items = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemListActivity.class.getName(), items.getComponent().getClassName());
        // Robolectric records the started intent but does not launch the activity, so
        // ItemListActivity is built from the intent here.
        ItemListActivity itemList = Robolectric.buildActivity(ItemListActivity.class, items).setup().get();
        View item = ((ListView) itemList.findViewById(R.id.list)).getChildAt(0);
        assertEquals("苏打饼干 400g", TestSteps.textOf(item, R.id.name));
        // A single row showing "× 1" matches the one unit committed online.
        assertEquals("× 1", TestSteps.textOf(item, R.id.count));

        row.findViewById(R.id.action_cancel).performClick();
        TestSteps.confirmLatestDialog();
        TestBackend.waitFor(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
        // After the cancel, no status 5 order may still carry the cancelled order's id.
        for (HistoryOrder left : OrderFlow.orders(5)) {
            assertNotEquals(online.getId(), left.getObjectId());
        }

        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        row = row(page(activity, 1), 0);
        assertEquals("已下单", TestSteps.textOf(row, R.id.status));
        row.findViewById(R.id.action_reorder).performClick();
        TestSteps.confirmLatestDialog();
        // Reorder puts the cash order's two units of item 9 in the cart, so the total reaches 2,
        // and then CartFragment is shown on top.
        TestBackend.waitFor(() -> Cart.instance().getTotalQuantity() == 2);
        Fragment top = TestSteps.topFragment(activity);
        assertTrue(top instanceof CartFragment);
        assertTrue(top.isVisible());
    }

    /**
     * Orders of a "fdj:" shop (type 2, one status as the personal page's "待支付" opens it) are
     * known by shop and order number: query, pay (prepay by shop and nbr) and cancel use them.
     */
    @Test
    public void ordersOfAFdjShopGoByShopAndNumber() throws Exception {
        OrderFlow.login();
        TestSteps.chooseShop("fdj:1");
        // The order is placed while the "fdj:1" shop is chosen, and shop "1" is restored before
        // the list opens.
        OrderFlow.commit(12, 1, "online");
        TestSteps.chooseShop("1");
        // Type 2 with status 5 opens a single list without a pager, so the list is found directly
        // by android.R.id.list.
        Intent intent = new Intent().putExtra("ARG_ORDERS_TYPE", 2).putExtra("ARG_STATUS", 5);
        final OrdersActivity activity = TestSteps.openHoldingTheBackend(OrdersActivity.class, intent);
        assertEquals("待支付", TestSteps.navigationTitle(activity));
        // The newest status 5 order is the one just placed; its nbr is what the row must show as
        // code.
        HistoryOrder order = OrderFlow.orders(5).get(0);
        View row = row((ListView) activity.findViewById(android.R.id.list), 0);
        assertEquals("徐汇鲜果铺", TestSteps.textOf(row, R.id.shop_name));
        assertEquals(order.getNbr(), TestSteps.textOf(row, R.id.code));

        row.findViewById(R.id.action_query).performClick();
        TestBackend.waitFor(() -> "此单未支付".equals(ShadowToast.getTextOfLatestToast()));

        row.findViewById(R.id.action_pay).performClick();
        TestBackend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        final PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView channels = (ListView) pay.findViewById(R.id.list);
        channels.performItemClick(channels.getChildAt(0), 0, 0);
        // Paying runs through a real PaymentActivity; the first channel's default answer is not
        // paid, giving the "支付失败" toast.
        TestBackend.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        row.findViewById(R.id.action_cancel).performClick();
        TestSteps.confirmLatestDialog();
        TestBackend.waitFor(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
        // After the cancel, the order is the newest one in the status 4 list.
        assertEquals(order.getObjectId(), OrderFlow.orders(4).get(0).getObjectId());
    }
}
