/*
 * Checks where each kind of home entry leads and with which extras. A web entry opens WebActivity
 * with its URL and title, an item entry and a posts entry open MarketActivity with targets 3 and
 * 4, and a coupon entry opens VoucherActivity. The user logs in before startOn, so entries that
 * need an account open their screen directly.
 */
package org.renrora.xiaohehe.tabbar;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.TestSteps;
import org.renrora.xiaohehe.activity.MainTabBarActivity;
import org.renrora.xiaohehe.activity.MarketActivity;
import org.renrora.xiaohehe.activity.VoucherActivity;
import org.renrora.xiaohehe.activity.WebActivity;
import org.robolectric.RobolectricTestRunner;

/** Each kind of home entry scheme opens its screen with the extras it reads. */
@RunWith(RobolectricTestRunner.class)
public class HomeEntrySchemesTest {

    @Test
    public void webPageItemPostsAndCouponEntries() throws Exception {
        TestBackend.start();
        TestSteps.logInDemoUser();
        final MainTabBarActivity main = AppFlow.startOn("上海", "松江大学城店");
        final View home = AppFlow.tab(main, 0);
        TestBackend.waitFor(() -> TestSteps.shownTexts(home).contains("开学活动"));

        TestSteps.shownTextView(home, "开学活动").performClick();
        Intent web = TestSteps.awaitStarted(WebActivity.class);
        assertEquals("xiaohehe://deeplink.example/activities/1", web.getStringExtra("web_url"));
        assertEquals("开学活动", web.getStringExtra("web_title"));
        // The home_type extra carries the entry kind, here 3 for a web page.
        assertEquals(3, web.getIntExtra("home_type", -1));

        TestSteps.shownTextView(home, "今日推荐：原味薯片").performClick();
        Intent item = TestSteps.awaitStarted(MarketActivity.class);
        // Target 3 opens one item, identified by its object id.
        assertEquals(3, item.getIntExtra("arg_target", -1));
        assertEquals("1", item.getStringExtra("arg_object_id"));

        TestSteps.shownTextView(home, "校园信息").performClick();
        Intent posts = TestSteps.awaitStarted(MarketActivity.class);
        // Target 4 opens a list of posts filtered by the "type" parameter in the serialized params
        // map.
        assertEquals(4, posts.getIntExtra("arg_target", -1));
        assertEquals("二手", ((HashMap) posts.getSerializableExtra("arg_params")).get("type"));

        TestSteps.shownTextView(home, "我的优惠券").performClick();
        TestSteps.awaitStarted(VoucherActivity.class);
    }
}
