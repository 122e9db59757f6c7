/*
 * Shares one local Backend across all tests in the JVM and lets tests wait on the app. start
 * launches the Backend once and stores its address in the server property. waitFor drains the main
 * looper until a condition holds, and printScreen dumps the visible view tree.
 */
package org.renrora.xiaohehe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;

import server.Backend;
import sh.diqi.core.network.Api;

/**
 * Runs the backend replacement on a free local port and points the app's Api at it; waitFor
 * runs the main looper while the app's requests complete on OkHttp's threads.
 */
public final class TestBackend {
    private static Backend backend;

    private TestBackend() {
    }

    public static Backend start() {
        if (backend == null) {
            // Port 0 leaves the choice of port to Backend.start, and the address built from port()
            // is what Api.SERVER_PROPERTY receives.
            backend = Backend.start(0);
            System.setProperty(Api.SERVER_PROPERTY, "http://127.0.0.1:" + backend.port());
        }
        return backend;
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before each idle, so a condition that is already true returns
        // after one final idle. After ten seconds the wait fails the test with an AssertionError.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // This last idle delivers work posted between the final check and the return, such as
        // follow-up callbacks of the answer that met the condition.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Prints the activity's view tree: each view's class, hidden views marked, and the text of
     * text views, so a run shows what the screen shows.
     */
    public static void printScreen(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
