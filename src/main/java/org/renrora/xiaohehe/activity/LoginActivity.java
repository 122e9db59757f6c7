/*
 * Acts as the OnLoginListener of its fragments. They report a verified mobile, a request to
 * verify, or a finished login, and the activity answers by pushing the next page or by closing.
 * The first page depends on mPage and mMobile read in handleIntent, so handleIntent must run
 * before getFirstFragment; mMobile may be null and is passed on as is.
 */
package org.renrora.xiaohehe.activity;

import android.content.Intent;

import org.renrora.xiaohehe.base.BaseActivity;
import org.renrora.xiaohehe.base.BaseFragment;
import org.renrora.xiaohehe.fragment.login.LoginFragment;
import org.renrora.xiaohehe.fragment.login.OnLoginListener;
import org.renrora.xiaohehe.fragment.login.PasswordFragment;
import org.renrora.xiaohehe.fragment.login.ReVerifyFragment;
import org.renrora.xiaohehe.fragment.login.VerifyFragment;
import org.renrora.xiaohehe.rongapi.RongUtil;

import sh.diqi.core.manager.UserManager;

import sh.diqi.core.manager.UserManager;

/**
 * Login and registration. "page_enum" picks the first page (no extra means LOGIN); VERIFY
 * re-verifies "mobile_number" and then asks for a new password.
 */
public class LoginActivity extends BaseActivity implements OnLoginListener {

    public enum Page {
        LOGIN, VERIFY
    }

    private Page mPage = Page.LOGIN;
    private String mMobile;

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // mPage stays LOGIN unless the extra is present.
        if (intent.getSerializableExtra("page_enum") != null) {
            mPage = (Page) intent.getSerializableExtra("page_enum");
        }
        mMobile = intent.getStringExtra("mobile_number");
    }

    @Override
    protected BaseFragment getFirstFragment() {
        return mPage == Page.VERIFY ? ReVerifyFragment.newInstance(mMobile) : LoginFragment.newInstance(mMobile);
    }

    @Override
    public void onMobileVerified(String mobile, String code) {
        // PasswordFragment is pushed onto the page stack after the verify page, carrying both the
        // mobile and the verification code.
        pushFragment(PasswordFragment.newInstance(mobile, code));
    }

    @Override
    public void onVerifyClicked(String mobile, boolean isForget) {
        pushFragment(VerifyFragment.newInstance(mobile, isForget));
    }

    @Override
    public void onLoginSuccessful() {
        // The steps run in order: bind the token to the user, connect the chat, then return
        // RESULT_OK to the caller and close.
        UserManager.bindTokenWithUser(getApplicationContext());
        // The chat knows the user by the mobile number (RongCloudEvent.getUserInfo).
        RongUtil.connectRongCloud(UserManager.instance().getMobilePhoneNumber());
        setResult(RESULT_OK);
        finish();
    }
}
