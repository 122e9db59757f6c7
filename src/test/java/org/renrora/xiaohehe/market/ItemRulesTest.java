package org.renrora.xiaohehe.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.TestBackend;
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
        Market.chooseShop("fdj:1");
        final MarketActivity screen = Market.start(MarketActivity.class, Market.openHomeEntry("当季水果"));
        final ItemListFragment list = Market.top(screen);
        TestBackend.waitFor(() -> list.getAdapter().getCount() > 0);
        Market.tapRow(list.mListContent, name);
        return screen;
    }

    @Test
    public void belowTheShopsMinimumTheItemIsNotOrdered() throws Exception {
        final MarketActivity screen = openFruit("香梨 1kg");
        Market.login();
        Market.find(screen, "立即购买").performClick();
        Market.find(screen, "下单").performClick();
        TestBackend.waitFor(() -> "未达起送价，不可结算".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Market.nextStarted());

        screen.findViewById(R.id.good_plus).performClick();
        Market.find(screen, "下单").performClick();
        Intent order = Market.awaitStarted();
        assertEquals(LocalOrderActivity.class.getName(), order.getComponent().getClassName());
    }

    @Test
    public void pastThePurchaseLimitNothingMoreIsAdded() throws Exception {
        MarketActivity screen = openFruit("进口橙 4个");
        for (int i = 0; i < 3; i++) {
            Market.find(screen, "加入购物车").performClick();
            Market.frames(600);
        }
        assertEquals("该商品已达到限购上限", ShadowToast.getTextOfLatestToast());
        assertEquals(2, Cart.instance().getTotalQuantity());
    }
}
