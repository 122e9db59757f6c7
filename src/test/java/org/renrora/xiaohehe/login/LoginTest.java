/*
 * Logs in through the login form twice against TestBackend. The first attempt uses a wrong
 * password: the server's error text shows as a toast, the screen stays open and nobody is logged
 * in. The second uses the right password: the screen closes, the success toast shows, and
 * UserManager holds the number and the session token.
 */
package org.renrora.xiaohehe.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.TestSteps;
import org.renrora.xiaohehe.activity.LoginActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sh.diqi.core.manager.UserManager;
import sh.diqi.core.network.Api;

/** Log in with mobile and password through LoginActivity (no extra = the LOGIN page). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void wrongPasswordShowsTheServersErrorThenTheRightOneLogsIn() throws Exception {
        TestBackend.start();
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        TestSteps.fillAndSendLoginForm(activity, "13800000000", "654321");
        // The wait is on the toast text rather than a fixed delay, and the activity must still be
        // open afterwards.
        TestBackend.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(UserManager.hasLoggedIn());

        TestSteps.fillAndSendLoginForm(activity, "13800000000", "123456");
        TestBackend.waitFor(() -> activity.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000000", UserManager.instance().getMobilePhoneNumber());
        // After login, every header map carries the session token as a Bearer authorization value,
        // even when the signature argument is null.
        assertEquals("Bearer " + UserManager.instance().getSessionToken(),
                Api.getHeaders(null, "1").get("authorization"));
    }
}
