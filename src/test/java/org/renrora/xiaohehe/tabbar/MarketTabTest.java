/*
 * Walks the market tab of a shop where tapping a category swaps its items straight into the list,
 * with no second level. It covers original-price display, adding an item to the cart, and opening
 * an item, the search page and the shop's bulletin. Cart is a singleton, so the quantity and badge
 * checks assume an empty cart when the test starts. Each tap that opens a screen is checked
 * through the started Intent. Only the bulletin is actually built from its Intent, so that its
 * texts and back button can be checked.
 */
package org.renrora.xiaohehe.tabbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.TestSteps;
import org.renrora.xiaohehe.activity.BulletinActivity;
import org.renrora.xiaohehe.activity.MainTabBarActivity;
import org.renrora.xiaohehe.activity.MarketActivity;
import org.renrora.xiaohehe.activity.SearchActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sh.diqi.core.model.entity.cart.Cart;
import sh.diqi.core.model.entity.market.Item;

/** The market tab's categories and items, buying, the bulletin, search and an item. */
@RunWith(RobolectricTestRunner.class)
public class MarketTabTest {

    @Test
    public void categoriesItemsBulletinSearchAndBuying() throws Exception {
        TestBackend.start();
        final MainTabBarActivity main = AppFlow.startOn("上海", "松江大学城店");
        main.findViewById(R.id.tab_market).performClick();
        final View market = AppFlow.tab(main, 1);
        final RecyclerView items = (RecyclerView) market.findViewById(R.id.item_layout);
        // Five is the first category's item count. Waiting on the count rather than on one text
        // makes sure the whole first page is in before the texts are checked.
        TestBackend.waitFor(() -> items.getAdapter().getItemCount() == 5);
        assertTrue(TestSteps.shownTexts(market).containsAll(
                Arrays.asList("零食", "饮料", "日用", "原味薯片 70g", "黄瓜味薯片 70g")));
        // A discounted item shows its original price next to the current one.
        assertEquals(View.VISIBLE, TestSteps.rowShowing(items, "原味薯片 70g").findViewById(R.id.price_origin).getVisibility());

        TestSteps.rowShowing((ViewGroup) market.findViewById(R.id.category_list), "饮料").performClick();
        TestBackend.waitFor(() -> TestSteps.shownTexts(items).contains("可乐 330ml"));
        // The drinks category replaces the five rows with its own three rather than appending to
        // them.
        assertEquals(3, items.getAdapter().getItemCount());

        assertEquals("undiscounted: no original price", View.INVISIBLE,
                TestSteps.rowShowing(items, "可乐 330ml").findViewById(R.id.price_origin).getVisibility());
        // The buy button inside the row adds the item without opening it, unlike a tap on the row
        // itself.
        TestSteps.rowShowing(items, "可乐 330ml").findViewById(R.id.good_buy).performClick();
        assertEquals(1, Cart.instance().getTotalQuantity());
        final TextView badge = (TextView) main.findViewById(R.id.tab_cart_badge);
        // The tab bar's cart badge follows the cart total at once, with no wait.
        assertEquals("1", badge.getText().toString());
        ViewGroup container = (ViewGroup) market.findViewById(R.id.item_container);
        // The buy tap adds a flying image to item_container. The count is taken now so the next
        // check can see that one child was removed.
        final int views = container.getChildCount();
        // 1500 ms of main-looper time is given for the flying image to land and be removed.
        TestSteps.runMainLooperFor(1500);
        assertEquals("the flying image is gone once it lands", views - 1, container.getChildCount());

        // A tap on the row body, not its buy button, opens MarketActivity with the tapped item and
        // arg_target 3.
        TestSteps.rowShowing(items, "雪碧 330ml").performClick();
        Intent item = shadowOf(main).getNextStartedActivity();
        assertEquals(MarketActivity.class.getName(), item.getComponent().getClassName());
        assertEquals(3, item.getIntExtra("arg_target", -1));
        assertEquals("雪碧 330ml", ((Item) item.getSerializableExtra("arg_item")).getName());

        market.findViewById(R.id.rl_search).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("target_item", search.getStringExtra("search_target"));
        // The search opened from the market tab targets items and carries "1" as its value.
        assertEquals("1", search.getStringExtra("search_value"));

        market.findViewById(R.id.shop_info_container).performClick();
        Intent info = shadowOf(main).getNextStartedActivity();
        BulletinActivity bulletin = Robolectric.buildActivity(BulletinActivity.class, info).setup().get();
        // The bulletin's shown texts in order: close button, headings, then the shop's description
        // and notice.
        assertEquals(Arrays.asList("关闭", "店铺信息", "店铺简介", "校园便利店，零食饮料日用品", "店铺公告",
                "满20元免配送费，22:30前下单当晚送达"), TestSteps.shownTexts(bulletin));
        bulletin.findViewById(R.id.nav_back_button).performClick();
        // Going back finishes only the bulletin; the tab bar stays open.
        assertTrue(bulletin.isFinishing());
        assertFalse(main.isFinishing());
    }
}
