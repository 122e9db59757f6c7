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
        Market.chooseShop("1");
        Intent intent = Market.openHomeEntry("新品零食");
        final MarketActivity screen = Market.start(MarketActivity.class, intent);
        final ItemListFragment list = Market.top(screen);
        TestBackend.waitFor(() -> list.getAdapter().getCount() > 0);
        assertNotNull(Market.find(screen, "新品零食"));
        assertEquals(5, list.getAdapter().getCount());
        ListView rows = list.mListContent;

        Market.row(rows, "玉米棒 60g").findViewById(R.id.good_buy).performClick();
        Intent login = Market.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        Market.login();
        Market.row(rows, "玉米棒 60g").findViewById(R.id.good_buy).performClick();
        TestBackend.waitFor(() -> { Market.frames(100); return Cart.instance().getTotalQuantity() == 1; });
        assertEquals("玉米棒 60g", Cart.instance().getCartItem("1", "3").getName());
        assertNotNull(Market.find(screen.findViewById(R.id.float_cart), "1"));

        Market.tapRow(rows, "苏打饼干 400g");
        assertTrue(Market.top(screen) instanceof ItemFragment);
        assertNotNull(Market.find(screen, "早餐好搭档"));
    }
}
