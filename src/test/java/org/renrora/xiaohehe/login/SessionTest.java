/*
 * Log in, reset the password through VerifyFragmentModel so the backend stops accepting the tokens
 * it has issued, then open a screen that makes a request. The order matters: the reset must finish
 * before OrdersActivity sends its request, or that request would succeed and nothing would be
 * undone. The Hawk key kRemoteUserId tracks the result, going from the user's id after login to
 * "*" after the forced logout.
 */
package org.renrora.xiaohehe.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.orhanobut.hawk.Hawk;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.TestSteps;
import org.renrora.xiaohehe.activity.LoginActivity;
import org.renrora.xiaohehe.activity.OrdersActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Backend;
import sh.diqi.core.manager.UserManager;
import sh.diqi.core.model.impl.VerifyFragmentModel;

/**
 * After login the session binds push to the user; a request answered "token overdue"
 * logs out, binds push to nobody and opens the login page again.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void expiredTokenLogsOutAndAsksForLoginAgain() throws Exception {
        final Backend backend = TestBackend.start();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestSteps.fillAndSendLoginForm(login, "13800000000", "123456");
        // Login counts as done only once the screen has closed and the remote user id has been
        // stored; waiting on the finish alone could race the second step.
        TestBackend.waitFor(() -> login.isFinishing() && "01".equals(Hawk.get("kRemoteUserId")));

        // A password reset elsewhere ends every session the server gave out, so this one's token
        // is now out of date.
        VerifyFragmentModel account = new VerifyFragmentModel();
        // The code is not taken from a callback but from the backend's record for this number,
        // polled until it appears.
        account.getCode("13800000000", "reset", "sms", null);
        TestBackend.waitFor(() -> backend.lastCode("13800000000") != null);
        final AtomicBoolean reset = new AtomicBoolean();
        // The password is reset to its old value; the new value does not matter, only that the
        // reset succeeds.
        account.resetPassword("13800000000", "123456", backend.lastCode("13800000000"),
                new VerifyFragmentModel.onResetPasswordListener() {
                    public void onResetPasswordSucceed(Map data) {
                        reset.set(true);
                    }

                    public void onResetPasswordFailed(String errorMsg) {
                    }

                    public void onTokenOverdue() {
                    }
                });
        TestBackend.waitFor(reset::get);

        // Opening OrdersActivity makes a request with the old token, and the "token overdue"
        // answer to it is what triggers the logout.
        Intent intent = new Intent().putExtra(OrdersActivity.ARG_STATUS, 5);
        final OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class, intent).setup().get();
        TestBackend.waitFor(() -> !UserManager.hasLoggedIn());
        Intent next = shadowOf(orders).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login page opens with no page_enum extra, which gives the plain login page.
        assertFalse(next.hasExtra("page_enum"));
        TestBackend.waitFor(() -> "*".equals(Hawk.get("kRemoteUserId")));
    }
}
