package org.renrora.xiaohehe.tabbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.activity.LocationActivity;
import org.renrora.xiaohehe.activity.MainTabBarActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: from the market tab, "arg" 1 changes the campus and comes back to the tab bar. */
@RunWith(RobolectricTestRunner.class)
public class ChangeCampusTest {

    @Test
    public void marketTabChangesCampusAndComesBack() throws Exception {
        TestBackend.start();
        final MainTabBarActivity main = AppFlow.startOn("上海", "徐汇鲜果铺");
        main.findViewById(R.id.tab_market).performClick();
        TestBackend.waitFor(() -> AppFlow.texts(main).contains("水果"));

        AppFlow.tab(main, 1).findViewById(R.id.nav_back_button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("arg", -1));
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
        assertTrue(AppFlow.texts(location).contains("关闭"));
        AppFlow.chooseCampus(location, "上海", "松江大学城店");

        assertEquals(Activity.RESULT_OK, shadowOf(location).getResultCode());
        assertNull(shadowOf(location).getNextStartedActivity());
        TestBackend.waitFor(() -> AppFlow.texts(main).contains("零食"));
        assertTrue(AppFlow.texts(main).contains("松江大学城店"));
        assertEquals(1, main.getCurrentTab());
    }
}
