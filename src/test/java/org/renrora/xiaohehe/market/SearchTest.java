package org.renrora.xiaohehe.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.activity.MainTabBarActivity;
import org.renrora.xiaohehe.activity.MarketActivity;
import org.renrora.xiaohehe.activity.SearchActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sh.diqi.core.model.entity.cart.Cart;
import sh.diqi.core.model.entity.market.Item;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void marketTabSearchFindsItemsKeepsHistoryAndAddsToCart() throws Exception {
        TestBackend.start();
        Market.chooseShop("1");
        Activity main = Market.start(MainTabBarActivity.class, null);
        main.findViewById(R.id.tab_market).performClick();
        Market.frames(100);
        main.findViewById(R.id.rl_search).performClick();
        Intent intent = Market.nextStarted();
        final SearchActivity screen = Market.start(SearchActivity.class, intent);

        EditText box = (EditText) screen.findViewById(R.id.editText);
        box.setText("榴莲");
        screen.findViewById(R.id.search).performClick();
        TestBackend.waitFor(() -> "没有找到符合条件的商品".equals(ShadowToast.getTextOfLatestToast()));

        box.setText("薯片");
        screen.findViewById(R.id.search).performClick();
        final ListView results = (ListView) screen.findViewById(R.id.list);
        TestBackend.waitFor(() -> results.getCount() > 0);
        assertEquals(2, results.getCount());

        Market.row(results, "黄瓜味薯片 70g").findViewById(R.id.good_buy).performClick();
        Market.frames(600);
        assertEquals(1, Cart.instance().getTotalQuantity());
        assertNotNull(Market.find(screen.findViewById(R.id.float_cart), "1"));

        Market.tapRow(results, "原味薯片 70g");
        Intent item = Market.nextStarted();
        assertEquals(MarketActivity.class.getName(), item.getComponent().getClassName());
        assertEquals(3, item.getIntExtra("arg_target", -1));
        assertEquals("1", ((Item) item.getSerializableExtra("arg_item")).getObjectId());

        box.setText("");
        Market.frames(50);
        assertNotNull(Market.find(screen.findViewById(R.id.list_history), "薯片"));
    }
}
