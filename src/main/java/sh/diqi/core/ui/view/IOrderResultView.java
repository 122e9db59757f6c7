/*
 * Receives share info as separate title, content and link strings, along with the outcome of
 * notifying a share.
 */
package sh.diqi.core.ui.view;

import sh.diqi.core.ui.base.IBaseView;

public interface IOrderResultView extends IBaseView {

    void onGetShareInfoSuccess(String title, String content, String link);

    void onGetShareInfoFail(String msg);

    void onNotifyShareSuccess(String msg);

    void onNotifyShareFail(String msg);
}
