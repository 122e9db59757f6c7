/*
 * Checks the cart tab against goods bought on the market tab, including a line added while the
 * cart was hidden. The checks trace price sums, quantity changes in editing mode, the delivery fee
 * and its waiver, and deleting selected lines behind a confirm dialog. Checkout is checked twice:
 * logged out it leads to the login screen, and logged in it opens the local order screen with the
 * order serialized as an extra.
 */
package org.renrora.xiaohehe.tabbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.TestSteps;
import org.renrora.xiaohehe.activity.LocalOrderActivity;
import org.renrora.xiaohehe.activity.LoginActivity;
import org.renrora.xiaohehe.activity.MainTabBarActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sh.diqi.core.model.entity.order.LocalOrder;

/** The cart tab's lines (also those added while it is hidden), fees and free delivery, checkout, deleting. */
@RunWith(RobolectricTestRunner.class)
public class CartTabTest {

    @Test
    public void linesChangeFeesFollowAndCheckoutOpensTheOrder() throws Exception {
        TestBackend.start();
        final MainTabBarActivity main = AppFlow.startOn("上海", "松江大学城店");
        main.findViewById(R.id.tab_market).performClick();
        // Clicking tab_market shows tab 1. AppFlow.tab then idles the looper so that fragment is
        // attached.
        final RecyclerView items = (RecyclerView) AppFlow.tab(main, 1).findViewById(R.id.item_layout);
        TestBackend.waitFor(() -> TestSteps.shownTexts(items).contains("玉米棒 60g"));
        // One chips and one corn line go into the cart. From the later sums, chips cost 6.50 and
        // corn 4.00.
        TestSteps.rowShowing(items, "原味薯片 70g").findViewById(R.id.good_buy).performClick();
        TestSteps.rowShowing(items, "玉米棒 60g").findViewById(R.id.good_buy).performClick();

        main.findViewById(R.id.tab_cart).performClick();
        final View cart = AppFlow.tab(main, 2);
        ViewGroup lines = (ViewGroup) cart.findViewById(R.id.cart_goods_list);
        // Both lines are checked: 6.50 + 4.00 = 10.50 over 2 items. This is below the
        // free-delivery amount, so a 2.00 fee shows.
        assertTrue(TestSteps.shownTexts(cart).containsAll(Arrays.asList("松江大学城店", "原味薯片 70g", "玉米棒 60g",
                "（配送费2.00元)", "￥10.50", "总计2件", "运费2.00元")));
        // Checkout while logged out opens the login screen instead of the order.
        cart.findViewById(R.id.cart_bar_submit).performClick();
        assertEquals(LoginActivity.class.getName(), TestSteps.nextStartedClassName());

        TestSteps.logInDemoUser();
        // The check box toggles a line out of the sum: with corn unchecked, the total is 6.50 for
        // 1 item.
        TestSteps.rowShowing(lines, "玉米棒 60g").findViewById(R.id.check).performClick();
        assertTrue(TestSteps.shownTexts(cart).containsAll(Arrays.asList("￥6.50", "总计1件")));
        // The right nav button switches the rows into the mode that offers plus and minus.
        cart.findViewById(R.id.nav_right_text_button).performClick();
        View chips = TestSteps.rowShowing(lines, "原味薯片 70g");
        for (int i = 0; i < 3; i++) {
            chips.findViewById(R.id.plus).performClick();
        }
        // Three plus clicks take chips from 1 to 4: 4 × 6.50 = 26.00, which passes the
        // free-delivery amount.
        assertTrue(TestSteps.shownTexts(cart).containsAll(Arrays.asList("4", "(您已享受免运费优惠)", "￥26.00")));
        TestSteps.rowShowing(lines, "原味薯片 70g").findViewById(R.id.minus).performClick();
        // One minus gives 3 × 6.50 = 19.50, which is below the free-delivery amount again, so the
        // 2.00 fee returns. The free-delivery line therefore lies between 19.50 and 26.00.
        assertTrue(TestSteps.shownTexts(cart).containsAll(Arrays.asList("3", "（配送费2.00元)", "￥19.50")));

        // Minus on a line at quantity 1 removes the line entirely rather than showing 0.
        TestSteps.rowShowing(lines, "玉米棒 60g").findViewById(R.id.minus).performClick();
        assertFalse(TestSteps.shownTexts(cart).contains("玉米棒 60g"));
        // Pressing the right nav button again leaves editing and shows the totals bar. The
        // unchecked corn is gone, leaving 3 chips at 19.50.
        cart.findViewById(R.id.nav_right_text_button).performClick();
        assertTrue(TestSteps.shownTexts(cart).containsAll(
                Arrays.asList("原味薯片 70g", "￥19.50", "总计3件", "运费2.00元")));

        cart.findViewById(R.id.cart_bar_submit).performClick();
        // Logged in, checkout opens the order screen. The LocalOrder extra carries the demo user's
        // address.
        Intent order = TestSteps.awaitStarted(LocalOrderActivity.class);
        LocalOrder localOrder = (LocalOrder) order.getSerializableExtra("local_order");
        assertEquals("张三", localOrder.getAddress().getName());

        main.findViewById(R.id.tab_market).performClick();
        // Corn is bought while the cart tab is hidden. On showing again, the cart picks it up
        // checked: 19.50 + 4.00 = 23.50 over 4 items.
        TestSteps.rowShowing(items, "玉米棒 60g").findViewById(R.id.good_buy).performClick();
        main.findViewById(R.id.tab_cart).performClick();
        assertTrue(TestSteps.shownTexts(cart).containsAll(Arrays.asList("玉米棒 60g", "￥23.50", "总计4件")));
        // Unchecking corn leaves only chips selected, so the delete below removes chips and keeps
        // corn.
        TestSteps.rowShowing(lines, "玉米棒 60g").findViewById(R.id.check).performClick();
        cart.findViewById(R.id.nav_right_text_button).performClick();
        TestSteps.shownTextView(cart, "删除").performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(TestSteps.shownTexts(confirm.getView()).contains("是否将选中商品从购物车中移除？"));
        // The positive button confirms. Only then is the selected line removed, leaving corn at
        // 4.00 and quantity 1.
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(TestSteps.shownTexts(cart).contains("原味薯片 70g"));
        assertTrue(TestSteps.shownTexts(cart).containsAll(Arrays.asList("玉米棒 60g", "￥4.00", "1")));
    }
}
