/*
 * Exercises the two-level category flow of the market tab for the campus shop whose stored id
 * LaterStartOtherServerTest shows to be "fdj:1". A single RecyclerView shows the items first, then
 * the second-level categories of a tapped category, then the items of a chosen subcategory, and
 * the subcategories again when the category is tapped a second time. Each step replaces the list's
 * content, so the test waits for a text that only the new content has before it asserts or clicks.
 */
package org.renrora.xiaohehe.tabbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.TestSteps;
import org.renrora.xiaohehe.activity.MainTabBarActivity;
import org.robolectric.RobolectricTestRunner;

/**
 * The market tab's rule for "fdj:" shops: a category other than the first opens its second-level
 * categories; picking one lists its items, and tapping the category again goes back.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketTabTangShopTest {

    @Test
    public void categoryOpensSecondLevelCategoriesThenTheirItems() throws Exception {
        TestBackend.start();
        TestSteps.logInDemoUser();
        final MainTabBarActivity main = AppFlow.startOn("上海", "徐汇鲜果铺");
        main.findViewById(R.id.tab_market).performClick();
        final View market = AppFlow.tab(main, 1);
        final RecyclerView list = (RecyclerView) market.findViewById(R.id.item_layout);
        // The first category's items are listed at first, before any category is tapped.
        TestBackend.waitFor(() -> TestSteps.shownTexts(list).contains("每日坚果礼盒"));

        ViewGroup categories = (ViewGroup) market.findViewById(R.id.category_list);
        TestSteps.rowShowing(categories, "水果").performClick();
        TestBackend.waitFor(() -> TestSteps.shownTexts(list).contains("进口柑橘"));
        // The list now holds exactly the three subcategory rows, in this order, and no item rows.
        assertEquals(Arrays.asList("苹果梨", "柑橘", "进口柑橘"), TestSteps.shownTexts(list));

        // The row is found in the same list that showed items a moment ago, because subcategories
        // and items share one RecyclerView.
        TestSteps.rowShowing(list, "柑橘").performClick();
        TestBackend.waitFor(() -> TestSteps.shownTexts(list).contains("砂糖橘 1kg"));
        assertTrue(TestSteps.shownTexts(list).contains("进口橙 4个"));

        // Tapping the top-level category again brings its subcategories back instead of leaving
        // the items shown.
        TestSteps.rowShowing(categories, "水果").performClick();
        TestBackend.waitFor(() -> TestSteps.shownTexts(list).contains("苹果梨"));
    }
}
