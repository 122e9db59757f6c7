/*
 * Shared steps for the Robolectric tests. They log in and choose a shop through the app's models,
 * with listeners that update UserManager and ShopManager as the presenters do. They open
 * activities in a chosen lifecycle order, run the main looper in real time or on its own clock,
 * and read or tap what a screen shows. Every wait goes through TestBackend.waitFor, so answers
 * from other threads are delivered by idling the main looper. The intent helpers consume
 * Robolectric's single application-wide queue of started activities.
 */
package org.renrora.xiaohehe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.activity.PromptActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import sh.diqi.core.manager.ShopManager;
import sh.diqi.core.manager.UserManager;
import sh.diqi.core.model.entity.location.Campus;
import sh.diqi.core.model.entity.shop.ShopInfo;
import sh.diqi.core.model.impl.CampusModel;
import sh.diqi.core.model.impl.LoginModel;

/**
 * Steps the tests share: logging in and choosing a shop the way the app's presenters do, opening
 * screens, running the main looper, and reading what a screen shows or starts.
 */
public final class TestSteps {
    /**
     * logInDemoUser sends these credentials, and its assertion fails unless the server answers
     * them with a login.
     */
    public static final String DEMO_MOBILE = "13800000000";
    public static final String DEMO_PASSWORD = "123456";

    private TestSteps() {
    }

    /** Logs the demo user in as LoginPresenter does: the server's answer goes to UserManager. */
    public static void logInDemoUser() throws Exception {
        TestBackend.start();
        // A one-slot array lets the listener, run on the main looper, hand back whichever answer
        // comes. Any non-null value ends the wait, and the assertion message then shows that
        // value.
        final Object[] answer = new Object[1];
        new LoginModel().login(DEMO_MOBILE, DEMO_PASSWORD, new LoginModel.OnLoginListener() {
            @Override
            public void onLoginSuccess(Map loginInfo) {
                UserManager.instance().update(loginInfo);
                answer[0] = loginInfo;
            }

            @Override
            public void onLoginFail(String message) {
                answer[0] = message;
            }

            @Override
            public void onTokenOverdue() {
                answer[0] = "overdue";
            }
        });
        TestBackend.waitFor(() -> answer[0] != null);
        // A failure or overdue answer also ends the wait, so success is judged by UserManager, and
        // the message shown is the failure text.
        assertTrue(String.valueOf(answer[0]), UserManager.hasLoggedIn());
    }

