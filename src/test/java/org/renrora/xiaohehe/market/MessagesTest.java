package org.renrora.xiaohehe.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.activity.MarketActivity;
import org.renrora.xiaohehe.fragment.market.MessageFragment;
import org.renrora.xiaohehe.fragment.market.MessageListFragment;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Test
    public void homeEntryListsTheShopsPostsAndOpensOne() throws Exception {
        TestBackend.start();
        Market.chooseShop("1");
        final MarketActivity screen = Market.start(MarketActivity.class, Market.openHomeEntry("校园信息"));
        final MessageListFragment list = Market.top(screen);
        TestBackend.waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());

        Market.tapRow(list.mListContent, "九成新台灯");
        assertTrue(Market.top(screen) instanceof MessageFragment);
        assertNotNull(Market.find(screen, "毕业出，宿舍自提"));
        assertNotNull(Market.find(screen, "￥25"));
        Market.find(screen, "电话联系").performClick();
        Intent dial = Market.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000000", dial.getDataString());
    }
}
