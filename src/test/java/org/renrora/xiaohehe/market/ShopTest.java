/*
 * Covers shops on the market screen. From the nearby shops entry a shop opens and shows its
 * categories and items, an item goes into the cart, and the shop's detail page opens. Another shop
 * of the list shows different items. A shop link passed to SchemeUtil opens the linked shop. These
 * screens load in stages, so the waits advance the main looper clock while polling rather than
 * only waiting.
 */
package org.renrora.xiaohehe.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.TestSteps;
import org.renrora.xiaohehe.activity.MainTabBarActivity;
import org.renrora.xiaohehe.activity.MarketActivity;
import org.renrora.xiaohehe.fragment.market.ShopDetailFragment;
import org.renrora.xiaohehe.fragment.market.ShopListFragment;
import org.renrora.xiaohehe.util.SchemeUtil;
import org.robolectric.RobolectricTestRunner;

import sh.diqi.core.model.entity.cart.Cart;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /** Lets frames run (50ms of the main looper's clock at a time) until the screen shows this text. */
    private static void advanceMainLooperClockUntilShown(Activity screen, String text) throws Exception {
        // Advancing inside the poll is needed because the screen's steps are posted to the main
        // looper, which does not run while the test only waits.
        TestBackend.waitFor(() -> {
            TestSteps.advanceMainLooperClock(50);
            return TestSteps.shownTextView(screen, text) != null;
        });
    }

    @Test
    public void shopListOpensAShopWhoseCategoriesAndItemsShowAndGoIntoTheCart() throws Exception {
        TestBackend.start();
        TestSteps.chooseShop("2");
        // The demo user logs in before the market opens, so the buy button below adds to the cart
        // directly instead of leading to login.
        TestSteps.logInDemoUser();
        final MarketActivity screen = Market.openHomeEntry("附近店铺");
        final ShopListFragment shops = TestSteps.topFragment(screen);
        TestBackend.waitFor(() -> shops.getAdapter().getCount() > 0);
        assertEquals(2, shops.getAdapter().getCount());

        TestSteps.tapRowShowing(shops.mListContent, "海淀学院路店");
        advanceMainLooperClockUntilShown(screen, "开心果 200g");
        assertNotNull(TestSteps.shownTextView(screen, "海淀学院路店"));
        // Tapping a category changes the items listed, so an item of the new category is awaited.
        TestSteps.shownTextView(screen, "饮料").performClick();
        advanceMainLooperClockUntilShown(screen, "矿泉水 550ml");

        // The item list is found by Android's standard list id rather than through a fragment
        // field.
        ListView items = (ListView) screen.findViewById(android.R.id.list);
        // the cart's answer comes after the picture has landed, as on a slow network (Robolectric
        // runs the whole flight within one looper idle, so the answer's order is not otherwise fixed)
        synchronized (TestBackend.start()) {
            TestSteps.scrollToRowShowing(items, "矿泉水 550ml").findViewById(R.id.good_buy).performClick();
            TestSteps.advanceMainLooperClock(600);
        }
        // The cart count is polled only after the lock is released.
        TestBackend.waitFor(() -> Cart.instance().getTotalQuantity() == 1);
        assertNotNull(TestSteps.shownTextView(screen.findViewById(R.id.float_cart), "1"));

        TestSteps.shownTextView(screen, "店铺详情").performClick();
        // The detail page is a fragment pushed onto the market screen; 100ms lets it come into
        // place before the top fragment is checked.
        TestSteps.advanceMainLooperClock(100);
        assertTrue(TestSteps.topFragment(screen) instanceof ShopDetailFragment);
        assertNotNull(TestSteps.shownTextView(screen, "宿舍零食铺"));
        assertNotNull(TestSteps.shownTextView(screen, "800000003"));
    }

    @Test
    public void anotherShopOfTheListShowsItsOwnItems() throws Exception {
        TestBackend.start();
        TestSteps.chooseShop("2");
        final MarketActivity screen = Market.openHomeEntry("附近店铺");
        final ShopListFragment shops = TestSteps.topFragment(screen);
        TestBackend.waitFor(() -> shops.getAdapter().getCount() > 0);
        TestSteps.tapRowShowing(shops.mListContent, "昌平沙河店");
        // An item that only this shop has proves that its own list was loaded rather than the
        // first shop's.
        advanceMainLooperClockUntilShown(screen, "中性笔 黑色");
    }

    @Test
    public void shopLinkOpensThatShop() throws Exception {
        TestBackend.start();
        TestSteps.chooseShop("1");
        // The entry is built with the fields SchemeUtil reads from a home entry: a public flag and
        // a list of scheme links.
        Map<String, Object> entry = new HashMap<>();
        entry.put("public", true);
        entry.put("schemes", Collections.singletonList("xiaohehe:///shops/1"));
        Activity main = TestSteps.startWithWindowAttached(MainTabBarActivity.class, null);
        // Calling SchemeUtil directly skips finding an entry on screen; the intent it starts is
        // then used to start the market screen.
        SchemeUtil.handleItemClick(entry, main);
        final MarketActivity screen = TestSteps.startWithWindowAttached(MarketActivity.class,
                TestSteps.nextStartedPassingOverPopup());
        advanceMainLooperClockUntilShown(screen, "原味薯片 70g");
        // The shop's name and one of its category names both show once its items have loaded.
        assertNotNull(TestSteps.shownTextView(screen, "松江大学城店"));
        assertNotNull(TestSteps.shownTextView(screen, "日用"));
    }
}
