/*
 * Runs a username and password login through LoginModel, with a loading indicator shown until one
 * of the two callbacks arrives. On success the response body goes to the UserManager singleton
 * before the view is told, so the view can read the updated user state from inside its
 * onLoginSuccess.
 */
package sh.diqi.core.presenter.impl;

import java.util.Map;

import sh.diqi.core.manager.UserManager;
import sh.diqi.core.model.impl.LoginModel;
import sh.diqi.core.presenter.BasePresenter;
import sh.diqi.core.presenter.ILoginPresenter;
import sh.diqi.core.ui.view.ILoginView;

public class LoginPresenter extends BasePresenter implements LoginModel.OnLoginListener, ILoginPresenter {

    private LoginModel loginModel;
    private ILoginView loginView;

    public LoginPresenter(ILoginView loginView) {
        super(loginView);
        this.loginView = loginView;
        this.loginModel = new LoginModel();
    }

    @Override
    public void login(String username, String password) {
        loginView.showLoading("正在登录");
        loginModel.login(username, password, this);
    }

    @Override
    public void onLoginSuccess(Map body) {
        loginView.hideLoading();
        UserManager.instance().update(body);
        loginView.onLoginSuccess();
    }

    @Override
    public void onLoginFail(String errorMsg) {
        loginView.hideLoading();
        loginView.onLoginFail(errorMsg);
    }
}
