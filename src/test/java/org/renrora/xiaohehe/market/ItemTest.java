/*
 * Covers the single-item page of the market screen. The first test opens an item from a home
 * entry, checks its price, text and picture fragment, and adds it to the cart. It then uses
 * buy-now with the count raised to 2: the order leads to the login screen until the demo user logs
 * in, after which LocalOrderActivity receives a LocalOrder with the item, the count and the user's
 * address. The second test opens items by object id, one that shows as sold out and one the
 * backend does not know, whose failed load shows a toast and the empty view.
 */
package org.renrora.xiaohehe.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.TestSteps;
import org.renrora.xiaohehe.activity.LocalOrderActivity;
import org.renrora.xiaohehe.activity.LoginActivity;
import org.renrora.xiaohehe.activity.MarketActivity;
import org.renrora.xiaohehe.fragment.ImageFragment;
import org.renrora.xiaohehe.fragment.market.ItemFragment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sh.diqi.core.model.entity.cart.Cart;
import sh.diqi.core.model.entity.order.LocalOrder;

@RunWith(RobolectricTestRunner.class)
public class ItemTest {

    @Test
    public void homeEntryShowsTheItemAddsToCartAndBuysAfterLogin() throws Exception {
        TestBackend.start();
        TestSteps.chooseShop("1");
        final MarketActivity screen = Market.openHomeEntry("今日推荐：原味薯片");
        // The page fills in only after the backend answers, so the item's name is awaited before
        // the fragment is taken.
        TestBackend.waitFor(() -> TestSteps.shownTextView(screen, "原味薯片 70g") != null);
        ItemFragment item = TestSteps.topFragment(screen);
        assertNotNull(TestSteps.shownTextView(screen, "￥6.5"));
        assertNotNull(TestSteps.shownTextView(screen, "经典原味"));
        // The first child fragment holds the item's picture.
        assertTrue(item.getChildFragmentManager().getFragments().get(0) instanceof ImageFragment);

        TestSteps.shownTextView(screen, "加入购物车").performClick();
        TestSteps.advanceMainLooperClock(600);
        assertEquals(1, Cart.instance().getTotalQuantity());
        assertNotNull(TestSteps.shownTextView(screen.findViewById(R.id.float_cart), "1"));

        TestSteps.shownTextView(screen, "立即购买").performClick();
        // Buy-now starts from a count of 1; one tap on the plus makes it 2, and the order below
        // carries that 2.
        screen.findViewById(R.id.good_plus).performClick();
        assertNotNull(TestSteps.shownTextView(screen, "2"));
        TestSteps.shownTextView(screen, "下单").performClick();
        Intent login = TestSteps.nextStartedPassingOverPopup();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // Logging in leaves the item page in place, so the same order button can be tapped again.
        TestSteps.logInDemoUser();
        TestSteps.shownTextView(screen, "下单").performClick();
        Intent order = TestSteps.awaitStartedPassingOverPopup();
        assertEquals(LocalOrderActivity.class.getName(), order.getComponent().getClassName());
        // The order travels as a serializable extra; its address is the one the logged-in demo
        // user has on the backend.
        LocalOrder localOrder = (LocalOrder) order.getSerializableExtra("local_order");
        assertEquals("1", localOrder.getItem().getObjectId());
        assertEquals(2, localOrder.getCount());
        assertEquals("张三", localOrder.getAddress().getName());
    }

    @Test
    public void anItemOpenedByIdShowsItsStockAndAFailedLoadOffersReload() throws Exception {
        TestBackend.start();
        TestSteps.chooseShop("1");
        // Opening by id skips the home screen: arg_target selects the item page and arg_object_id
        // names the item to load.
        final MarketActivity soldOut = TestSteps.startWithWindowAttached(MarketActivity.class,
                new Intent().putExtra("arg_target", MarketActivity.TARGET_ITEM).putExtra("arg_object_id", "10"));
        TestBackend.waitFor(() -> TestSteps.shownTextView(soldOut, "湿巾 10片") != null);
        assertNotNull(TestSteps.shownTextView(soldOut, "售完"));

        final MarketActivity missing = TestSteps.startWithWindowAttached(MarketActivity.class,
                new Intent().putExtra("arg_target", MarketActivity.TARGET_ITEM).putExtra("arg_object_id", "999"));
        TestBackend.waitFor(() -> "商品不存在: 999".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed load the empty view is visible, and it is what offers a reload.
        assertEquals(View.VISIBLE, missing.findViewById(R.id.empty).getVisibility());
    }
}
