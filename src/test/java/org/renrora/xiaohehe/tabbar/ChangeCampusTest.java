/*
 * Covers changing campus from inside the tab bar. The market tab's back button opens the location
 * screen with "arg" 1. Because the cart holds goods from the first campus, picking another campus
 * raises a warning dialog, and confirming it empties the cart. The location screen then returns
 * RESULT_OK to the same tab bar instead of starting a new one, and both the market tab and, after
 * a lifecycle round trip, the home tab show the new campus.
 */
package org.renrora.xiaohehe.tabbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.Collections;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.TestSteps;
import org.renrora.xiaohehe.activity.LocationActivity;
import org.renrora.xiaohehe.activity.MainTabBarActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sh.diqi.core.model.entity.cart.Cart;

/**
 * From the market tab, "arg" 1 changes the campus and comes back to the tab bar; with goods in
 * the cart the switch asks first and then empties the cart; the home tab then shows the new campus.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeCampusTest {

    @Test
    public void marketTabChangesCampusAndComesBack() throws Exception {
        TestBackend.start();
        final MainTabBarActivity main = AppFlow.startOn("上海", "徐汇鲜果铺");
        main.findViewById(R.id.tab_market).performClick();
        final View items = AppFlow.tab(main, 1).findViewById(R.id.item_layout);
        TestBackend.waitFor(() -> TestSteps.shownTexts(items).contains("每日坚果礼盒"));
        // A line is put in the cart so the switch below has goods to warn about.
        TestSteps.rowShowing((ViewGroup) items, "每日坚果礼盒").findViewById(R.id.good_buy).performClick();

        // On the market tab, the back button leads to the location screen rather than closing.
        AppFlow.tab(main, 1).findViewById(R.id.nav_back_button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), intent.getComponent().getClassName());
        // Mode 1 marks a change of campus. FirstStartTest shows a first start uses 0.
        assertEquals(1, intent.getIntExtra("arg", -1));
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
        // In this mode the location screen offers a close action.
        assertTrue(TestSteps.shownTexts(location).contains("关闭"));
        // Only taps are done here, not chooseCampus, because the screen stays open until the
        // warning is confirmed.
        AppFlow.tapCampus(location, "上海", "松江大学城店");
        MaterialDialog warning = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(TestSteps.shownTexts(warning.getView()).contains(location.getString(R.string.warning)));
        warning.getActionButton(DialogAction.POSITIVE).performClick();
        TestBackend.waitFor(location::isFinishing);

        // Returning a result and starting nothing means the existing tab bar continues. No second
        // tab bar is created.
        assertEquals(Activity.RESULT_OK, shadowOf(location).getResultCode());
        assertNull(shadowOf(location).getNextStartedActivity());
        TestBackend.waitFor(() -> TestSteps.shownTexts(main).contains("零食"));
        assertTrue(TestSteps.shownTexts(main).contains("松江大学城店"));
        // The tab bar stays on the market tab (1) while that tab reloads for the new campus, and
        // the cart quantity drops to 0.
        assertEquals(1, main.getCurrentTab());
        assertEquals(0, Cart.instance().getTotalQuantity());

        // Back on the tab bar, the home tab shows the new campus, and its home items buy there.
        AppFlow.comeBack(main);
        main.findViewById(R.id.tab_home).performClick();
        final View home = AppFlow.tab(main, 0);
        TestBackend.waitFor(() -> TestSteps.shownTexts(home).contains("原味薯片 70g"));
        assertEquals("松江大学城店", TestSteps.textOf(home, R.id.nav_title));
        assertTrue(TestSteps.shownTexts(home).containsAll(Arrays.asList("新品零食", "饮料专区", "玉米棒 60g")));
        // Entries and items of the first campus must be gone.
        assertFalse(TestSteps.shownTexts(home).contains("当季水果"));
        assertFalse(TestSteps.shownTexts(home).contains("每日坚果礼盒"));
        TestSteps.logInDemoUser();
        TestSteps.rowShowing((ViewGroup) home.findViewById(R.id.homeItems), "原味薯片 70g")
                .findViewById(R.id.good_buy).performClick();
        TestBackend.waitFor(() -> Cart.instance().getTotalQuantity() == 1);
        // The cart keys lines by shop id. Only shop "1", the new campus according to
        // FirstStartTest, holds goods.
        assertEquals(Collections.singleton("1"), Cart.instance().getCartShopMap().keySet());
    }
}
