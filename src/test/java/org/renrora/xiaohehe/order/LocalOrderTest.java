/*
 * Drives LocalOrderActivity through Robolectric, using orders priced by the app's own models
 * through OrderFlow. It then checks both the screen the activity starts next and the order the
 * backend recorded. The first test starts with no address, so submitting is refused until an
 * address is picked through AddressActivity's select mode and that result is fed back into the
 * stopped screen. The second test starts from a cart order paid in cash. Both tests depend on
 * OrderFlow.login having set the user and shop before anything is priced or listed.
 */
package org.renrora.xiaohehe.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.TestSteps;
import org.renrora.xiaohehe.activity.AddressActivity;
import org.renrora.xiaohehe.activity.LocalOrderActivity;
import org.renrora.xiaohehe.activity.OrderResultActivity;
import org.renrora.xiaohehe.activity.PaymentActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import sh.diqi.core.model.entity.cart.Cart;
import sh.diqi.core.model.entity.order.HistoryOrder;
import sh.diqi.core.model.entity.order.LocalOrder;
import sh.diqi.core.model.entity.order.OrderPaymentInfo;

/**
 * Confirm an order reached by "buy now" (LocalOrderActivity with "local_order"): with no
 * address it cannot be sent; pick the address in AddressActivity, write remarks, choose online
 * payment, commit: the payment screen opens with the order's payment info.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalOrderTest {

    @Test
    public void pickAddressAddRemarksPayOnlineAndCommit() throws Exception {
        // Login and shop choice must come before buyNow, because pricing and the later order
        // lookup are done for the logged-in user.
        OrderFlow.login();
        LocalOrder order = OrderFlow.buyNow(4, 2);
        // Clearing the address makes the screen show the no-address text and makes the first
        // submit end in the "请选择地址" toast instead of a request.
        order.setAddress(null); // as for a user with no default address yet
        Intent start = new Intent().putExtra("local_order", order);
        ActivityController<LocalOrderActivity> screen = Robolectric.buildActivity(LocalOrderActivity.class, start).setup();
        final Activity activity = screen.get();
        assertEquals("请先设置地址", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        // Cash is checked by default; the test switches to online later, and that choice is what
        // routes the commit to PaymentActivity.
        assertTrue(((RadioButton) activity.findViewById(R.id.cash)).isChecked());
        activity.findViewById(R.id.submit).performClick();
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.address_content).performClick();
        // Pausing and stopping mirrors Android covering the screen with AddressActivity, so the
        // later restart, result and resume replay a real return.
        screen.pause().stop();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), pick.getComponent().getClassName());
        // The boolean extra puts AddressActivity in select mode, where tapping a row finishes it
        // with a result; the isFinishing check below depends on that.
        assertTrue(pick.getBooleanExtra("arg_select_address", false));
        final Activity addresses = TestSteps.openHoldingTheBackend(AddressActivity.class, pick);
        final ListView list = TestSteps.pullToRefreshList(addresses);
        // The address list fills asynchronously; clicking before the adapter has a row would find
        // no child at index 0.
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(addresses.isFinishing());
        screen.restart();
        // The result is delivered between restart and resume, which is the order in which
        // onActivityResult reaches an activity coming back to the front.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        screen.resume();
        assertEquals("张三", ((TextView) activity.findViewById(R.id.name)).getText().toString());

        ((EditText) activity.findViewById(R.id.remark)).setText("放门口");
        activity.findViewById(R.id.online).performClick();
        activity.findViewById(R.id.submit).performClick();
        // Submit only opens a confirmation dialog; the request goes out once it is confirmed, and
        // the activity finishes after the backend answers.
        TestSteps.confirmLatestDialog();
        TestBackend.waitFor(() -> activity.isFinishing());

        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        OrderPaymentInfo info = (OrderPaymentInfo) pay.getSerializableExtra(PaymentActivity.ARG_ORDER_PAYMENT_INFO);
        assertNotNull(info);
        // The total follows from buying two of item 4: OrdersTest shows one at ￥12.80, and 2 ×
        // 12.80 = 25.60; the 0.001 delta absorbs double rounding.
        assertEquals(3, info.getPayments().size());
        assertEquals(25.6, info.getTotal(), 0.001);
        // The unpaid online order appears in the status 5 list, and the order just committed must
        // be its newest entry, with the remark and picked address.
        HistoryOrder placed = OrderFlow.orders(5).get(0);
        assertEquals(info.getId(), placed.getObjectId());
        assertEquals("放门口", placed.getRemarks());
        assertEquals("张三", placed.getOrderAddress().getName());
    }

    @Test
    public void cartOrderPaidInCashOpensTheResultScreenAndEmptiesTheCart() throws Exception {
        OrderFlow.login();
        // The cart is filled with the same three units the order covers, so that emptying the cart
        // after a cash commit can be observed.
        Cart.instance().addGoods(OrderFlow.item(6), 3);
        // The order gets a priced address but null and 0 for the rest, so the "总计3件" shown next
        // can only come from the cart's three units.
        LocalOrder order = new LocalOrder(OrderFlow.buyNow(6, 3).getAddress(), null, 0);
        // With no radio changed on screen, cash stays checked, so this commit goes to the result
        // screen rather than to payment.
        order.setPayments(new ArrayList<>(Arrays.asList("cash", "online")));
        final Activity activity = Robolectric.buildActivity(LocalOrderActivity.class,
                new Intent().putExtra("local_order", order)).setup().get();
        assertEquals("总计3件", ((TextView) activity.findViewById(R.id.cart_bar_total_quantity)).getText().toString());

        activity.findViewById(R.id.submit).performClick();
        TestSteps.confirmLatestDialog();
        TestBackend.waitFor(() -> activity.isFinishing());

        assertEquals(OrderResultActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A zero total quantity proves all three cart units were removed by the cash commit.
        assertEquals(0, Cart.instance().getTotalQuantity());
        // The cash order shows up in the status 1 list; its payment and count must match what was
        // on screen.
        HistoryOrder placed = OrderFlow.orders(1).get(0);
        assertEquals("cash", placed.getPayment());
        assertEquals(3, placed.getItemList().get(0).getCount());
    }
}
