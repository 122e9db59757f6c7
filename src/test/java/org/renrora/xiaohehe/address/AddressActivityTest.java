/*
 * Drives the address screen against the local Backend, with the demo user logged in before each
 * test. The tests cover adding, editing, making default and deleting addresses, picking one in
 * select mode, and refusing a form that lacks the detailed address. Screens open with the
 * Backend's lock held. Each step then waits until the list or form shows the server's answer
 * before it checks anything.
 */
package org.renrora.xiaohehe.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.TestSteps;
import org.renrora.xiaohehe.activity.AddressActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sh.diqi.core.model.entity.address.Address;

@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {

    @Before
    public void logIn() throws Exception {
        TestSteps.logInDemoUser();
    }

    /** Fills the address form's fields but the detailed address. */
    private static void fillAllButTheDetail(Activity activity) {
        ((EditText) activity.findViewById(R.id.name)).setText("李四");
        ((EditText) activity.findViewById(R.id.mobile)).setText("13900000001");
        ((EditText) activity.findViewById(R.id.province)).setText("上海市");
        ((EditText) activity.findViewById(R.id.city)).setText("上海市");
        ((EditText) activity.findViewById(R.id.district)).setText("闵行区");
    }

    /**
     * Asks the adapter for a new row view instead of the list's attached child, so a row can be
     * read whether or not the list has laid it out. Each call builds a fresh view for that
     * position.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void addEditSetDefaultAndDelete() throws Exception {
        Activity activity = TestSteps.openHoldingTheBackend(AddressActivity.class, new Intent());
        ListView list = TestSteps.pullToRefreshList(activity);
        // The count of 1 is the starting list this test expects for the demo user, and every later
        // count builds on it.
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("张三", TestSteps.textOf(row(list, 0), R.id.name));

        // add
        activity.findViewById(R.id.submit).performClick();
        // The form replaces the list within the same activity, so the wait is for its detail field
        // to appear, not for a new activity.
        TestBackend.waitFor(() -> activity.findViewById(R.id.detail) != null);
        fillAllButTheDetail(activity);
        ((EditText) activity.findViewById(R.id.detail)).setText("东川路800号");
        activity.findViewById(R.id.nav_right_text_button).performClick();
        // Saving brings back the list view, and the list is looked up again instead of reusing the
        // earlier reference. Two entries show that the new address has come back from the server.
        TestBackend.waitFor(() -> activity.findViewById(R.id.list_container) != null
                && TestSteps.pullToRefreshList(activity).getAdapter().getCount() == 2);
        ListView list2 = TestSteps.pullToRefreshList(activity);
        assertEquals("李四", TestSteps.textOf(row(list2, 1), R.id.name));
        assertEquals("上海市上海市闵行区东川路800号", TestSteps.textOf(row(list2, 1), R.id.address));

        // edit the new one
        row(list2, 1).findViewById(R.id.edit).performClick();
        TestBackend.waitFor(() -> activity.findViewById(R.id.detail) != null);
        assertEquals("13900000001", ((EditText) activity.findViewById(R.id.mobile)).getText().toString());
        ((EditText) activity.findViewById(R.id.detail)).setText("东川路500号");
        activity.findViewById(R.id.nav_right_text_button).performClick();
        // The count is still 2 after an edit, so the wait also checks the second item's detail to
        // know the server's answer has arrived.
        TestBackend.waitFor(() -> activity.findViewById(R.id.list_container) != null
                && TestSteps.pullToRefreshList(activity).getAdapter().getCount() == 2
                && ((Address) TestSteps.pullToRefreshList(activity).getAdapter().getItem(1)).getDetail()
                        .equals("东川路500号"));

        // set the new one as default
        ListView list3 = TestSteps.pullToRefreshList(activity);
        row(list3, 1).findViewById(R.id.selected).performClick();
        // The test waits for the new address to become default and then asserts that the first one
        // lost the flag, so only one default is expected.
        TestBackend.waitFor(() ->
                ((Address) TestSteps.pullToRefreshList(activity).getAdapter().getItem(1)).isDefaultAddress());
        assertTrue(!((Address) TestSteps.pullToRefreshList(activity).getAdapter().getItem(0)).isDefaultAddress());

        // delete the first one, after confirming
        row(list3, 0).findViewById(R.id.delete).performClick();
        // The delete only goes ahead once the confirmation dialog's positive button has been
        // tapped.
        TestSteps.confirmLatestDialog();
        TestBackend.waitFor(() -> TestSteps.pullToRefreshList(activity).getAdapter().getCount() == 1);
        assertEquals("李四", TestSteps.textOf(row(TestSteps.pullToRefreshList(activity), 0), R.id.name));
    }

    @Test
    public void selectModeReturnsThePickedAddress() throws Exception {
        Intent intent = new Intent().putExtra("arg_select_address", true);
        Activity activity = TestSteps.openHoldingTheBackend(AddressActivity.class, intent);
        ListView list = TestSteps.pullToRefreshList(activity);
        TestBackend.waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals("选择地址", TestSteps.navigationTitle(activity));

        Address shown = (Address) list.getAdapter().getItem(0);
        // Position and id 0 are passed to the item click. In select mode the click finishes the
        // screen with RESULT_OK and puts the picked address in the serializable "address" extra,
        // which is checked by id and name against the adapter's item.
        list.performItemClick(row(list, 0), 0, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Address address = (Address) shadowOf(activity).getResultIntent().getSerializableExtra("address");
        assertEquals(shown.getObjectId(), address.getObjectId());
        assertEquals(shown.getName(), address.getName());
    }

    @Test
    public void emptyRequiredFieldIsRefused() throws Exception {
        Activity activity = TestSteps.openHoldingTheBackend(AddressActivity.class, new Intent());
        activity.findViewById(R.id.submit).performClick();
        TestBackend.waitFor(() -> activity.findViewById(R.id.detail) != null);
        fillAllButTheDetail(activity);
        // With the detail empty, saving is refused at once with a toast, asserted without waiting.
        // The form stays open, as the detail field still being found shows.
        activity.findViewById(R.id.nav_right_text_button).performClick();
        assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.detail) != null);
    }
}
