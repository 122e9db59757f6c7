/*
 * Follows a first start with no campus chosen. The launcher hands off to the location screen and
 * finishes. The location screen lists the located city, hot cities and all cities by letter. A
 * city tap shows its campuses, and the search bar narrows them to one. Picking it records the shop
 * in ShopManager and in Hawk, then starts the tab bar on its home tab.
 */
package org.renrora.xiaohehe.tabbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.orhanobut.hawk.Hawk;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.TestSteps;
import org.renrora.xiaohehe.activity.LocationActivity;
import org.renrora.xiaohehe.activity.MainTabBarActivity;
import org.renrora.xiaohehe.widget.SearchBar;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import sh.diqi.core.manager.ShopManager;

/** The first start leads from the launcher through city and campus to the tab bar. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    @Test
    public void launcherOpensCityThenCampusChoiceThenTheTabBar() throws Exception {
        TestBackend.start();
        // The coordinates are set before any screen is built. With them, the location screen shows
        // a located city in its second list row.
        System.setProperty("location.lat", "31.1");
        System.setProperty("location.lng", "121.3");
        MainTabBarActivity launcher = Robolectric.buildActivity(MainTabBarActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), next.getComponent().getClassName());
        // Mode 0 marks a first start. The launcher finishes at once, so going back never returns
        // to an empty tab bar.
        assertEquals(0, next.getIntExtra("arg", -1));
        assertTrue(launcher.isFinishing());

        final LocationActivity location = Robolectric.buildActivity(LocationActivity.class, next).setup().get();
        // hot cities, then all cities by letter, and the located city in the second row
        TestBackend.waitFor(() -> TestSteps.shownTexts(location).contains("杭州")
                && TestSteps.shownTexts(AppFlow.list(location).getChildAt(1)).contains("上海"));
        // The whole screen text in order: title, located-city header and row, hot cities, then
        // letter headers with their cities. A city can appear more than once.
        assertEquals(Arrays.asList("选择城市", "", "附近开通店铺的城市", "上海", "热门城市", "北京", "上海",
                "B", "北京", "H", "杭州", "S", "上海"), TestSteps.shownTexts(location));

        // Row 1 holds the located city. Its city view, not the row itself, is clicked.
        AppFlow.list(location).getChildAt(1).findViewById(R.id.location_city).performClick();
        TestBackend.waitFor(() -> AppFlow.row(AppFlow.list(location), "松江大学城店") >= 0);
        // Campus rows show the name followed by the address in brackets.
        assertTrue(TestSteps.shownTexts(location).contains("徐汇鲜果铺(上海市徐汇区漕溪北路200号)"));

        // the campus is found through the search bar
        SearchBar searchBar = (SearchBar) TestSteps.topFragment(location).getView().findViewById(R.id.search_bar);
        // The search field is the bar's first child. Its text is set directly to trigger the
        // search.
        searchBar.performClick();
        ((EditText) searchBar.getChildAt(0)).setText("松江");
        ListView found = ((StickyListHeadersListView) TestSteps.topFragment(location).getView()
                .findViewById(R.id.search_list)).getWrappedList();
        TestBackend.waitFor(() -> found.getAdapter().getCount() == 1);
        // Only the position is given. No row view is passed.
        found.performItemClick(null, 0, 0);
        TestBackend.waitFor(location::isFinishing);

        // Choosing a campus stores its shop id and bulletin in ShopManager at once.
        assertEquals("1", ShopManager.instance().getShopId());
        assertEquals("满20元免配送费，22:30前下单当晚送达", ShopManager.instance().getBulletin());
        // The Hawk key is written later, so the test polls for it.
        TestBackend.waitFor(() -> "1".equals(Hawk.get("kRemoteShopId")));
        // The tab bar comes from the intent the location screen fired before finishing.
        Intent tabBar = shadowOf(location).getNextStartedActivity();
        final MainTabBarActivity main = Robolectric.buildActivity(MainTabBarActivity.class, tabBar).setup().get();
        TestBackend.waitFor(() -> TestSteps.shownTexts(main).contains("新品零食"));
        assertEquals(0, main.getCurrentTab());
        assertTrue(TestSteps.shownTexts(main).containsAll(
                Arrays.asList("松江大学城店", "首页", "超市", "购物车", "我的")));
    }
}
