/*
 * Declares one callback that receives a message after a share notification succeeds.
 */
package sh.diqi.core.ui.view;

import sh.diqi.core.ui.base.IBaseView;

public interface IWebView extends IBaseView {

    void onNotifyShareSuccess(String msg);
}
