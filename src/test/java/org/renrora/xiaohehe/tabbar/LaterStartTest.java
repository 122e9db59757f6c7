/*
 * Runs a second start of MainTabBarActivity after a logged-in user has chosen a campus through
 * AppFlow, then follows the popup that start opens. The popup's Intent is taken from the tab bar's
 * queue of started activities and used to build PromptActivity, so the popup is tested with
 * exactly the extras the tab bar sent. The popup image's size is checked against the screen width,
 * and tapping it must open VoucherActivity and finish the popup.
 */
package org.renrora.xiaohehe.tabbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.TestSteps;
import org.renrora.xiaohehe.activity.MainTabBarActivity;
import org.renrora.xiaohehe.activity.PromptActivity;
import org.renrora.xiaohehe.activity.VoucherActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A later start opens the tab bar on the chosen campus, refreshes it and shows its popup. */
@RunWith(RobolectricTestRunner.class)
public class LaterStartTest {

    @Test
    public void laterStartShowsTheCampusPopupWhoseTapFollowsItsLink() throws Exception {
        TestBackend.start();
        TestSteps.logInDemoUser();
        AppFlow.startOn("上海", "松江大学城店");

        final MainTabBarActivity later = Robolectric.buildActivity(MainTabBarActivity.class).setup().get();
        // A one-element array lets the lambda below store the intent it finds, since a lambda
        // cannot assign to a local variable.
        final Intent[] prompt = new Intent[1];
        // getNextStartedActivity takes the intent off Robolectric's queue, so the assignment keeps
        // the first non-null one for the assertions that follow.
        TestBackend.waitFor(() -> (prompt[0] = shadowOf(later).getNextStartedActivity()) != null);
        assertEquals(PromptActivity.class.getName(), prompt[0].getComponent().getClassName());
        assertTrue(TestSteps.shownTexts(later).containsAll(
                java.util.Arrays.asList("松江大学城店", "新品零食", "原味薯片 70g")));

        PromptActivity popup = Robolectric.buildActivity(PromptActivity.class, prompt[0]).setup().get();
        View image = popup.findViewById(R.id.img_prompt);
        int screen = popup.getResources().getDisplayMetrics().widthPixels;
        // The image is 80% of the screen width, truncated. A 480-pixel screen gives (int)(0.8 *
        // 480) = 384.
        assertEquals((int) (0.8 * screen), image.getLayoutParams().width);
        // The height divides that truncated width by 0.75. A width of 384 gives (int)(384 / 0.75)
        // = 512, so the image is 3 wide by 4 high.
        assertEquals((int) ((int) (0.8 * screen) / 0.75), image.getLayoutParams().height);
        image.performClick();
        assertEquals(VoucherActivity.class.getName(), TestSteps.nextStartedClassName());
        assertTrue(popup.isFinishing());
    }
}
