/*
 * Reports the login outcome: no data on success, an error string on failure.
 */
package sh.diqi.core.ui.view;

import sh.diqi.core.ui.base.IBaseView;

public interface ILoginView extends IBaseView {
    void onLoginSuccess();

    void onLoginFail(String error);
}
