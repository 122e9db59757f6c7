/*
 * Checks the about screen's version text and its update check. It also checks the service feedback
 * screen's contacts, its copy to the clipboard, and its dial and help-page intents. Both screens
 * are built directly with Robolectric after the local Backend has started. The feedback test first
 * loads the campus data through MainTabBarPresenter, so the screen has contacts to show when it is
 * created.
 */
package org.renrora.xiaohehe.about;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.activity.AboutActivity;
import org.renrora.xiaohehe.activity.ServiceFeedbackActivity;
import org.renrora.xiaohehe.activity.WebActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sh.diqi.core.presenter.impl.MainTabBarPresenter;
import sh.diqi.core.ui.view.IMainTabBarView;

/**
 * About and service feedback. Neither screen has a starter in the current code (AboutActivity's,
 * TabPersonalFragment, is an older screen kept out of the build), so each opens through its host.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutAndFeedbackTest {

    @Test
    public void aboutShowsTheVersionAndChecksForAnUpdate() throws Exception {
        TestBackend.start();
        Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version is asserted right after setup(), before any looper wait, so it cannot depend
        // on an answer from the Backend.
        assertEquals("v3.0.11", ((TextView) activity.findViewById(R.id.version)).getText().toString());
        activity.findViewById(R.id.check_version).performClick();
        // The update check's answer comes back from another thread, so the test idles the looper
        // until the latest toast carries the expected text.
        TestBackend.waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void serviceFeedbackShowsTheCampusContactsAndTheHelpPage() throws Exception {
        TestBackend.start();
        // the campus data comes with the home page, loaded as the main tab bar loads it
        final boolean[] loaded = new boolean[1];
        // Only the success callback does anything, so a failing update leaves loaded false and the
        // wait fails after ten seconds.
        new MainTabBarPresenter(new IMainTabBarView() {
            public void onUpdateCampusDataSuccess() { loaded[0] = true; }
            public void showLoading(String message) { }
            public void hideLoading() { }
            public void onTokenOverdue() { }
        }).updateCampusData();
        TestBackend.waitFor(() -> loaded[0]);

        Activity activity = Robolectric.buildActivity(ServiceFeedbackActivity.class).setup().get();
        // The screen is built after the campus data has loaded, so its contact fields are expected
        // to be filled at creation, without a further wait.
        assertEquals("800000001", ((TextView) activity.findViewById(R.id.tv_contact)).getText().toString());
        assertEquals("300000001", ((TextView) activity.findViewById(R.id.tv_group_contact)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.phone_container).getVisibility());

        activity.findViewById(R.id.contact_container).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the contact row puts the shown contact number on the clipboard as the first item
        // of the primary clip.
        assertEquals("800000001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.phone_container).performClick();
        // Each getNextStartedActivity call takes the next intent off this activity's queue, so the
        // dial and help intents are read in the order the taps started them.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-55550001", dial.getDataString());

        activity.findViewById(R.id.common_container).performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("常见问题", help.getStringExtra("web_title"));
    }
}
