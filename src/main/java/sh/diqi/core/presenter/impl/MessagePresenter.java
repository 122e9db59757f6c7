/*
 * Loads a single message by objectId through MessageModel, showing a loading indicator with an
 * empty message until the model calls back. On success, Message.parse builds the Message from the
 * body before it is passed on. On failure, the model's error text is forwarded. Both paths hide
 * the indicator first.
 */
package sh.diqi.core.presenter.impl;

import java.util.Map;

import sh.diqi.core.model.entity.message.Message;
import sh.diqi.core.model.impl.MessageModel;
import sh.diqi.core.presenter.BasePresenter;
import sh.diqi.core.presenter.IMessagePresenter;
import sh.diqi.core.ui.view.IMessageView;

public class MessagePresenter extends BasePresenter implements MessageModel.OnLoadMessageListener, IMessagePresenter {

    private MessageModel messageModel;
    private IMessageView messageView;

    public MessagePresenter(IMessageView messageView) {
        super(messageView);
        this.messageView = messageView;
        this.messageModel = new MessageModel();
    }

    @Override
    public void loadMessage(String objectId) {
        messageView.showLoading("");
        messageModel.loadMessage(objectId, this);
    }

    @Override
    public void onLoadMessageSuccess(Map body) {
        messageView.hideLoading();
        Message message = Message.parse(body);
        messageView.onLoadMessageSuccess(message);
    }

    @Override
    public void onLoadMessageFail(String errorMsg) {
        messageView.hideLoading();
        messageView.onLoadMessageFail(errorMsg);
    }
}
