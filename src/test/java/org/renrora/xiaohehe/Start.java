/*
 * Runs the app from its launcher screen under Robolectric and walks through the screens it opens.
 * Each screen gets two seconds of real time on the main looper and is printed if still open. It is
 * then replaced by the activity it started next.
 */
package org.renrora.xiaohehe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renrora.xiaohehe.activity.MainTabBarActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, its host here: starts the backend replacement, builds the
 * launcher activity, follows the activities it starts and prints what each screen that stays
 * open shows.
 * Run with: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        TestBackend.start();
        Activity activity = Robolectric.buildActivity(MainTabBarActivity.class).setup().get();
        // The loop stops when a screen starts nothing or after five screens, which bounds a chain
        // of screens that keep starting others.
        for (int screens = 0; activity != null && screens < 5; screens++) {
            TestSteps.runMainLooperFor(2000);
            if (!activity.isFinishing()) {
                TestBackend.printScreen(activity);
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            activity = next == null ? null : (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }
}
