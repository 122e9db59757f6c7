/*
 * Receives a list of Message objects with an int total, or a failure message string.
 */
package sh.diqi.core.ui.view;

import java.util.List;

import sh.diqi.core.model.entity.message.Message;
import sh.diqi.core.ui.base.IBaseView;

public interface IMessageListView extends IBaseView {

    void onGetListDataSuccess(List<Message> messages, int total);

    void onGetListDataFail(String msg);
}
