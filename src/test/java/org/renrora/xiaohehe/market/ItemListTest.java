/*
 * Opens a category list from the home screen and checks that it lists five items. While logged
 * out, an item's buy button leads to the login screen; after logging in, the same button adds the
 * item to the cart and the floating cart shows 1. Tapping another row then opens that item's page.
 * The ListView is taken from the fragment's mListContent so rows can be scrolled into view before
 * their buttons are used.
 */
package org.renrora.xiaohehe.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.TestSteps;
import org.renrora.xiaohehe.activity.LoginActivity;
import org.renrora.xiaohehe.activity.MarketActivity;
import org.renrora.xiaohehe.fragment.market.ItemFragment;
import org.renrora.xiaohehe.fragment.market.ItemListFragment;
import org.robolectric.RobolectricTestRunner;

import sh.diqi.core.model.entity.cart.Cart;

@RunWith(RobolectricTestRunner.class)
public class ItemListTest {

    @Test
    public void homeEntryListsTheCategoryItemsAndBuysOne() throws Exception {
        TestBackend.start();
        TestSteps.chooseShop("1");
        final MarketActivity screen = Market.openHomeEntry("新品零食");
        final ItemListFragment list = TestSteps.topFragment(screen);
        // The list loads from TestBackend after the screen opens, so the count is checked only
        // once at least one row has arrived.
        TestBackend.waitFor(() -> list.getAdapter().getCount() > 0);
        assertNotNull(TestSteps.shownTextView(screen, "新品零食"));
        assertEquals(5, list.getAdapter().getCount());
        ListView rows = list.mListContent;

        // The row is scrolled into view first because a row's buttons exist only while the row is
        // shown.
        TestSteps.scrollToRowShowing(rows, "玉米棒 60g").findViewById(R.id.good_buy).performClick();
        Intent login = TestSteps.nextStartedPassingOverPopup();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        TestSteps.logInDemoUser();
        TestSteps.scrollToRowShowing(rows, "玉米棒 60g").findViewById(R.id.good_buy).performClick();
        // Each poll also advances the main looper by 100ms, since the cart change is applied there
        // and would not run by waiting alone.
        TestBackend.waitFor(() -> {
            TestSteps.advanceMainLooperClock(100);
            return Cart.instance().getTotalQuantity() == 1;
        });
        assertEquals("玉米棒 60g", Cart.instance().getCartItem("1", "3").getName());
        assertNotNull(TestSteps.shownTextView(screen.findViewById(R.id.float_cart), "1"));

        TestSteps.tapRowShowing(rows, "苏打饼干 400g");
        // Tapping a row opens the item page as a new top fragment on the same market screen.
        assertTrue(TestSteps.topFragment(screen) instanceof ItemFragment);
        assertNotNull(TestSteps.shownTextView(screen, "早餐好搭档"));
    }
}
