/*
 * Checks the home tab of a campus. Its entries open a category list or need a login before a
 * sign-in; item rows open the item detail, while their buy button puts the item into the cart and
 * updates the tab bar's badge. Each click is followed by reading the next started intent or
 * polling shared state such as Cart and the latest toast.
 */
package org.renrora.xiaohehe.tabbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.TestSteps;
import org.renrora.xiaohehe.activity.LoginActivity;
import org.renrora.xiaohehe.activity.MainTabBarActivity;
import org.renrora.xiaohehe.activity.MarketActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sh.diqi.core.model.entity.cart.Cart;
import sh.diqi.core.model.entity.market.Item;

/** The home tab lists the campus page's entries and its items, which can be bought. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Test
    public void entriesOpenTheirSchemesAndHomeItemsGoIntoTheCart() throws Exception {
        TestBackend.start();
        final MainTabBarActivity main = AppFlow.startOn("上海", "徐汇鲜果铺");
        final View home = AppFlow.tab(main, 0);
        TestBackend.waitFor(() -> TestSteps.shownTexts(home).contains("红富士苹果 1kg"));
        assertTrue(TestSteps.shownTexts(home).containsAll(
                java.util.Arrays.asList("当季水果", "每日签到", "去逛逛", "每日坚果礼盒")));

        TestSteps.shownTextView(home, "当季水果").performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(MarketActivity.class.getName(), list.getComponent().getClassName());
        // A category entry opens MarketActivity with target 2, the category id in the params map
        // and the entry text as title.
        assertEquals(2, list.getIntExtra("arg_target", -1));
        assertEquals("202", ((HashMap) list.getSerializableExtra("arg_params")).get("category"));
        assertEquals("当季水果", list.getStringExtra("arg_title"));

        TestSteps.shownTextView(home, "每日签到").performClick();
        // Signing in while logged out leads to the login screen. The same tap after logging in
        // earns the points toast.
        assertEquals(LoginActivity.class.getName(), TestSteps.nextStartedClassName());
        TestSteps.logInDemoUser();
        TestSteps.shownTextView(home, "每日签到").performClick();
        TestBackend.waitFor(() -> "获得5个积分".equals(ShadowToast.getTextOfLatestToast()));

        ListView items = (ListView) home.findViewById(R.id.homeItems);
        View row = TestSteps.rowShowing(items, "红富士苹果 1kg");
        // Clicking the row opens the item detail with target 3 and the Item itself serialized.
        row.performClick();
        Intent item = shadowOf(main).getNextStartedActivity();
        assertEquals(3, item.getIntExtra("arg_target", -1));
        assertEquals("红富士苹果 1kg", ((Item) item.getSerializableExtra("arg_item")).getName());

        // The buy button takes its own click and does not open the detail. The cart count is set
        // asynchronously, hence the polling.
        row.findViewById(R.id.good_buy).performClick();
        TestBackend.waitFor(() -> Cart.instance().getTotalQuantity() == 1);
        final TextView badge = (TextView) main.findViewById(R.id.tab_cart_badge);
        // The cart badge becomes visible once the cart is not empty, and shows the total quantity.
        TestBackend.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        TestSteps.shownTextView(home, "去逛逛").performClick();
        // This entry switches the tab bar to the market tab (1) instead of starting a screen.
        assertEquals(1, main.getCurrentTab());
    }
}
