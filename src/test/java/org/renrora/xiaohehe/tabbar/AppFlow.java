/*
 * Drives the app the way a user does for the tab bar tests. A first start builds the launcher,
 * follows the intent it fires to the location screen, taps a city and then a campus there, and
 * builds the tab bar from the location screen's next intent. The tab bar's controller is kept in a
 * static field so a later comeBack can drive its lifecycle. For that reason comeBack is only valid
 * after startOn in the same test. Lists load from TestBackend asynchronously, so every lookup
 * waits until its row exists before clicking it.
 */
package org.renrora.xiaohehe.tabbar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.TestSteps;
import org.renrora.xiaohehe.activity.LocationActivity;
import org.renrora.xiaohehe.activity.MainTabBarActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import sh.diqi.core.model.entity.location.CampusItem;
import sh.diqi.core.model.entity.location.CityItem;

/**
 * Steps the tab bar tests share: choosing a campus on the location screen the way a user does,
 * starting the tab bar on it, and reaching its tabs.
 */
final class AppFlow {

    /** The tab bar startOn opened. */
    private static ActivityController<MainTabBarActivity> tabBar;

    /**
     * Holds only static steps and is never instantiated.
     */
    private AppFlow() {
    }

    /** The view of the tab bar's tab (0 home .. 3 personal), once shown. */
    static View tab(MainTabBarActivity main, int tab) {
        // Idling the main looper runs pending fragment transactions, so the fragment of a tab that
        // was just clicked is attached before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Tab fragments are tagged "tab0" to "tab3". A tab whose fragment was never added yields
        // null here, and the call throws.
        return main.getSupportFragmentManager().findFragmentByTag("tab" + tab).getView();
    }

    /** The list inside the top fragment's pull-to-refresh container. */
    static ListView list(FragmentActivity activity) {
        // The lookup always goes through the current top fragment, so the list returned after a
        // city tap is the campus list, not the city list.
        return (ListView) TestSteps.topFragment(activity).getView().findViewById(R.id.list_container)
                .findViewById(android.R.id.list);
    }

    /** Position of the city or campus row with this name, or -1. */
    static int row(ListView list, String name) {
        // Rows that are neither a CityItem nor a CampusItem, or whose city or campus is null,
        // never match. Names must match exactly, and the first matching position wins.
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

    /**
     * Clicks a row given its adapter position, as a user tap would.
     */
    static void click(ListView list, int position) {
        // Turns a -1 from row into a readable failure instead of a click on a missing view.
        assertTrue("row not shown", position >= 0);
        // getChildAt counts only the visible children, so the first visible position is
        // subtracted. For example, position 7 with row 5 at the top gives child 2. The position is
        // passed again as the row id.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    /** Taps the city, then the campus, on a location screen; returns once the screen closes. */
    static void chooseCampus(final LocationActivity location, String city, final String campus) throws Exception {
        tapCampus(location, city, campus);
        // Choosing a campus finishes the location screen, which may happen only after backend
        // work, so the step blocks until isFinishing turns true.
        TestBackend.waitFor(location::isFinishing);
    }

    /** Taps the city, then the campus, on a location screen. */
    static void tapCampus(final LocationActivity location, String city, final String campus) throws Exception {
        // The city list arrives from the backend, so the step waits for the row before clicking
        // it. The lambda re-fetches the list on each poll.
        TestBackend.waitFor(() -> row(list(location), city) >= 0);
        click(list(location), row(list(location), city));
        // The city tap replaces the top fragment with the campus list, so the list is looked up
        // afresh rather than reused.
        TestBackend.waitFor(() -> row(list(location), campus) >= 0);
        click(list(location), row(list(location), campus));
    }

    /** A first start: the launcher, the location screen it opens, the choice, the tab bar it opens. */
    static MainTabBarActivity startOn(String city, String campus) throws Exception {
        // With no campus chosen, the launcher fires an intent to the location screen, which is
        // read back through the shadow.
        Activity launcher = Robolectric.buildActivity(MainTabBarActivity.class).setup().get();
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        chooseCampus(location, city, campus);
        // The controller is stored, not just the activity, so comeBack can later step it through
        // pause and resume.
        tabBar = Robolectric.buildActivity(MainTabBarActivity.class, shadowOf(location).getNextStartedActivity()).setup();
        final MainTabBarActivity main = tabBar.get();
        // Waits until the home tab label is drawn, so callers get a tab bar whose tabs exist.
        TestBackend.waitFor(() -> TestSteps.shownTexts(main).contains("首页"));
        return main;
    }

    /** The user leaves the tab bar for another screen and comes back to it. */
    static void comeBack(MainTabBarActivity main) {
        // Guards against a main activity from an earlier startOn. The static controller always
        // holds the last one.
        assertTrue(tabBar.get() == main);
        // Runs the lifecycle order of leaving for another screen and returning. Code that reloads
        // in onRestart, onStart or onResume runs again here.
        tabBar.pause().stop().restart().start().resume();
    }
}
