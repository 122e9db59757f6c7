package org.renrora.xiaohehe.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.activity.CartActivity;
import org.renrora.xiaohehe.activity.MarketActivity;
import org.renrora.xiaohehe.fragment.cart.CartFragment;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CartScreenTest {

    @Test
    public void floatingCartOpensTheCartAndBackClosesIt() throws Exception {
        TestBackend.start();
        Market.chooseShop("1");
        final MarketActivity item = Market.start(MarketActivity.class, Market.openHomeEntry("今日推荐：原味薯片"));
        TestBackend.waitFor(() -> Market.find(item, "加入购物车") != null);
        Market.find(item, "加入购物车").performClick();
        Market.frames(600);

        item.findViewById(R.id.float_cart).performClick();
        Intent intent = Market.nextStarted();
        assertEquals(CartActivity.class.getName(), intent.getComponent().getClassName());
        CartActivity cart = Market.start(CartActivity.class, intent);
        Market.frames(100);
        assertTrue(Market.top(cart) instanceof CartFragment);
        assertNotNull(Market.find(cart, "原味薯片 70g"));

        cart.findViewById(R.id.nav_back_button).performClick();
        assertTrue(cart.isFinishing());
    }
}
