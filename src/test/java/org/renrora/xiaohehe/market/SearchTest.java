/*
 * Goes from the main screen's market tab to the search screen and runs two searches: one with no
 * hits, which shows a toast, and one with two hits. From the results, one item is added to the
 * cart through its buy button and another row is tapped to open its page. Clearing the box
 * afterwards shows the search history, which must now hold the earlier term.
 */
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
import org.renrora.xiaohehe.TestSteps;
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
        TestSteps.chooseShop("1");
        Activity main = TestSteps.startWithWindowAttached(MainTabBarActivity.class, null);
        main.findViewById(R.id.tab_market).performClick();
        // The tab switch takes effect on the main looper, so 100ms are let through before the
        // search bar is tapped.
        TestSteps.advanceMainLooperClock(100);
        main.findViewById(R.id.rl_search).performClick();
        Intent intent = TestSteps.nextStartedPassingOverPopup();
        final SearchActivity screen = TestSteps.startWithWindowAttached(SearchActivity.class, intent);

        EditText box = (EditText) screen.findViewById(R.id.editText);
        box.setText("榴莲");
        screen.findViewById(R.id.search).performClick();
        // A search with no hits gives only a toast; the results list is not checked here.
        TestBackend.waitFor(() -> "没有找到符合条件的商品".equals(ShadowToast.getTextOfLatestToast()));

        box.setText("薯片");
        screen.findViewById(R.id.search).performClick();
        final ListView results = (ListView) screen.findViewById(R.id.list);
        // The result list fills in after the backend answers, so the count is checked only once
        // rows appear.
        TestBackend.waitFor(() -> results.getCount() > 0);
        assertEquals(2, results.getCount());

        TestSteps.scrollToRowShowing(results, "黄瓜味薯片 70g").findViewById(R.id.good_buy).performClick();
        // The add-to-cart tap gets 600ms of main looper time before the cart is read, as on the
        // item page.
        TestSteps.advanceMainLooperClock(600);
        assertEquals(1, Cart.instance().getTotalQuantity());
        assertNotNull(TestSteps.shownTextView(screen.findViewById(R.id.float_cart), "1"));

        TestSteps.tapRowShowing(results, "原味薯片 70g");
        Intent item = TestSteps.nextStartedPassingOverPopup();
        assertEquals(MarketActivity.class.getName(), item.getComponent().getClassName());
        assertEquals(3, item.getIntExtra("arg_target", -1));
        // The tap passes the whole Item in the intent, not only its id.
        assertEquals("1", ((Item) item.getSerializableExtra("arg_item")).getObjectId());

        box.setText("");
        // Emptying the box is what brings the history list back; 50ms lets that change run.
        TestSteps.advanceMainLooperClock(50);
        assertNotNull(TestSteps.shownTextView(screen.findViewById(R.id.list_history), "薯片"));
    }
}
