/*
 * Loads a page of messages through MessageListModel and hands the Message list built by
 * Message.parse to the view. Paging works by limit and skip: the caller passes the skip offset,
 * and the model reports a nextSkip value. That value passes through unchanged for the view to use
 * in its next request. No loading indicator is shown for either outcome.
 */
package sh.diqi.core.presenter.impl;

import java.util.List;
import java.util.Map;

import sh.diqi.core.model.entity.message.Message;
import sh.diqi.core.model.impl.MessageListModel;
import sh.diqi.core.presenter.BasePresenter;
import sh.diqi.core.presenter.IMessageListPresenter;
import sh.diqi.core.ui.view.IMessageListView;

public class MessageListPresenter extends BasePresenter implements MessageListModel.OnGetListDataListener, IMessageListPresenter {


    private MessageListModel messageListModel;
    private IMessageListView messageListView;

    public MessageListPresenter(IMessageListView messageListView) {
        super(messageListView);
        this.messageListView = messageListView;
        this.messageListModel = new MessageListModel();
    }

    @Override
    public void getListData(Map fixedParams, int limit, int skip) {
        messageListModel.getListData(fixedParams, limit, skip, this);
    }

    @Override
    public void onGetListDataFail(String errorMsg) {
        messageListView.onGetListDataFail(errorMsg);
    }

    @Override
    public void onGetListDataSuccess(List<Map> items, int nextSkip) {
        List<Message> data = Message.parse(items);
        messageListView.onGetListDataSuccess(data, nextSkip);
    }
}
