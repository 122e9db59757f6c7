/*
 * Drives VoucherActivity through its valid list, paging at the end of that list, one voucher's
 * detail and the expired list. Each list is read from the pull-to-refresh ListView once its
 * adapter holds the two vouchers the backend returns. The detail is looked up in the same
 * activity, and going back returns to the list. The expired list is opened from the nav bar's
 * Intent, so that Intent's extras are checked and then used to build a second VoucherActivity.
 */
package org.renrora.xiaohehe.voucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.TestSteps;
import org.renrora.xiaohehe.activity.VoucherActivity;
import org.robolectric.RobolectricTestRunner;

import sh.diqi.core.model.entity.cart.Voucher;

@RunWith(RobolectricTestRunner.class)
public class VoucherActivityTest {

    /**
     * Every test here starts logged in, since vouchers belong to a user.
     */
    @Before
    public void logIn() throws Exception {
        TestSteps.logInDemoUser();
    }

    @Test
    public void validListPagesAndOpensDetailThenExpiredList() throws Exception {
        Activity activity = TestSteps.openHoldingTheBackend(VoucherActivity.class, new Intent());
        ListView list = TestSteps.pullToRefreshList(activity);
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("我的现金券", TestSteps.navigationTitle(activity));
        // Status 1 is what the valid list's first voucher carries; the expired list below must
        // contain no voucher with it.
        assertEquals(1, ((Voucher) list.getAdapter().getItem(0)).getStatus());

        // dragging to the end asks for the next page from offset 2: nothing more, nothing doubled
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // onScroll takes first visible 0, visible count 2 and total 2. Since 0 + 2 == 2, the last
        // row is showing.
        scroll.onScroll(list, 0, 2, 2);
        long t = SystemClock.uptimeMillis();
        // The drag goes from y = 300 to y = 100 in 50 ms, an upward pull that asks for more rows.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        // The end is reported again after the drag so the request for the next page, from offset
        // 2, is made.
        scroll.onScroll(list, 0, 2, 2);
        TestSteps.runMainLooperFor(500);
        // After 500 ms the list still has 2 rows: the next page was empty and nothing was added
        // twice.
        assertEquals(2, list.getAdapter().getCount());

        // one coupon's details
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The detail views are found through the activity itself, so the detail opens inside this
        // activity rather than as a new one.
        TestBackend.waitFor(() -> activity.findViewById(R.id.tv_voucher_detail_desc) != null);
        assertEquals("满20元可用", ((TextView) activity.findViewById(R.id.tv_voucher_detail_desc)).getText().toString());
        assertEquals(2, ((ListView) activity.findViewById(R.id.list_voucher_rules)).getAdapter().getCount());
        activity.onBackPressed();

        // the expired list, opened from the nav bar
        TestBackend.waitFor(() -> activity.findViewById(R.id.nav_right_text_button) != null);
        activity.findViewById(R.id.nav_right_text_button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The default given here is true, so false proves the Intent set voucher_valid to false.
        assertFalse(next.getBooleanExtra("voucher_valid", true));
        Activity expired = TestSteps.openHoldingTheBackend(VoucherActivity.class, next);
        ListView expiredList = TestSteps.pullToRefreshList(expired);
        TestBackend.waitFor(() -> expiredList.getAdapter().getCount() == 2);
        assertEquals("已失效现金券", TestSteps.navigationTitle(expired));
        // Every expired voucher must have a status other than the valid status 1.
        for (int i = 0; i < 2; i++) {
            assertTrue(((Voucher) expiredList.getAdapter().getItem(i)).getStatus() != 1);
        }
    }
}
