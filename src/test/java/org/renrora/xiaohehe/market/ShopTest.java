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
import org.renrora.xiaohehe.activity.MainTabBarActivity;
import org.renrora.xiaohehe.activity.MarketActivity;
import org.renrora.xiaohehe.fragment.market.ShopDetailFragment;
import org.renrora.xiaohehe.fragment.market.ShopListFragment;
import org.renrora.xiaohehe.util.SchemeUtil;
import org.robolectric.RobolectricTestRunner;

import sh.diqi.core.model.entity.cart.Cart;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    @Test
    public void shopListOpensAShopWhoseCategoriesAndItemsShowAndGoIntoTheCart() throws Exception {
        TestBackend.start();
        Market.chooseShop("2");
        Market.login();
        final MarketActivity screen = Market.start(MarketActivity.class, Market.openHomeEntry("附近店铺"));
        final ShopListFragment shops = Market.top(screen);
        TestBackend.waitFor(() -> shops.getAdapter().getCount() > 0);
        assertEquals(2, shops.getAdapter().getCount());

        Market.tapRow(shops.mListContent, "海淀学院路店");
        TestBackend.waitFor(() -> { Market.frames(50); return Market.find(screen, "开心果 200g") != null; });
        assertNotNull(Market.find(screen, "海淀学院路店"));
        Market.find(screen, "饮料").performClick();
        TestBackend.waitFor(() -> { Market.frames(50); return Market.find(screen, "矿泉水 550ml") != null; });

        ListView items = (ListView) screen.findViewById(android.R.id.list);
        // the cart's answer comes after the picture has landed, as on a slow network (Robolectric
        // runs the whole flight within one looper idle, so the answer's order is not otherwise fixed)
        synchronized (TestBackend.start()) {
            Market.row(items, "矿泉水 550ml").findViewById(R.id.good_buy).performClick();
            Market.frames(600);
        }
        TestBackend.waitFor(() -> Cart.instance().getTotalQuantity() == 1);
        assertNotNull(Market.find(screen.findViewById(R.id.float_cart), "1"));

        Market.find(screen, "店铺详情").performClick();
        Market.frames(100);
        assertTrue(Market.top(screen) instanceof ShopDetailFragment);
        assertNotNull(Market.find(screen, "宿舍零食铺"));
        assertNotNull(Market.find(screen, "800000003"));
    }

    @Test
    public void anotherShopOfTheListShowsItsOwnItems() throws Exception {
        TestBackend.start();
        Market.chooseShop("2");
        final MarketActivity screen = Market.start(MarketActivity.class, Market.openHomeEntry("附近店铺"));
        final ShopListFragment shops = Market.top(screen);
        TestBackend.waitFor(() -> shops.getAdapter().getCount() > 0);
        Market.tapRow(shops.mListContent, "昌平沙河店");
        TestBackend.waitFor(() -> { Market.frames(50); return Market.find(screen, "中性笔 黑色") != null; });
    }

    @Test
    public void shopLinkOpensThatShop() throws Exception {
        TestBackend.start();
        Market.chooseShop("1");
        Map<String, Object> entry = new HashMap<>();
        entry.put("public", true);
        entry.put("schemes", Collections.singletonList("xiaohehe:///shops/1"));
        Activity main = Market.start(MainTabBarActivity.class, null);
        SchemeUtil.handleItemClick(entry, main);
        final MarketActivity screen = Market.start(MarketActivity.class, Market.nextStarted());
        TestBackend.waitFor(() -> { Market.frames(50); return Market.find(screen, "原味薯片 70g") != null; });
        assertNotNull(Market.find(screen, "松江大学城店"));
        assertNotNull(Market.find(screen, "日用"));
    }
}
