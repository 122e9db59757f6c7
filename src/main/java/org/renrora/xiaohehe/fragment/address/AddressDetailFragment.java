/*
 * Edits an existing delivery address or creates a new one, depending on whether an Address arrived
 * in the arguments. onCreate reads that argument and builds the presenter, and initView either
 * fills the form or sets the new-address title. The save handler validates the fields in order,
 * builds an AddressInfo and passes it to the presenter together with the original address. The
 * presenter answers through submitAddressSuccess, which pops back, or through submitAddressFailed,
 * which shows a toast.
 */
package org.renrora.xiaohehe.fragment.address;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment;
import org.renrora.xiaohehe.util.CheckUtil;

import sh.diqi.core.model.entity.address.Address;
import sh.diqi.core.model.entity.address.AddressInfo;
import sh.diqi.core.presenter.impl.AddressDetailPresenter;
import sh.diqi.core.ui.view.IAddressDetailView;

/**
 * 地址详细页
 */
public class AddressDetailFragment extends BaseFragment implements IAddressDetailView {

    public final static String ARG_ADDRESS = "arg_address"; //传递的参数KEY

    @InjectView(R.id.name)     EditText mName;     //收货人姓名
    @InjectView(R.id.mobile)   EditText mMobile;   //收货人手机号
    @InjectView(R.id.province) EditText mProvince; //收货人所在省份
    @InjectView(R.id.city)     EditText mCity;     //收货人所在城市
    @InjectView(R.id.district) EditText mDistrict; //收货人所在行政区
    @InjectView(R.id.detail)   EditText mDetail;   //收货人详细地址

    @InjectView(R.id.nav_title)  TextView mTitle;      //title
    @InjectView(R.id.nav_right_text_button) TextView mSaveButton; //保存

    /**
     * Null means a new address is being created. It is set in onCreate from ARG_ADDRESS and passed
     * unchanged to submitAddress.
     */
    Address mAddress; //待编辑的地址信息

    private AddressDetailPresenter  mAddressPresenter;

    /**
     * Get the res layout id
     *
     * @return Res layout id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_address_detail;
    }

    /**
     * 构建实例
     * @param address 待编辑的地址信息，如果为null，则表示新增
     * @return 实例
     */
    public static AddressDetailFragment newInstance(Address address) {
        // putSerializable requires Address to be Serializable. A null address is stored as null
        // and comes back as null in onCreate.
        AddressDetailFragment fragment = new AddressDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_ADDRESS, address);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * 返回上一个页面
     */
    @OnClick(R.id.nav_back_button) void onBackButtonClicked() {
        // Both the activity and its fragment manager are checked, so a click after the fragment
        // has detached does nothing.
        if (getActivity() != null) {
            if (getActivity().getSupportFragmentManager() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * 提交
     */
    @OnClick(R.id.nav_right_text_button) void onSaveButtonClicked() {
        //验证基本格式
        String name = mName.getEditableText().toString();
        String mobile = mMobile.getEditableText().toString();
        // A mobile containing "*" is replaced by the stored original number. When there is no
        // stored address it becomes null and fails the mobile check below.
        if (mobile.contains("*")) {
            mobile = mAddress == null ? null : mAddress.getOriginMobile();
        }
        String province = mProvince.getEditableText().toString();
        String city = mCity.getEditableText().toString();
        String district = mDistrict.getEditableText().toString();
        String detail = mDetail.getEditableText().toString();
        // The checks run in form order and stop at the first failure, so each tap shows at most
        // one toast. For example, an empty name together with a bad mobile reports only the name.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(getActivity(), "请填写收货人名称", Toast.LENGTH_SHORT).show(); return;
        }
        if (!CheckUtil.isValidMobile(null, mobile)) {
            Toast.makeText(getActivity(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show(); return;
        }
        if (TextUtils.isEmpty(province)) {
            Toast.makeText(getActivity(), "请填写省份", Toast.LENGTH_SHORT).show(); return;
        }
        if (TextUtils.isEmpty(city)) {
            Toast.makeText(getActivity(), "请填写城市", Toast.LENGTH_SHORT).show(); return;
        }
        if (TextUtils.isEmpty(district)) {
            Toast.makeText(getActivity(), "请填写行政区域", Toast.LENGTH_SHORT).show(); return;
        }
        if (TextUtils.isEmpty(detail)) {
            Toast.makeText(getActivity(), "请填写详细地址", Toast.LENGTH_SHORT).show(); return;
        }
        //提交
        AddressInfo addressInfo = new AddressInfo();
        addressInfo.setName(name);
        addressInfo.setMobile(mobile);
        addressInfo.setProvince(province);
        addressInfo.setCity(city);
        addressInfo.setDistrict(district);
        addressInfo.setDetail(detail);
        // The presenter reports the result later through submitAddressSuccess or
        // submitAddressFailed.
        mAddressPresenter.submitAddress("", mAddress, addressInfo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mAddress = (Address) getArguments().getSerializable(ARG_ADDRESS);
        }
        // The presenter is created once per fragment instance and is given this fragment as the
        // view for its callbacks.
        mAddressPresenter = new AddressDetailPresenter(this);
    }

    /**
     * Init view by user custom origin view and bundle
     *
     * @param origin             Custom view instance
     * @param savedInstanceState Bundle instance
     */
    @Override
    protected void initView(View origin, Bundle savedInstanceState) {
        super.initView(origin, savedInstanceState);

        mSaveButton.setText("保存");
        mSaveButton.setVisibility(View.VISIBLE);

        // Focusing the mobile field clears it, so the user types a new number from scratch rather
        // than editing the old text.
        mMobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mMobile.setText("");
                }
            }
        });

        if (mAddress != null) { //需要编辑
            mTitle.setText("编辑收货地址");
            mName.setText(mAddress.getName());
            // The form is filled with the original number, not the getMobile form that the list
            // rows display.
            mMobile.setText(mAddress.getOriginMobile());
            mProvince.setText(mAddress.getProvince());
            mCity.setText(mAddress.getCity());
            mDistrict.setText(mAddress.getDistrict());
            mDetail.setText(mAddress.getDetail());
        } else { //需要新增
            mTitle.setText("新增收货地址");
        }
    }

    @Override
    public void submitAddressSuccess() {
        // Callbacks can arrive after the fragment is hidden or detached, and isVisible stops it
        // from popping back or showing a toast then.
        if (getActivity() != null && isVisible()) {
            if (getActivity().getSupportFragmentManager() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void submitAddressFailed(String result) {
        if (getActivity() != null && isVisible()) {
            // A null message falls back to a generic failure text.
            result = result == null ? "提交失败" : result;
            Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
        }
    }
}
