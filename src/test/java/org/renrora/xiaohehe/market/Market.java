/*
 * Shared step of the market tests: start the main tab screen, tap a home entry by its title, and
 * start the MarketActivity that the entry asks for.
 */
package org.renrora.xiaohehe.market;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.TestSteps;
import org.renrora.xiaohehe.activity.MainTabBarActivity;
import org.renrora.xiaohehe.activity.MarketActivity;

/** The step the market tests share: opening a home entry on the market screen. */
final class Market {
    private Market() {
    }

    /**
     * Starts the main screen, taps the home entry with this title and starts the market screen
     * it opens.
     */
    static MarketActivity openHomeEntry(String title) throws Exception {
        final Activity main = TestSteps.startWithWindowAttached(MainTabBarActivity.class, null);
        // Entries come from the backend, so the title is awaited before it is tapped.
        TestBackend.waitFor(() -> TestSteps.shownTextView(main, title) != null);
        TestSteps.shownTextView(main, title).performClick();
        Intent next = TestSteps.nextStartedPassingOverPopup();
        // Fails here with a message rather than passing null on to the next start.
        assertNotNull("the entry starts nothing", next);
        return TestSteps.startWithWindowAttached(MarketActivity.class, next);
    }
}
