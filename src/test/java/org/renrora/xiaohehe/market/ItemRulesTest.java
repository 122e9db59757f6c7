/*
 * Checks two rules the fruit shop applies on its item pages. An order below the shop's minimum is
 * refused with a toast and opens nothing. An add past the purchase limit is refused and the cart
 * does not grow. openFruit starts the backend, chooses the shop, opens the list and taps the item,
 * so each test begins on that item's page.
 */
package org.renrora.xiaohehe.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.TestSteps;
import org.renrora.xiaohehe.activity.LocalOrderActivity;
import org.renrora.xiaohehe.activity.MarketActivity;
import org.renrora.xiaohehe.fragment.market.ItemListFragment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sh.diqi.core.model.entity.cart.Cart;

@RunWith(RobolectricTestRunner.class)
public class ItemRulesTest {

    /** Opens an item of the fdj:1 fruit list (its shop delivers from 10 yuan, 进口橙 limited to 2). */
    private MarketActivity openFruit(String name) throws Exception {
        TestBackend.start();
        TestSteps.chooseShop("fdj:1");
        final MarketActivity screen = Market.openHomeEntry("当季水果");
        final ItemListFragment list = TestSteps.topFragment(screen);
        TestBackend.waitFor(() -> list.getAdapter().getCount() > 0);
        // The row is tapped only after the list has filled in, or the name would not be found.
        TestSteps.tapRowShowing(list.mListContent, name);
        return screen;
    }

    @Test
    public void belowTheShopsMinimumTheItemIsNotOrdered() throws Exception {
        // One of this item stays under the minimum; one tap on the plus button pushes the order
        // over it, which is why the second order goes through.
        final MarketActivity screen = openFruit("香梨 1kg");
        TestSteps.logInDemoUser();
        TestSteps.shownTextView(screen, "立即购买").performClick();
        TestSteps.shownTextView(screen, "下单").performClick();
        TestBackend.waitFor(() -> "未达起送价，不可结算".equals(ShadowToast.getTextOfLatestToast()));
        // An immediate check is enough here because the refusal toast has already appeared, so
        // nothing more can still be starting.
        assertNull(TestSteps.nextStartedPassingOverPopup());

        screen.findViewById(R.id.good_plus).performClick();
        TestSteps.shownTextView(screen, "下单").performClick();
        Intent order = TestSteps.awaitStartedPassingOverPopup();
        assertEquals(LocalOrderActivity.class.getName(), order.getComponent().getClassName());
    }

    @Test
    public void pastThePurchaseLimitNothingMoreIsAdded() throws Exception {
        MarketActivity screen = openFruit("进口橙 4个");
        // Three adds against a limit of two: the first two count and the third brings the limit
        // toast, so the cart ends at 2; each add gets 600ms of main looper time to finish.
        for (int i = 0; i < 3; i++) {
            TestSteps.shownTextView(screen, "加入购物车").performClick();
            TestSteps.advanceMainLooperClock(600);
        }
        assertEquals("该商品已达到限购上限", ShadowToast.getTextOfLatestToast());
        assertEquals(2, Cart.instance().getTotalQuantity());
    }
}
