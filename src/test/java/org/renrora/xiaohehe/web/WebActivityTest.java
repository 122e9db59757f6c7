/*
 * Opens WebActivity with the same two extras used for the help page and checks that the navigation
 * title and the WebView's last loaded URL match them. It then reports a finished share by calling
 * the activity's onComplete directly, with a Platform whose getSortId gives 3. The test waits for
 * a toast showing the backend's answer to that report.
 */
package org.renrora.xiaohehe.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.TestSteps;
import org.renrora.xiaohehe.activity.WebActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void opensTheUrlWithItsTitleAndReportsACompletedShare() throws Exception {
        TestBackend.start();
        // as ServiceFeedbackFragment opens the help page
        Intent intent = new Intent()
                .putExtra("web_url", "https://help.example/board/qa")
                .putExtra("web_title", "常见问题");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // The title shown is the web_title extra, not anything read from the page.
        assertEquals("常见问题", TestSteps.navigationTitle(activity));
        assertEquals("https://help.example/board/qa",
                shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());

        // the share menu (a stand-in here) reports a share to a platform: WebPresenter tells the
        // backend and the screen shows its answer
        activity.findViewById(R.id.nav_right_text_button).performClick();
        // WebActivity acts as the share listener itself, so the test calls onComplete with action
        // 0 and a null result map.
        activity.onComplete(new Platform() {
            @Override
            public int getSortId() {
                return 3;
            }
        }, 0, null);
        // The toast appears only once the backend has answered, so it is waited for instead of
        // read at once.
        TestBackend.waitFor(() -> "1".equals(ShadowToast.getTextOfLatestToast()));
    }
}
