/*
 * Declares the single login call taking a phone number and a password.
 */
package sh.diqi.core.presenter;

public interface ILoginPresenter {
    void login(String phone, String pwd);
}
