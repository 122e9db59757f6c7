/*
 * Opens the campus posts entry, checks that the shop has one post, opens it, and checks the post's
 * text and price. It then taps the call button. The dial intent is only inspected, not run, so it
 * must carry ACTION_DIAL and a tel: URI with the poster's number.
 */
package org.renrora.xiaohehe.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.TestSteps;
import org.renrora.xiaohehe.activity.MarketActivity;
import org.renrora.xiaohehe.fragment.market.MessageFragment;
import org.renrora.xiaohehe.fragment.market.MessageListFragment;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Test
    public void homeEntryListsTheShopsPostsAndOpensOne() throws Exception {
        TestBackend.start();
        TestSteps.chooseShop("1");
        final MarketActivity screen = Market.openHomeEntry("校园信息");
        final MessageListFragment list = TestSteps.topFragment(screen);
        TestBackend.waitFor(() -> list.getAdapter().getCount() > 0);
        // The backend holds exactly one post for this shop, so a count other than 1 means the
        // wrong shop's posts were listed.
        assertEquals(1, list.getAdapter().getCount());

        TestSteps.tapRowShowing(list.mListContent, "九成新台灯");
        assertTrue(TestSteps.topFragment(screen) instanceof MessageFragment);
        assertNotNull(TestSteps.shownTextView(screen, "毕业出，宿舍自提"));
        assertNotNull(TestSteps.shownTextView(screen, "￥25"));
        TestSteps.shownTextView(screen, "电话联系").performClick();
        Intent dial = TestSteps.nextStartedPassingOverPopup();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL opens the dialer with the number filled in rather than placing a call.
        assertEquals("tel:13800000000", dial.getDataString());
    }
}
