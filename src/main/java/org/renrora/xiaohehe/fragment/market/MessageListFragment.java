/*
 * Shows a paged list of Message entries, loaded by MessageListPresenter with a parameter map and a
 * title passed in through the fragment arguments. newInstance packs the map and title into a
 * Bundle, and onCreate reads them back. initView creates the presenter, so it must run before any
 * getListData call. getListData(from, to) forwards the stored map and range to the presenter. The
 * presenter answers through onGetListDataSuccess or onGetListDataFail, which switch between the
 * list, the empty placeholder, the error view and the footer states. Tapping a message pushes a
 * MessageFragment for it.
 */
package org.renrora.xiaohehe.fragment.market;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.fragment.BaseMarketListFragment;
import org.renrora.xiaohehe.viewholder.MessagesViewHolder;

import sh.diqi.core.model.entity.message.Message;
import sh.diqi.core.presenter.impl.MessageListPresenter;
import sh.diqi.core.ui.view.IMessageListView;

import uk.co.ribot.easyadapter.EasyAdapter;

/**
 * show shop messages
 */
public class MessageListFragment extends BaseMarketListFragment<Message> implements IMessageListView {
    /**
     * Bundle keys that newInstance writes and onCreate reads; both sides must use the same
     * constants.
     */
    private static final String ARG_PARAMS = "message_params";
    private static final String ARG_TITLE = "message_title";

    private HashMap<String, Object> mParams;
    private String mTitle;
    private MessageListPresenter mMessageListPresenter;

    public MessageListFragment() {
    }

    public static MessageListFragment newInstance(HashMap<String, Object> params, String title) {
        MessageListFragment fragment = new MessageListFragment();
        Bundle args = new Bundle();

        // The map goes in as a Serializable, so its values must be serializable whenever the
        // Bundle is written out.
        args.putSerializable(ARG_PARAMS, params);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // This is an unchecked cast: at run time only the HashMap type is checked, not the key
            // and value types.
            mParams = (HashMap<String, Object>) getArguments().getSerializable(ARG_PARAMS);
            mTitle = getArguments().getString(ARG_TITLE);
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // The presenter reports back to this fragment. getListData dereferences it, so loading
        // cannot start before this line has run.
        mMessageListPresenter = new MessageListPresenter(this);
        mListContent.setPadding(0, 0, 0, 0);
        mNavTitle.setText(mTitle);
        mFloatCart.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from a MessageFragment pushed by onItemClicked.
        updateListing();
    }

    @Override
    protected EasyAdapter<Message> getAdapter(List<Message> it) {
        return new EasyAdapter<Message>(getActivity(), MessagesViewHolder.class, it);
    }

    @Override
    protected void onItemClicked(Message message) {
        // The second argument is passed as null; only the message itself is handed on.
        MessageFragment fragment = MessageFragment.newInstance(message, null);
        pushFragment(fragment);
    }

    @Override
    protected void getListData(int from, int to) {
        super.getListData(from, to);
        // The requested range is passed unchanged, together with the params map taken from the
        // arguments.
        mMessageListPresenter.getListData(mParams, from, to);
    }


    private void updateListing() {
        notifyDataSetChanged();
    }

    @Override
    public void onGetListDataSuccess(List<Message> messages, int from) {
        // The callback can arrive after the fragment is detached or hidden. It returns early in
        // that case, so no views are touched.
        if (getActivity() == null || !isVisible())
            return;
        mEmptyView.setVisibility(View.INVISIBLE);
        dataFetched(messages);

        // The empty placeholder shows only when the first page (from == 0) leaves the adapter with
        // no rows. For example, a later page that returns nothing keeps the placeholder hidden and
        // marks the footer as loaded.
        if (mListEmpty != null && from == 0 && getAdapter().getCount() == 0) {
            mListEmpty.setVisibility(View.VISIBLE);
            mFooter.setVisibility(View.GONE);
        } else {
            mListEmpty.setVisibility(View.INVISIBLE);
            mFooter.setLoadSuccessUIStatus();
        }
    }

    @Override
    public void onGetListDataFail(String message) {
        if (getActivity() == null || !isVisible())
            return;
        // The full-screen error view is used only when no rows are listed and the empty
        // placeholder isn't showing. Otherwise only the footer shows the failure, so rows that are
        // already loaded stay on screen.
        if (mEmptyView != null && getAdapter().getCount() == 0 && (mListEmpty.getVisibility() == View.INVISIBLE || mListEmpty.getVisibility() == View.GONE)) {
            mEmptyView.setVisibility(View.VISIBLE);
            mFooter.setVisibility(View.GONE);
        } else {
            mFooter.setLoadFailUIStatus();
        }
        // The toast appears in both branches, and finishLoading runs after it.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        finishLoading();
    }
}
