/*
 * Shows the screen after an order is placed: a fixed success text and, when the ShareActivity
 * passed in the arguments has content, that content in the detail area. The ShareActivity is read
 * in onCreate, and initView builds the presenter and fills the views through refresh. The fragment
 * is the presenter's view and receives its share results; each callback returns early when the
 * fragment is detached or hidden, and failures show a toast. A sort id and a lottery result
 * survive recreation through the saved state.
 */
package org.renrora.xiaohehe.fragment.orderresult;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.andexert.library.RippleView;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.activity.OrderResultActivity;
import org.renrora.xiaohehe.base.BaseFragment;

import sh.diqi.core.manager.CampusManager;
import sh.diqi.core.model.entity.share.ShareActivity;
import sh.diqi.core.presenter.impl.OrderResultPresenter;
import sh.diqi.core.ui.view.IOrderResultView;

public class OrderResultFragment extends BaseFragment implements IOrderResultView {

    private ShareActivity mShareActivity;
    private OrderResultPresenter mOrderResultPresenter;

    @InjectView(R.id.image)
    ImageView mImage;

    @InjectView(R.id.result)
    TextView mResult;

    @InjectView(R.id.detail)
    TextView mDetail;

    @InjectView(R.id.detail_container)
    View mDetailContainer;

    @InjectView(R.id.confirm_button)
    RippleView mConfirmButton;

    @InjectView(R.id.confirm)
    TextView mConfirm;

    int mSortId;
    String mLotteryResult;

    @OnClick(R.id.confirm_button)
    public void onConfirmClicked() {
        // Finishes the host activity; with the nav back button hidden, this button is the
        // on-screen way out.
        getActivity().finish();
    }

    public static OrderResultFragment newInstance(ShareActivity shareActivity) {
        OrderResultFragment fragment = new OrderResultFragment();
        Bundle args = new Bundle();
        // Stored under the activity's key, which onCreate reads back from the arguments.
        args.putSerializable(OrderResultActivity.ARG_SHAREACTIVITY,shareActivity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mShareActivity = (ShareActivity) getArguments().getSerializable(OrderResultActivity.ARG_SHAREACTIVITY);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_result;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // The presenter gets this fragment as its IOrderResultView, so its results come back
        // through the share callbacks below.
        mOrderResultPresenter = new OrderResultPresenter(this);
        mNavBackButton.setVisibility(View.INVISIBLE); // no back button
        mNavTitle.setVisibility(View.INVISIBLE);
        // Runs on every view creation, so the texts are rebuilt whenever the view is recreated.
        refresh();
    }

    @Override
    protected int getTitleColor() {
        return 3;
    }

    private void getShareInfo() {
        mOrderResultPresenter.getShareInfo();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without saved state the fields keep their current values, which on a fresh instance are
        // 0 and null.
        if (savedInstanceState != null) {
            mSortId = savedInstanceState.getInt("sortId");
            mLotteryResult = savedInstanceState.getString(KEY_LOTTERY_RESULT);
        }
    }

    private static final String KEY_LOTTERY_RESULT = "lotteryResult";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved under the same keys that onActivityCreated reads.
        outState.putInt("sortId", mSortId);
        outState.putString(KEY_LOTTERY_RESULT, mLotteryResult);
    }

   private void refresh() {
       mImage.setVisibility(View.GONE);
       mResult.setText("下单成功");
       mResult.setTextColor(0xff999999);

       // The detail text is always made visible, but its container is shown only when the share
       // content is non-empty.
       mDetail.setVisibility(View.VISIBLE);
       if (mShareActivity != null &&
               !TextUtils.isEmpty(mShareActivity.getActivityContent())) {
           mDetailContainer.setVisibility(View.VISIBLE);
           mDetail.setText(mShareActivity.getActivityContent());
       }
   }

    private void notifyShareSuccess() {
        // The sort id is sent only when lottery is enabled for the campus.
        if (CampusManager.instance().isLotteryEnable())
            mOrderResultPresenter.notifyShareSuccess(mSortId);
    }

    @Override
    public void onGetShareInfoSuccess(String title, String content, String url) {
        // The check drops results that arrive after the fragment has been detached or while it is
        // hidden.
        if (getActivity() == null || !isVisible())
            return;
    }

    @Override
    public void onGetShareInfoFail(String message) {
        if (getActivity() == null || !isVisible())
            return;

        // The presenter's message is shown unchanged in a short toast.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNotifyShareSuccess(String result) {
        if (getActivity() == null || !isVisible())
            return;

        // Stored so it survives recreation through onSaveInstanceState; refresh then reapplies the
        // success text and share content.
        mLotteryResult = result;
        refresh();
    }

    @Override
    public void onNotifyShareFail(String message) {
        if (getActivity() == null || !isVisible())
            return;

        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
