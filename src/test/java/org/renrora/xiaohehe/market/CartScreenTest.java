/*
 * Adds an item to the cart from its market page, opens the cart through the floating cart button
 * and closes it with the back button. The cart screen must show CartFragment on top with the added
 * item listed, so the add has to complete before the cart is opened.
 */
package org.renrora.xiaohehe.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.TestSteps;
import org.renrora.xiaohehe.activity.CartActivity;
import org.renrora.xiaohehe.activity.MarketActivity;
import org.renrora.xiaohehe.fragment.cart.CartFragment;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CartScreenTest {

    @Test
    public void floatingCartOpensTheCartAndBackClosesIt() throws Exception {
        TestBackend.start();
        TestSteps.chooseShop("1");
        final MarketActivity item = Market.openHomeEntry("今日推荐：原味薯片");
        TestBackend.waitFor(() -> TestSteps.shownTextView(item, "加入购物车") != null);
        TestSteps.shownTextView(item, "加入购物车").performClick();
        // 600ms of main looper time lets whatever the add-to-cart tap scheduled run before the
        // cart button is used.
        TestSteps.advanceMainLooperClock(600);

        item.findViewById(R.id.float_cart).performClick();
        Intent intent = TestSteps.nextStartedPassingOverPopup();
        assertEquals(CartActivity.class.getName(), intent.getComponent().getClassName());
        // The cart activity is started with its window attached, then given 100ms so its fragment
        // is in place before the top fragment is checked.
        CartActivity cart = TestSteps.startWithWindowAttached(CartActivity.class, intent);
        TestSteps.advanceMainLooperClock(100);
        assertTrue(TestSteps.topFragment(cart) instanceof CartFragment);
        assertNotNull(TestSteps.shownTextView(cart, "原味薯片 70g"));

        cart.findViewById(R.id.nav_back_button).performClick();
        // The back button finishes the cart activity itself.
        assertTrue(cart.isFinishing());
    }
}
