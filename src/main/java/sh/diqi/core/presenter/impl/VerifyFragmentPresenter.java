/*
 * Runs the phone flows of requesting a code, registering and resetting a password through
 * VerifyFragmentModel. Each request shows the caller's loading message, and each success or
 * failure callback hides it before notifying the view. Successful registration and password reset
 * both pass the returned user map to UserManager.update before the view is told, so user state is
 * refreshed first.
 */
package sh.diqi.core.presenter.impl;

import java.util.Map;

import sh.diqi.core.manager.UserManager;
import sh.diqi.core.model.impl.VerifyFragmentModel;
import sh.diqi.core.presenter.BasePresenter;
import sh.diqi.core.ui.view.IVerifyFragmentView;

public class VerifyFragmentPresenter extends BasePresenter implements VerifyFragmentModel.onRegisterListener, VerifyFragmentModel.onResetPasswordListener, VerifyFragmentModel.onGetCodeListener {
    private IVerifyFragmentView verifyFragmentView;
    private VerifyFragmentModel verifyFragmentModel;

    public VerifyFragmentPresenter(IVerifyFragmentView v) {
        super(v);
        verifyFragmentView = v;
        verifyFragmentModel = new VerifyFragmentModel();
    }

    /**
     * loadingMsg is only shown in the view; phone, type and captcha go to the model unchanged.
     */
    public void getCode(String loadingMsg, String phone, String type, String captcha) {
        verifyFragmentView.showLoading(loadingMsg);
        verifyFragmentModel.getCode(phone, type, captcha, this);
    }

    public void resetPassword(String loadingMsg, String phone, String password, String code) {
        verifyFragmentView.showLoading(loadingMsg);
        verifyFragmentModel.resetPassword(phone, password, code, this);
    }

    @Override
    public void onRegisterSucceed(Map user) {
        verifyFragmentView.hideLoading();
        UserManager.instance().update(user);
        verifyFragmentView.onRegisterSucceed();
    }

    @Override
    public void onRegisterFailed(String message) {
        verifyFragmentView.hideLoading();
        verifyFragmentView.onRegisterFailed(message);
    }

    @Override
    public void onResetPasswordSucceed(Map user) {
        verifyFragmentView.hideLoading();
        UserManager.instance().update(user);
        verifyFragmentView.onResetPasswordSucceed();
    }

    @Override
    public void onResetPasswordFailed(String message) {
        verifyFragmentView.hideLoading();
        verifyFragmentView.onResetPasswordFailed(message);
    }

    /**
     * Takes the same arguments as resetPassword; only the model call and the resulting callbacks
     * differ.
     */
    public void register(String loadingMsg, String phone, String password, String code) {
        verifyFragmentView.showLoading(loadingMsg);
        verifyFragmentModel.register(phone, password, code, this);
    }

    @Override
    public void onGetCodeSucceed(Map map) {
        verifyFragmentView.hideLoading();
        verifyFragmentView.onGetCodeSucceed();
    }

    @Override
    public void onGetCodeFailed(String message) {
        verifyFragmentView.hideLoading();
        verifyFragmentView.onGetCodeFailed(message);
    }
}
