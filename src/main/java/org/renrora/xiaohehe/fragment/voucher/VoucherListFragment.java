/*
 * Lists either valid or expired vouchers, chosen by a flag in the argument bundle. getListData
 * passes offset and limit to a presenter, and the results are handled by the IVoucherListView
 * callbacks. initView creates the presenter and sets up titles and the empty hint. In valid mode,
 * a right navigation button opens VoucherActivity for expired vouchers. Tapping a voucher that
 * meets the status and extra check pushes its detail fragment.
 */
package org.renrora.xiaohehe.fragment.voucher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import java.util.List;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.activity.VoucherActivity;
import org.renrora.xiaohehe.fragment.BaseListFragment;
import org.renrora.xiaohehe.viewholder.TicketViewHolder;

import sh.diqi.core.model.entity.cart.Voucher;
import sh.diqi.core.presenter.impl.VoucherListPresenter;
import sh.diqi.core.ui.view.IVoucherListView;

import uk.co.ribot.easyadapter.EasyAdapter;

/**
 * In voucher list page, there are two kind of fragment: valid and invalid. <br/>
 * <p/>
 */
public class VoucherListFragment extends BaseListFragment<Voucher> implements IVoucherListView {


    /**
     * The same key is used in the argument bundle and in the Intent extra sent to VoucherActivity.
     */
    private static final String ARG_VALID = "voucher_valid";

    /**
     * is valid voucher
     */
    private boolean isValid = true;

    private VoucherListPresenter mVoucherListPresenter;

    @InjectView(R.id.nav_right_text_button)
    TextView mNavRightButton;

    public static VoucherListFragment newInstance(boolean valid) {

        VoucherListFragment fragment = new VoucherListFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_VALID, valid);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Defaults to valid when the key is missing; with no arguments at all, the field keeps
            // its initial true.
            isValid = getArguments().getBoolean(ARG_VALID, true);
        }
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        super.initView(v, savedInstanceState);

        // The presenter is created here, not in onCreate, so getListData must not run before
        // initView.
        mVoucherListPresenter = new VoucherListPresenter(this);

        // Only valid mode shows the right button, so the expired list offers no button of its own.
        if (isValid) {
            mNavTitle.setText("我的现金券");
            mNavRightButton.setText("已失效");
            mNavRightButton.setVisibility(View.VISIBLE);
        } else {
            mNavTitle.setText("已失效现金券");
        }

        mListContainer.setBackgroundColor(getResources().getColor(R.color.color_eee));

        // setPadding takes pixels, so this is 15 px, not 15 dp, and it adds space only below the
        // content.
        mListContent.setPadding(0, 0, 0, 15);

        configureEmptyView();

    }


    private void configureEmptyView() {
        // The empty view is customised only when it is a TextView; any other view type keeps its
        // base look.
        if (mListEmpty instanceof TextView) {
            TextView emptyHint = (TextView) mListEmpty;

            emptyHint.setText("童鞋，你还没有优惠券哦~");
            emptyHint.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.common_error, 0, 0);
        }
    }

    @Override
    protected String getEmptyHint() {
        return super.getEmptyHint();
    }

    @OnClick(R.id.nav_right_text_button)
    void onNavRightButtonClicked() {
        // Opens the expired list by passing false under the same key that onCreate reads.
        Intent intent = new Intent(getActivity(), VoucherActivity.class);
        intent.putExtra(ARG_VALID, false);
        startActivity(intent);
    }

    @Override
    protected EasyAdapter<Voucher> getAdapter(List<Voucher> data) {
        return new EasyAdapter<Voucher>(getActivity(), TicketViewHolder.class, data);
    }

    @Override
    protected void onItemClicked(Voucher item) {
        // Only vouchers with status 1 and a non-null extra open details; a tap on any other
        // voucher does nothing.
        if (item.getStatus() == 1 && item.getExtra() != null) {
            pushFragment(VoucherDetailFragment.newInstance(item));
        }
    }

    @Override
    protected void getListData(int offset, int limit) {
        // fetch list data
        mVoucherListPresenter.getListData(isValid, offset, limit);
    }

    @Override
    public void onGetListDataSuccess(List<Voucher> data, int offset) {

        // A result that arrives after the fragment is detached or hidden is dropped, so no views
        // are touched.
        if (getActivity() == null || !isVisible()) {
            return;
        }

        mEmptyView.setVisibility(View.INVISIBLE);
        dataFetched(data);

        // The empty hint appears only when the first page leaves the adapter empty. A later page
        // keeps the rows already loaded and hides the hint.
        if (offset == 0 && getAdapter().getCount() == 0) {
            mListEmpty.setVisibility(View.VISIBLE);
        } else {
            mListEmpty.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onGetListDataFail(String reason, int offset) {

        if (getActivity() == null || !isVisible()) {
            return;
        }

        Toast.makeText(getActivity(), reason, Toast.LENGTH_SHORT).show();
        finishLoading();

        // The error view is shown only when the first page failed, nothing is listed and the empty
        // hint is not visible, so this path never shows both at once.
        if (offset == 0 && getAdapter().getCount() == 0
                && (mListEmpty.getVisibility() == View.INVISIBLE || mListEmpty.getVisibility() == View.GONE)) {
            mEmptyView.setVisibility(View.VISIBLE);
        }

    }

}
