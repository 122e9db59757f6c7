/*
 * Reports getting a code, registering and resetting a password. The success callbacks take nothing
 * and the failure callbacks take an error string.
 */
package sh.diqi.core.ui.view;

import sh.diqi.core.ui.base.IBaseView;

public interface IVerifyFragmentView extends IBaseView {

    void onGetCodeSucceed();

    void onGetCodeFailed(String error);

    void onRegisterSucceed();

    void onRegisterFailed(String error);

    void onResetPasswordSucceed();

    void onResetPasswordFailed(String error);

}
