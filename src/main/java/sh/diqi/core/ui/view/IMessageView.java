/*
 * Delivers one loaded Message, or a failure text when loading it fails.
 */
package sh.diqi.core.ui.view;

import sh.diqi.core.model.entity.message.Message;
import sh.diqi.core.ui.base.IBaseView;

public interface IMessageView extends IBaseView {

    void onLoadMessageSuccess(Message message);

    void onLoadMessageFail(String msg);
}
