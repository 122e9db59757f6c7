package org.renrora.xiaohehe.tabbar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.activity.LocationActivity;
import org.renrora.xiaohehe.activity.MainTabBarActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import sh.diqi.core.manager.UserManager;
import sh.diqi.core.model.entity.location.CampusItem;
import sh.diqi.core.model.entity.location.CityItem;
import sh.diqi.core.model.impl.LoginModel;

/**
 * Steps the tab bar tests share: choosing a campus on the location screen the way a user does,
 * starting the tab bar on it, logging in as the login screen does, and reading the screen.
 */
final class AppFlow {
    static final String DEMO_MOBILE = "13800000000";

    /** The tab bar startOn opened. */
    private static ActivityController<MainTabBarActivity> tabBar;

    private AppFlow() {
    }

    /** The fragment on top of a BaseActivity. */
    static Fragment top(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The view of the tab bar's tab (0 home .. 3 personal), once shown. */
    static View tab(MainTabBarActivity main, int tab) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("tab" + tab).getView();
    }

    /** The list inside the top fragment's pull-to-refresh container. */
    static ListView list(FragmentActivity activity) {
        return (ListView) top(activity).getView().findViewById(R.id.list_container).findViewById(android.R.id.list);
    }

    /** Position of the city or campus row with this name, or -1. */
    static int row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CityItem && ((CityItem) item).city != null && name.equals(((CityItem) item).city.getName())
                    || item instanceof CampusItem && ((CampusItem) item).campus != null
                    && name.equals(((CampusItem) item).campus.getName())) {
                return i;
            }
        }
        return -1;
    }

    static void click(ListView list, int position) {
        assertTrue("row not shown", position >= 0);
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    /** Taps the city, then the campus, on a location screen; returns once the screen closes. */
    static void chooseCampus(final LocationActivity location, String city, final String campus) throws Exception {
        tapCampus(location, city, campus);
        TestBackend.waitFor(location::isFinishing);
    }

    /** Taps the city, then the campus, on a location screen. */
    static void tapCampus(final LocationActivity location, String city, final String campus) throws Exception {
        TestBackend.waitFor(() -> row(list(location), city) >= 0);
        click(list(location), row(list(location), city));
        TestBackend.waitFor(() -> row(list(location), campus) >= 0);
        click(list(location), row(list(location), campus));
    }

    /** A first start: the launcher, the location screen it opens, the choice, the tab bar it opens. */
    static MainTabBarActivity startOn(String city, String campus) throws Exception {
        Activity launcher = Robolectric.buildActivity(MainTabBarActivity.class).setup().get();
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        chooseCampus(location, city, campus);
        tabBar = Robolectric.buildActivity(MainTabBarActivity.class, shadowOf(location).getNextStartedActivity()).setup();
        final MainTabBarActivity main = tabBar.get();
        TestBackend.waitFor(() -> texts(main).contains("首页"));
        return main;
    }

    /** The user leaves the tab bar for another screen and comes back to it. */
    static void comeBack(MainTabBarActivity main) {
        assertTrue(tabBar.get() == main);
        tabBar.pause().stop().restart().start().resume();
    }

    /** Logs the demo user in as LoginPresenter does: the server's answer goes to UserManager. */
    static void login() throws Exception {
        final Object[] answer = new Object[1];
        new LoginModel().login(DEMO_MOBILE, "123456", new LoginModel.OnLoginListener() {
            @Override
            public void onLoginSuccess(Map body) {
                UserManager.instance().update(body);
                answer[0] = body;
            }

            @Override
            public void onLoginFail(String errorMsg) {
                answer[0] = errorMsg;
            }

            @Override
            public void onTokenOverdue() {
                answer[0] = "overdue";
            }
        });
        TestBackend.waitFor(() -> answer[0] != null);
        assertTrue(String.valueOf(answer[0]), UserManager.hasLoggedIn());
    }

    /** The started activity's class name, or null. */
    static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Waits until the app starts an activity of this class (others started meanwhile are passed over). */
    static Intent waitStarted(final Activity activity, final Class<? extends Activity> type) throws Exception {
        final Intent[] found = new Intent[1];
        TestBackend.waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && type.getName().equals(next.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the main looper for a while, e.g. to let an animation end. */
    static void idle(long millis) throws Exception {
        final long until = System.currentTimeMillis() + millis;
        TestBackend.waitFor(() -> System.currentTimeMillis() > until);
    }

    /** The child of a list (a row) that shows this text, or null. */
    static View rowWith(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The first shown view under root whose text is this text, or null. */
    static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts the screen shows (once laid out): every visible TextView's text, in view order. */
    static List<String> texts(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    static List<String> texts(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
