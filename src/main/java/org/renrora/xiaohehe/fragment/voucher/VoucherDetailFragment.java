/*
 * Shows one voucher's description, its validity range and two lists of text lines, one for rules
 * and one for usages. The voucher travels in the argument bundle under the "voucher" key:
 * newInstance stores it, onCreate reads it back into mVoucher, and initView fills the widgets from
 * that field. Each list that is not empty gets an EasyAdapter that creates one
 * VoucherDescViewHolder row for each string.
 */
package org.renrora.xiaohehe.fragment.voucher;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment;
import org.renrora.xiaohehe.util.TimeUtil;
import org.renrora.xiaohehe.widget.NoScrollListView;

import sh.diqi.core.model.entity.cart.Voucher;

import uk.co.ribot.easyadapter.EasyAdapter;
import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

/**
 * Voucher detailed infomation fragment <br/>
 * <p/>
 */
public class VoucherDetailFragment extends BaseFragment {

    private Voucher mVoucher;

    @InjectView(R.id.tv_voucher_detail_desc)
    TextView mVoucherDesc;

    @InjectView(R.id.tv_voucher_detail_date)
    TextView mVoucherDate;

    @InjectView(R.id.list_voucher_rules)
    NoScrollListView mVoucherRules;

    @InjectView(R.id.list_voucher_usages)
    NoScrollListView mVoucherUsages;

    /**
     * The voucher is put in the bundle by serialization, and onCreate reads it back under the same
     * key.
     */
    public static VoucherDetailFragment newInstance(Voucher voucher) {

        VoucherDetailFragment fragment = new VoucherDetailFragment();

        Bundle args = new Bundle();
        args.putSerializable("voucher", voucher);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This assumes arguments exist. A fragment created without newInstance has null arguments,
        // and this line throws.
        mVoucher = (Voucher) getArguments().getSerializable("voucher");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_voucher_detail;
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        super.initView(v, savedInstanceState);

        mNavTitle.setText("现金卷详情");

        // basic info
        mVoucherDesc.setText(mVoucher.getDesc());

        String start = TimeUtil.format(mVoucher.getStartTime(), "yyyy/MM/dd");
        String end = TimeUtil.format(mVoucher.getEndTime(), "yyyy/MM/dd");
        mVoucherDate.setText("有效期：" + start + " ~ " + end);

        // rules
        if (mVoucher.getRules().size() > 0) {
            // Each string in the list becomes one row, inflated and bound by
            // VoucherDescViewHolder.
            EasyAdapter<String> rulesAdapter = new EasyAdapter<String>(getActivity(), VoucherDescViewHolder.class);
            rulesAdapter.setItems(mVoucher.getRules());
            mVoucherRules.setAdapter(rulesAdapter);
        }

        // usages
        if (mVoucher.getUsages().size() > 0) {
            EasyAdapter<String> usagesAdapter = new EasyAdapter<String>(getActivity(), VoucherDescViewHolder.class);
            usagesAdapter.setItems(mVoucher.getUsages());
            mVoucherUsages.setAdapter(usagesAdapter);
        }

    }

    /**
     * One row holder serves both lists. EasyAdapter inflates item_list_voucher_descs for each row
     * and binds the tv_voucher_item_desc TextView into desc before onSetValues runs.
     */
    @LayoutId(R.layout.item_list_voucher_descs)
    public static class VoucherDescViewHolder extends uk.co.ribot.easyadapter.ItemViewHolder<String> {

        @ViewId(R.id.tv_voucher_item_desc)
        TextView desc;

        public VoucherDescViewHolder(View view) {
            super(view);
        }

        public VoucherDescViewHolder(View view, String item) {
            super(view, item);
        }

        @Override
        public void onSetValues(String item, PositionInfo positionInfo) {
            // Shows the string as it is; the position info is not used.
            desc.setText(item);
        }
    }


}
