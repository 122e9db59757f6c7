/*
 * Callbacks the host activity receives from the login screens: verification requested, mobile
 * verified, login finished.
 */
package org.renrora.xiaohehe.fragment.login;

public interface OnLoginListener {
    void onMobileVerified(String mobile, String code);
    void onVerifyClicked(String mobile, boolean isForget);
    void onLoginSuccessful();
}
