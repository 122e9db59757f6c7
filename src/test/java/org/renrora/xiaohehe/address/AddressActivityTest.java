package org.renrora.xiaohehe.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.activity.AddressActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

import sh.diqi.core.manager.UserManager;
import sh.diqi.core.model.entity.address.Address;
import sh.diqi.core.model.impl.LoginModel;

@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {

    private Backend backend;

    @Before
    public void logIn() throws Exception {
        backend = TestBackend.start();
        final Map[] answer = new Map[1];
        new LoginModel().login("13800000000", "123456", new LoginModel.OnLoginListener() {
            public void onLoginSuccess(Map info) { answer[0] = info; }
            public void onLoginFail(String message) { }
            public void onTokenOverdue() { }
        });
        TestBackend.waitFor(() -> answer[0] != null);
        UserManager.instance().update(answer[0]);
    }

    /**
     * Holds the backend's lock while the activity is built: on a device the list's first answer
     * cannot come back before the screen is shown (both happen in one main-thread step), while
     * Robolectric runs queued callbacks between the steps of setup().
     */
    private Activity open(Intent intent) {
        synchronized (backend) {
            return Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
        }
    }

    private static ListView list(Activity activity) {
        return ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                activity.findViewById(R.id.list_container)).getRefreshableView();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void addEditSetDefaultAndDelete() throws Exception {
        Activity activity = open(new Intent());
        ListView list = list(activity);
        TestBackend.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("张三", text(row(list, 0), R.id.name));

        // add
        activity.findViewById(R.id.submit).performClick();
        TestBackend.waitFor(() -> activity.findViewById(R.id.detail) != null);
        ((EditText) activity.findViewById(R.id.name)).setText("李四");
        ((EditText) activity.findViewById(R.id.mobile)).setText("13900000001");
        ((EditText) activity.findViewById(R.id.province)).setText("上海市");
        ((EditText) activity.findViewById(R.id.city)).setText("上海市");
        ((EditText) activity.findViewById(R.id.district)).setText("闵行区");
        ((EditText) activity.findViewById(R.id.detail)).setText("东川路800号");
        activity.findViewById(R.id.nav_right_text_button).performClick();
        TestBackend.waitFor(() -> activity.findViewById(R.id.list_container) != null
                && list(activity).getAdapter().getCount() == 2);
        ListView list2 = list(activity);
        assertEquals("李四", text(row(list2, 1), R.id.name));
        assertEquals("上海市上海市闵行区东川路800号", text(row(list2, 1), R.id.address));

        // edit the new one
        row(list2, 1).findViewById(R.id.edit).performClick();
        TestBackend.waitFor(() -> activity.findViewById(R.id.detail) != null);
        assertEquals("13900000001", ((EditText) activity.findViewById(R.id.mobile)).getText().toString());
        ((EditText) activity.findViewById(R.id.detail)).setText("东川路500号");
        activity.findViewById(R.id.nav_right_text_button).performClick();
        TestBackend.waitFor(() -> activity.findViewById(R.id.list_container) != null
                && list(activity).getAdapter().getCount() == 2
                && ((Address) list(activity).getAdapter().getItem(1)).getDetail().equals("东川路500号"));

        // set the new one as default
        ListView list3 = list(activity);
        row(list3, 1).findViewById(R.id.selected).performClick();
        TestBackend.waitFor(() -> ((Address) list(activity).getAdapter().getItem(1)).isDefaultAddress());
        assertTrue(!((Address) list(activity).getAdapter().getItem(0)).isDefaultAddress());

        // delete the first one, after confirming
        row(list3, 0).findViewById(R.id.delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        TestBackend.waitFor(() -> list(activity).getAdapter().getCount() == 1);
        assertEquals("李四", text(row(list(activity), 0), R.id.name));
    }

    @Test
    public void selectModeReturnsThePickedAddress() throws Exception {
        Intent intent = new Intent().putExtra("arg_select_address", true);
        Activity activity = open(intent);
        ListView list = list(activity);
        TestBackend.waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals("选择地址", ((TextView) activity.findViewById(R.id.nav_title)).getText().toString());

        Address shown = (Address) list.getAdapter().getItem(0);
        list.performItemClick(row(list, 0), 0, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Address address = (Address) shadowOf(activity).getResultIntent().getSerializableExtra("address");
        assertEquals(shown.getObjectId(), address.getObjectId());
        assertEquals(shown.getName(), address.getName());
    }

    @Test
    public void emptyRequiredFieldIsRefused() throws Exception {
        Activity activity = open(new Intent());
        activity.findViewById(R.id.submit).performClick();
        TestBackend.waitFor(() -> activity.findViewById(R.id.detail) != null);
        ((EditText) activity.findViewById(R.id.name)).setText("李四");
        ((EditText) activity.findViewById(R.id.mobile)).setText("13900000001");
        ((EditText) activity.findViewById(R.id.province)).setText("上海市");
        ((EditText) activity.findViewById(R.id.city)).setText("上海市");
        ((EditText) activity.findViewById(R.id.district)).setText("闵行区");
        activity.findViewById(R.id.nav_right_text_button).performClick();
        assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.detail) != null);
    }
}
