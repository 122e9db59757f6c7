/*
 * Registers a new number and then resets its password, each time through a link on the login page
 * into the verify form, with codes read from the backend. openVerify fills in the mobile and taps
 * a link, requestCode taps a send button and returns the fresh code, and submit fills in the code
 * and password and taps next; each flow calls them in that order. Registration first submits a
 * wrong code to see the error toast, then the right code, which logs the user in.
 */
package org.renrora.xiaohehe.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.TestBackend;
import org.renrora.xiaohehe.TestSteps;
import org.renrora.xiaohehe.activity.LoginActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Backend;
import sh.diqi.core.manager.UserManager;

/**
 * Register and reset the password with a code sent by SMS or voice, reached from the login
 * page's "register" and "forgot password" links; the code is read from the backend's log.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyTest {

    /**
     * The mobile is typed on the login page before the link is tapped, and the test checks that it
     * is carried into the verify form; idling the main looper lets the page switch finish before
     * any view is looked up.
     */
    private static LoginActivity openVerify(int link, String mobile) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_mobile)).setText(mobile);
        activity.findViewById(link).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String requestCode(Backend backend, LoginActivity activity, int button, String mobile)
            throws Exception {
        // The code on record before the tap is kept so the assertion can prove a new one was
        // issued, not an old one read back.
        String before = backend.lastCode(mobile);
        activity.findViewById(button).performClick();
        // The "code sent" toast marks the backend's answer, so lastCode is read only after it
        // appears.
        TestBackend.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals(before, backend.lastCode(mobile));
        return backend.lastCode(mobile);
    }

    private static void submit(LoginActivity activity, String code, String password) {
        ((EditText) activity.findViewById(R.id.verify_code)).setText(code);
        ((EditText) activity.findViewById(R.id.account_password)).setText(password);
        activity.findViewById(R.id.button_next).performClick();
    }

    @Test
    public void registerBySmsCodeThenResetByVoiceCode() throws Exception {
        Backend backend = TestBackend.start();
        final String mobile = "13912345678";

        final LoginActivity register = openVerify(R.id.register_button, mobile);
        assertEquals("注册", TestSteps.navigationTitle(register));
        assertEquals(mobile, ((EditText) register.findViewById(R.id.verify_mobile)).getText().toString());
        String code = requestCode(backend, register, R.id.button_verify, mobile);
        // The wrong code is built to differ from the real one: six zeros, unless the real code is
        // six zeros, in which case six ones.
        submit(register, code.equals("000000") ? "111111" : "000000", "abcdef");
        TestBackend.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        submit(register, code, "abcdef");
        TestBackend.waitFor(() -> register.isFinishing());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // Registering also logs the user in, so UserManager already holds the new number.
        assertEquals(mobile, UserManager.instance().getMobilePhoneNumber());

        final LoginActivity reset = openVerify(R.id.forget_button, mobile);
        assertEquals("重置密码", TestSteps.navigationTitle(reset));
        // The voice button is used this time so that both ways of sending the code are covered;
        // the backend's record is read the same way.
        code = requestCode(backend, reset, R.id.voice_button, mobile);
        submit(reset, code, "fedcba");
        TestBackend.waitFor(() -> reset.isFinishing());
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
    }
}
