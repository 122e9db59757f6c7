/*
 * Covers the personal tab first while logged out, then logged in with orders, then after logout.
 * Logged out, the order rows and the login button both lead to LoginActivity. After logging in,
 * one cash order and one online order are placed and the tab is brought back so it reloads its
 * counts; there are two rows of count badges, and those rows carry different order types. Calling
 * the shop, sharing and logging out are then driven through their dialogs, toast and stored
 * session token. The steps share the same activity and tab view, so their order matters.
 */
package org.renrora.xiaohehe.tabbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.TestSteps;
import org.renrora.xiaohehe.activity.AddressActivity;
import org.renrora.xiaohehe.activity.LoginActivity;
import org.renrora.xiaohehe.activity.MainTabBarActivity;
import org.renrora.xiaohehe.activity.OrdersActivity;
import org.renrora.xiaohehe.order.OrderFlow;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal tab's login state, order counts of both kinds, addresses, shop, share and logout. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTabTest {

    @Test
    public void loginStateOrderCountsAndActions() throws Exception {
        TestBackend.start();
        final MainTabBarActivity main = AppFlow.startOn("上海", "徐汇鲜果铺");
        main.findViewById(R.id.tab_personal).performClick();
        final View personal = AppFlow.tab(main, 3);
        assertTrue(TestSteps.shownTexts(personal).contains("登录 / 注册"));
        // While logged out, tapping an order row opens login instead of the order list.
        personal.findViewById(R.id.order_status1).performClick();
        assertEquals(LoginActivity.class.getName(), TestSteps.nextStartedClassName());
        personal.findViewById(R.id.login).performClick();
        // The login button asks LoginActivity for its login page through the page_enum extra.
        assertEquals(LoginActivity.Page.LOGIN, shadowOf(main).getNextStartedActivity().getSerializableExtra("page_enum"));

        TestSteps.logInDemoUser();
        // One cash order and one online order give the counts of 1 checked on the badges below.
        OrderFlow.commit(12, 1, "cash");
        OrderFlow.commit(12, 1, "online");
        // The orders were placed outside the tab, so the activity is brought back to let the tab
        // load them again.
        AppFlow.comeBack(main);
        final TextView paying = (TextView) personal.findViewById(R.id.badge0);
        TestBackend.waitFor(() -> paying.getVisibility() == View.VISIBLE);
        assertEquals("1", paying.getText().toString());
        assertEquals("1", ((TextView) personal.findViewById(R.id.badge1)).getText().toString());
        // A status with no orders keeps its badge INVISIBLE rather than showing 0.
        assertEquals(View.INVISIBLE, personal.findViewById(R.id.badge2).getVisibility());
        // The tang_ badges are a second row of counts, filled in separately, so they get their own
        // wait.
        final TextView tangPaying = (TextView) personal.findViewById(R.id.tang_badge0);
        TestBackend.waitFor(() -> tangPaying.getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) personal.findViewById(R.id.tang_badge1)).getText().toString());
        assertTrue(TestSteps.shownTexts(personal).contains("13800000000"));

        personal.findViewById(R.id.tang_order_status0).performClick();
        Intent orders = shadowOf(main).getNextStartedActivity();
        assertEquals(OrdersActivity.class.getName(), orders.getComponent().getClassName());
        // The second row's first status opens OrdersActivity with orders type 2 and status 5.
        assertEquals(2, orders.getIntExtra("ARG_ORDERS_TYPE", -1));
        assertEquals(5, orders.getIntExtra("ARG_STATUS", -1));
        personal.findViewById(R.id.address).performClick();
        assertEquals(AddressActivity.class.getName(), TestSteps.nextStartedClassName());

        personal.findViewById(R.id.contact_container).performClick();
        MaterialDialog call = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(TestSteps.shownTexts(call.getView()).contains("店长电话: 13700000002"));
        // Confirming the call dialog starts a dial Intent with the shop's number, not a direct
        // call.
        call.getActionButton(DialogAction.POSITIVE).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000002", dial.getDataString());
        personal.findViewById(R.id.share_container).performClick();
        // OnekeyShare.show posts onCancel to the main looper, so the cancel toast appears only
        // after the looper runs; hence the wait. No screen is started for a share.
        TestBackend.waitFor(() -> "分享已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(TestSteps.nextStartedClassName());

        personal.findViewById(R.id.logout).performClick();
        MaterialDialog logout = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(TestSteps.shownTexts(logout.getView()).contains("确定要退出登录吗？"));
        // Confirming logout updates the tab at once: the login prompt is back and the demo mobile
        // number is gone.
        logout.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(TestSteps.shownTexts(personal).contains("登录 / 注册"));
        assertFalse(TestSteps.shownTexts(personal).contains(TestSteps.DEMO_MOBILE));
        // Logout also removes the stored session token, so the next order tap goes to login again.
        assertNull(Hawk.get("kUserSessionToken"));
        personal.findViewById(R.id.order_status1).performClick();
        assertEquals(LoginActivity.class.getName(), TestSteps.nextStartedClassName());
    }

}