    /** Types the mobile and password into the login screen and taps its login button. */
    public static void fillAndSendLoginForm(Activity login, String mobile, String password) {
        ((EditText) login.findViewById(R.id.login_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    /** The campus choice as CampusPresenter.onGetHomeSuccess makes it, with the server's answer. */
    public static void chooseShop(String shopId) throws Exception {
        // Only the id goes into the campus map, so the Campus used for the request carries nothing
        // but that id.
        Map<String, Object> campus = new HashMap<>();
        campus.put("id", shopId);
        final boolean[] done = {false};
        new CampusModel().getHome(Campus.parse(campus), new CampusModel.OnGetHomeListener() {
            @Override
            public void onGetHomeSuccess(Map home, Campus chosen) {
                ShopManager.instance().setCampus(chosen);
                ShopManager.instance().updateShop(ShopInfo.parse(home));
                done[0] = true;
            }

            @Override
            public void onGetHomeFail(String message) {
                // Throwing here fails the test at once instead of leaving done false until the
                // ten-second wait runs out.
                throw new AssertionError(message);
            }

            // A token overdue answer leaves done false, so the wait ends in the ten-second
            // timeout.
            @Override
            public void onTokenOverdue() {
            }
        });
        TestBackend.waitFor(() -> done[0]);
    }

    /**
     * Builds a screen while the backend's lock is held: the backend then answers the screen's
     * first requests only once it is visible, as on a device, where the first frame comes before
     * any answer (Robolectric runs posted answers between the lifecycle steps of setup()).
     */
    public static <T extends Activity> T openHoldingTheBackend(Class<T> screen, Intent intent) {
        // The monitor is that of the shared instance that start() returns. It is held until
        // setup() returns or throws, and any other code synchronizing on the Backend waits
        // meanwhile.
        synchronized (TestBackend.start()) {
            return Robolectric.buildActivity(screen, intent).setup().get();
        }
    }

    /**
     * Starts a screen with its window attached before its fragments send their first requests.
     * setup() attaches it last and runs queued answers in between, so a quick answer reaches a
     * screen not yet on a window (isVisible() false) and is dropped; on a device the answer comes
     * long after the window's first traversal.
     */
    public static <A extends Activity> A startWithWindowAttached(Class<A> type, Intent intent) {
        // Calling visible() right after create() attaches the window before start() and resume(),
        // which is the reverse of the order setup() uses.
        return Robolectric.buildActivity(type, intent).create().visible().start().postCreate(null).resume().get();
    }

    /**
     * Runs the main looper for this long in real time, so answers from the backend's threads
     * arrive meanwhile (a running view animation is run to its end by the first idle).
     */
    public static void runMainLooperFor(long millis) throws Exception {
        // The deadline is fixed before waiting and the condition is only the clock, so the looper
        // is idled about every twenty milliseconds until the deadline passes.
        final long until = System.currentTimeMillis() + millis;
        TestBackend.waitFor(() -> System.currentTimeMillis() > until);
    }

    /** Lets frames and animations run: the main looper's clock moves on by this much. */
    public static void advanceMainLooperClock(long millis) {
        // Unlike runMainLooperFor, this moves the looper's clock rather than real time, so nothing
        // from other threads is waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The fragment on top of a BaseActivity (in its fragment_container). */
    @SuppressWarnings("unchecked")
    public static <F extends Fragment> F topFragment(Activity activity) {
        // The cast to F is unchecked, so a wrong type argument fails with ClassCastException where
        // the result is used. The result is null when the container holds no fragment.
        return (F) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
    }

    /** The list inside the screen's pull-to-refresh container. */
    public static ListView pullToRefreshList(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.list_container)).getRefreshableView();
    }

    /** The title the screen's navigation bar shows. */
    public static String navigationTitle(Activity activity) {
        return textOf(activity.getWindow().getDecorView(), R.id.nav_title);
    }

    /** The text of the text view with this id under root. */
    public static String textOf(View root, int id) {
        // Throws NullPointerException when no view under root has the id, and ClassCastException
        // when that view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the positive button of the dialog shown last. */
    public static void confirmLatestDialog() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** The first shown text view of the screen whose text is this text, or null. */
    public static View shownTextView(Activity activity, String text) {
        return shownTextView(activity.getWindow().getDecorView(), text);
    }

    /** The first shown text view under root whose text is this text, or null. */
    public static View shownTextView(View root, String text) {
        // A view that is not VISIBLE hides its whole subtree, so it is skipped. Children are
        // searched depth-first in child order, and the first match wins.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shownTextView(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts the screen shows (once laid out): every visible TextView's text, in view order. */
    public static List<String> shownTexts(Activity activity) {
        return shownTexts(activity.getWindow().getDecorView());
    }

    /** The texts shown under this view (once laid out), in view order. */
    public static List<String> shownTexts(View view) {
        // Idling first lets pending layout and posted callbacks run, so texts set by work already
        // queued are seen.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        collectShownTexts(view, texts);
        return texts;
    }

    private static void collectShownTexts(View view, List<String> texts) {
        // Uses the same rule as shownTextView: only VISIBLE views and their subtrees count, and a
        // TextView's own text comes before the texts of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectShownTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The child of a list (a row) that shows this text (once laid out), or null. */
    public static View rowShowing(ViewGroup list, String text) {
        // Only rows currently attached as children are searched, not every adapter position. Each
        // check goes through shownTexts, which idles the main looper once per row.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shownTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Scrolls the list until a row shows this text; returns that row. */
    public static View scrollToRowShowing(ListView list, String text) {
        // Each position is selected in turn and the clock is moved 20 ms so the list lays out the
        // rows now in view before they are searched. A list of n items takes at most n tries.
        for (int position = 0; position < list.getCount(); position++) {
            list.setSelection(position);
            advanceMainLooperClock(20);
            View row = rowShowing(list, text);
            if (row != null) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Taps the list row showing this text: a row with its own click listener takes the tap,
     * otherwise the list reports an item click, as a touch does on a device.
     */
    public static void tapRowShowing(ListView list, String text) {
        View row = scrollToRowShowing(list, text);
        // Without a row listener, the item click needs the row's adapter position, found from the
        // attached view, and the id at that position, as a real tap would pass them.
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
        // The 100 ms let the click's posted work and short animations run before the caller checks
        // the outcome.
        advanceMainLooperClock(100);
    }

    /** The next activity started by any screen (Robolectric keeps one queue for all), or null. */
    private static Intent nextStarted() {
        // Reading the next started activity removes it from the application-wide queue, so each
        // intent is seen by one caller only.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The class name of the next activity started by any screen, or null. */
    public static String nextStartedClassName() {
        Intent next = nextStarted();
        // An intent with no component would make this call throw NullPointerException.
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * The next activity started by any screen, passing over the home's popup (PromptActivity),
     * which the main screen opens on its own once its page has loaded; null if none.
     */
    public static Intent nextStartedPassingOverPopup() {
        Intent next;
        do {
            next = nextStarted();
        } while (next != null && next.getComponent() != null
                && PromptActivity.class.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    /** Waits for the next activity started, passing over the home's popup. */
    public static Intent awaitStartedPassingOverPopup() throws Exception {
        final Intent[] next = {null};
        // The assignment inside the condition keeps the intent found, because each call consumes
        // what it reads.
        TestBackend.waitFor(() -> (next[0] = nextStartedPassingOverPopup()) != null);
        return next[0];
    }

    /** Waits until the app starts an activity of this class (others started meanwhile are passed over). */
    public static Intent awaitStarted(final Class<? extends Activity> type) throws Exception {
        final Intent[] found = new Intent[1];
        TestBackend.waitFor(() -> {
            // Every intent read here leaves the queue whether it matches or not, so activities of
            // other classes started meanwhile are not available to later awaits.
            Intent next = nextStarted();
            if (next != null && type.getName().equals(next.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
