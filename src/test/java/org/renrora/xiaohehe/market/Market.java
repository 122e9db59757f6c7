package org.renrora.xiaohehe.market;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.activity.MainTabBarActivity;
import org.renrora.xiaohehe.activity.PromptActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import sh.diqi.core.manager.ShopManager;
import sh.diqi.core.manager.UserManager;
import sh.diqi.core.model.entity.location.Campus;
import sh.diqi.core.model.entity.shop.ShopInfo;
import sh.diqi.core.model.impl.CampusModel;
import sh.diqi.core.model.impl.LoginModel;

/**
 * Steps the market tests share: choosing a shop and logging in the way the app's presenters do,
 * opening a home entry, and finding what a screen shows.
 */
final class Market {
    private Market() {
    }

    /** The campus choice as CampusPresenter.onGetHomeSuccess makes it, with the server's answer. */
    static void chooseShop(String shopId) throws Exception {
        Map<String, Object> campus = new HashMap<>();
        campus.put("id", shopId);
        final boolean[] done = {false};
        new CampusModel().getHome(Campus.parse(campus), new CampusModel.OnGetHomeListener() {
            @Override
            public void onGetHomeSuccess(Map home, Campus c) {
                ShopManager.instance().setCampus(c);
                ShopManager.instance().updateShop(ShopInfo.parse(home));
                done[0] = true;
            }

            @Override
            public void onGetHomeFail(String message) {
                throw new AssertionError(message);
            }

            @Override
            public void onTokenOverdue() {
            }
        });
        TestBackend.waitFor(() -> done[0]);
    }

    /** The demo user's login as LoginPresenter.onLoginSuccess records it. */
    static void login() throws Exception {
        final boolean[] done = {false};
        new LoginModel().login("13800000000", "123456", new LoginModel.OnLoginListener() {
            @Override
            public void onLoginSuccess(Map loginInfo) {
                UserManager.instance().update(loginInfo);
                done[0] = true;
            }

            @Override
            public void onLoginFail(String message) {
                throw new AssertionError(message);
            }

            @Override
            public void onTokenOverdue() {
            }
        });
        TestBackend.waitFor(() -> done[0]);
    }

    /** Starts the main screen and taps the home entry with this title; returns what it starts. */
    static Intent openHomeEntry(String title) throws Exception {
        final Activity main = start(MainTabBarActivity.class, null);
        TestBackend.waitFor(() -> find(main, title) != null);
        find(main, title).performClick();
        Intent next = nextStarted();
        assertNotNull("the entry starts nothing", next);
        return next;
    }

    /**
     * Starts a screen with its window attached before its fragments send their first requests.
     * setup() attaches it last and runs queued answers in between, so a quick answer reaches a
     * screen not yet on a window (isVisible() false) and is dropped; on a device the answer comes
     * long after the window's first traversal.
     */
    /**
     * The next screen started by any activity, passing over the home's popup (PromptActivity),
     * which the main screen opens on its own once its page has loaded.
     */
    static Intent nextStarted() {
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() != null
                && PromptActivity.class.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    /** Waits for the next screen started (see nextStarted). */
    static Intent awaitStarted() throws Exception {
        final Intent[] next = {null};
        TestBackend.waitFor(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    static <A extends Activity> A start(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).create().visible().start().postCreate(null).resume().get();
    }

    /** Lets frames and animations run (the main looper's clock moves on). */
    static void frames(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @SuppressWarnings("unchecked")
    static <F extends Fragment> F top(Activity activity) {
        return (F) ((AppCompatActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
    }

    /** The shown text view with this text, or null. */
    static View find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the list row showing this text: a row with its own click listener takes the tap,
     * otherwise the list reports an item click, as a touch does on a device.
     */
    static void tapRow(ListView list, String text) {
        View row = row(list, text);
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
        frames(100);
    }

    /** Scrolls the list until a row shows this text; returns that row. */
    static View row(ListView list, String text) {
        for (int position = 0; position < list.getCount(); position++) {
            list.setSelection(position);
            frames(20);
            View view = find(list, text);
            if (view != null) {
                while (view.getParent() != list) {
                    view = (View) view.getParent();
                }
                return view;
            }
        }
        throw new AssertionError("no row shows " + text);
    }
}
