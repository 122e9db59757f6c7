/*
 * Covers two failure paths of the personal tab for a logged-in user on a shop whose contact number
 * cannot be called. Tapping contact there only shows a toast, without a dialog. The stored token
 * is then replaced with one the backend rejects, and bringing the activity back makes the tab
 * reload. That turns the tab to its logged-out state, clears the logged-in flag in UserManager and
 * starts LoginActivity.
 */
package org.renrora.xiaohehe.tabbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.TestSteps;
import org.renrora.xiaohehe.activity.LoginActivity;
import org.renrora.xiaohehe.activity.MainTabBarActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sh.diqi.core.manager.UserManager;

/**
 * The personal tab's error paths: a shop whose contact is no mobile number is not offered for a call, and a
 * token the server no longer accepts logs the user out of the personal tab.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalTabTokenTest {

    @Test
    public void landlineContactRefusedAndExpiredTokenLogsOut() throws Exception {
        TestBackend.start();
        TestSteps.logInDemoUser();
        final MainTabBarActivity main = AppFlow.startOn("杭州", "下沙高教园店");
        main.findViewById(R.id.tab_personal).performClick();
        final View personal = AppFlow.tab(main, 3);
        // The logout entry is shown only while logged in; its absence later proves the logout
        // happened.
        assertTrue(TestSteps.shownTexts(personal).containsAll(Arrays.asList("13800000000", "退出登录")));
        personal.findViewById(R.id.contact_container).performClick();
        // This shop's contact is not a mobile number, so a toast replaces the call dialog.
        assertEquals("该店铺还未设置联系电话", ShadowToast.getTextOfLatestToast());

        // Only the token is changed; the rest of the user is kept, so the backend's rejection is
        // the only thing that logs the user out.
        UserManager.instance().update(Collections.singletonMap("token", "no-longer-valid"));
        AppFlow.comeBack(main);
        // The logout arrives with the reload's answer, so the test waits for the login prompt
        // before checking the flag.
        TestBackend.waitFor(() -> TestSteps.shownTexts(personal).contains("登录 / 注册"));
        assertFalse(UserManager.hasLoggedIn());
        assertFalse(TestSteps.shownTexts(personal).contains("退出登录"));
        TestSteps.awaitStarted(LoginActivity.class);
    }
}
