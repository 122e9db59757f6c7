/*
 * Checks that a later start of the tab bar still shows the campus chosen earlier, even when it
 * talks to a second, newly started backend. AppFlow picks the campus against the first backend.
 * The server system property is then pointed at the fresh backend's port before MainTabBarActivity
 * is built, so the later start's requests go to that server. The test waits for the chosen shop's
 * content, checks that the other campus's content is absent, and confirms that no other screen
 * started and the stored shop id is unchanged.
 */
package org.renrora.xiaohehe.tabbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.TestSteps;
import org.renrora.xiaohehe.activity.MainTabBarActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Backend;
import sh.diqi.core.network.Api;

/**
 * The tab bar's refresh names the chosen campus, so a server that has not seen
 * this device (here a freshly started one) still answers with that campus's page.
 */
@RunWith(RobolectricTestRunner.class)
public class LaterStartOtherServerTest {

    @Test
    public void refreshAsksForTheChosenCampus() throws Exception {
        TestBackend.start();
        AppFlow.startOn("上海", "徐汇鲜果铺");

        // The URL below reads the port back from port() rather than fixing one.
        Backend fresh = Backend.start(0);
        // Saved so the finally block can restore it even when an assertion fails, before the fresh
        // backend is stopped.
        String server = System.getProperty(Api.SERVER_PROPERTY);
        System.setProperty(Api.SERVER_PROPERTY, "http://127.0.0.1:" + fresh.port());
        try {
            final MainTabBarActivity later = Robolectric.buildActivity(MainTabBarActivity.class).setup().get();
            TestBackend.waitFor(() -> TestSteps.shownTexts(later).contains("当季水果"));
            assertFalse(TestSteps.shownTexts(later).contains("新品零食"));
            assertNull(TestSteps.nextStartedClassName());
            assertEquals("fdj:1", Hawk.get("kShopId"));
        } finally {
            System.setProperty(Api.SERVER_PROPERTY, server);
            fresh.stop();
        }
    }
}
