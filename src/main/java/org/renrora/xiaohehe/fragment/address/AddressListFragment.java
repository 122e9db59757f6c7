/*
 * Lists the user's delivery addresses in one of two modes fixed by the arguments. In picking mode,
 * a tapped address is returned to the calling activity; in management mode, each row offers
 * set-default, edit and delete. onCreate reads the mode and the previously chosen address and
 * builds the presenter, initView picks the matching row holder and adapter, and onStart starts a
 * refresh that asks the presenter for the list. The presenter answers through the IAddressView
 * callbacks, which replace the adapter's items or show a toast, while both row holders call back
 * into the fragment through listener interfaces passed to the adapter.
 */
package org.renrora.xiaohehe.fragment.address;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment;

import sh.diqi.core.model.entity.address.Address;
import sh.diqi.core.presenter.impl.AddressPresenter;
import sh.diqi.core.ui.view.IAddressView;

import uk.co.ribot.easyadapter.EasyAdapter;
import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

/**
 * 地址列表
 */
public class AddressListFragment extends BaseFragment implements IAddressView {

    public static String ARG_ADDRESS = "arg_address"; //之前选中的地址
    public static String ARG_SELECT_ADDRESS = "arg_select"; //需要选中地址，如果为false，则需要管理模式

    @InjectView(R.id.list_container)
    PullToRefreshListView mListContainer;

    /**
     * This list is handed to the adapter when it is built. Later updates go through
     * mAdapter.setItems rather than through this field.
     */
    List<Address> mAddressList = new ArrayList<>();

    EasyAdapter<Address> mAdapter;
    ListView mListView;

    /**
     * Missing arguments leave this false, so a fragment built without them opens in management
     * mode.
     */
    private boolean mSelectAddress; //需要选中地址，如果为false，则需要管理模式
    private Address mAddress; //之前选中的地址

    private AddressPresenter mAddressPresenter;

    /**
     * Used only in picking mode. Edit opens the detail page, and getSelectedAddressId gives the
     * row holders the id to mark, or null when nothing was chosen before.
     */
    private AddressSelectViewHolder.AddressSelectListener mSelectListener = new AddressSelectViewHolder.AddressSelectListener() {
        @Override
        public void onEditClicked(Address address) {
            pushFragment(AddressDetailFragment.newInstance(address));
        }

        @Override
        public String getSelectedAddressId() {
            return mAddress == null ? null : mAddress.getObjectId();
        }
    };

    /**
     * Used only in management mode. Tapping the marker of a row that is already the default does
     * nothing; tapping any other row's marker asks the presenter to make that address the default.
     */
    private AddressManagerViewHolder.AddressManagerListener mManagerListener = new AddressManagerViewHolder.AddressManagerListener() {
        @Override
        public void onSelectClicked(Address address) {
            if (!address.isDefaultAddress()) {
                mAddressPresenter.setDefaultAddress("", address);
            }
        }

        @Override
        public void onEditClicked(Address address) {
            pushFragment(AddressDetailFragment.newInstance(address));
        }

        @Override
        public void onDeleteClicked(final Address address) {
            // Only the positive button calls deleteAddress, so nothing is sent to the presenter
            // unless the user confirms.
            new MaterialDialog.Builder(getActivity())
                    .content("是否确认删除该地址？")
                    .negativeText("取消")
                    .positiveText("确定")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            deleteAddress(address);
                        }
                    })
                    .show();
        }
    };

    /**
     * Get the res layout id
     *
     * @return Res layout id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_address_list;
    }

    /**
     * 构建实例
     *
     * @param address       之前选中的地址
     * @param selectAddress 需要选中地址，如果为false，则需要管理模式
     * @return 实例
     */
    public static AddressListFragment newInstance(Address address, boolean selectAddress) {
        AddressListFragment fragment = new AddressListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_ADDRESS, address);
        bundle.putBoolean(ARG_SELECT_ADDRESS, selectAddress);
        fragment.setArguments(bundle);
        return fragment;
    }

    @OnClick(R.id.submit)
    void onSubmitClicked() {
        // A null address opens the detail page in create mode.
        pushFragment(AddressDetailFragment.newInstance(null));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mAddress = (Address) getArguments().getSerializable(ARG_ADDRESS);
            mSelectAddress = getArguments().getBoolean(ARG_SELECT_ADDRESS);
        }
        // One presenter handles loading, deleting and setting the default, and reports back
        // through this fragment's IAddressView methods.
        mAddressPresenter = new AddressPresenter(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // mAdapter is built in initView, so this step depends on initView having run first.
        // setRefreshing(true) shows the spinner and fires the refresh listener, which calls
        // getList, so the list reloads on every start, including after returning from the detail
        // page.
        mAdapter.notifyDataSetChanged();
        mListContainer.setRefreshing(true);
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

        // The inner ListView receives the adapter and the item click listener, while the wrapper
        // only handles the pull gesture.
        mListView = mListContainer.getRefreshableView();

        if (!mSelectAddress) {
            mNavTitle.setText("管理地址");
            mAdapter = new EasyAdapter<>(getActivity(), AddressManagerViewHolder.class, mAddressList, mManagerListener);

            mListView.setAdapter(mAdapter);
        } else {
            mNavTitle.setText("选择地址");
            mAdapter = new EasyAdapter<>(getActivity(), AddressSelectViewHolder.class, mAddressList, mSelectListener);

            mListContainer.setBackgroundColor(Color.WHITE);
            mListView.setAdapter(mAdapter);
            // In picking mode a tap puts the address into the result intent under "address" and
            // finishes the activity with RESULT_OK, so the caller reads it in onActivityResult.
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Address address = (Address) parent.getAdapter().getItem(position);
                    if (getActivity() != null) {
                        Intent intent = new Intent();
                        intent.putExtra("address", address);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                }
            });
        }

        mListContainer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getList();
            }
        });
    }

    private void getList() {
        mAddressPresenter.getAddress();
    }

    private void deleteAddress(Address address) {
        mAddressPresenter.deleteAddress("", address);
    }

    @Override
    public void getAddressSuccess(List<Address> addressList) {
        // Every callback checks the activity and visibility because the presenter may answer after
        // the fragment has left the screen. onRefreshComplete ends the spinner on both success and
        // failure.
        if (getActivity() != null && isVisible()) {
            mListContainer.onRefreshComplete();
            mAdapter.setItems(addressList);
        }
    }

    @Override
    public void getAddressFailed(String result) {
        if (getActivity() != null && isVisible()) {
            mListContainer.onRefreshComplete();
            // A null message falls back to a default text for that action.
            result = result == null ? "加载失败" : result;
            Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void deleteAddressSuccess(List<Address> list) {
        // Delete and set-default both return the whole updated list, which replaces all the rows
        // instead of changing a single one.
        if (getActivity() != null && isVisible()) {
            mAdapter.setItems(list);
        }
    }

    @Override
    public void deleteAddressFailed(String message) {
        if (getActivity() != null && isVisible()) {
            message = message == null ? "删除失败" : message;
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setDefaultAddressSuccess(List<Address> list) {
        if (getActivity() != null && isVisible()) {
            mAdapter.setItems(list);
        }
    }

    @Override
    public void setDefaultAddressFailed(String message) {
        if (getActivity() != null && isVisible()) {
            message = message == null ? "修改失败" : message;
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any refresh still showing is ended here, because a late callback after stop fails the
        // isVisible check and would never close it.
        mListContainer.onRefreshComplete();
    }

    /**
     * Row for management mode. It shows the name, the mobile and the getResult text, puts a check
     * drawable on the default marker, and forwards marker, edit and delete taps to the
     * AddressManagerListener passed to the adapter.
     */
    @LayoutId(value = R.layout.item_list_address_manager)
    public static class AddressManagerViewHolder extends ItemViewHolder<Address> {
        public interface  AddressManagerListener {
            void onSelectClicked(Address address);       //设置为默认地址
            void onEditClicked(Address address);         //编辑
            void onDeleteClicked(Address address);       //删除
        }

        @ViewId(R.id.selected) TextView mSelected;
        @ViewId(R.id.edit)     TextView mEdit;
        @ViewId(R.id.delete)   TextView mDelete;
        @ViewId(R.id.name)     TextView mName;
        @ViewId(R.id.mobile)   TextView mMobile;
        @ViewId(R.id.address)  TextView mAddress;

        AddressManagerListener mListener;
        public AddressManagerViewHolder(View itemView) {
            super(itemView);
        }

        public AddressManagerViewHolder(View itemView, Address item) {
            super(itemView, item);
        }

        @Override
        public void onSetValues(Address address, PositionInfo pos) {
            mName.setText(address.getName());
            mMobile.setText(address.getMobile());
            mAddress.setText(address.getResult());

            Drawable drawable;
            if (address.isDefaultAddress()) {
                drawable = getContext().getResources().getDrawable(R.drawable.btn_check_on);
            } else {
                drawable = getContext().getResources().getDrawable(R.drawable.btn_check_off);
            }
            if (drawable != null) {
                // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to
                // its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            mSelected.setCompoundDrawables(drawable, null, null, null);
        }

        @Override
        public void onSetListeners() {
            super.onSetListeners();
            // The listener is looked up once and cached. If the adapter has none, no click
            // handlers are attached.
            if (mListener == null) {
                mListener = getListener(AddressManagerListener.class);
            }

            if (mListener != null) {
                mSelected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getItem is read at click time, so a reused row reports the address it is
                        // currently showing.
                        mListener.onSelectClicked(getItem());
                    }
                });
                mEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onEditClicked(getItem());
                    }
                });
                mDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onDeleteClicked(getItem());
                    }
                });
            }
        }
    }

    /**
     * Row for picking mode. It marks the row whose id matches the previously chosen address and
     * forwards edit taps to the AddressSelectListener.
     */
    @LayoutId(value = R.layout.item_list_address_select)
    public static class AddressSelectViewHolder extends ItemViewHolder<Address> {
        public interface  AddressSelectListener {
            void onEditClicked(Address address);       //编辑
            String getSelectedAddressId();            //返回当前已选地址ID
        }

        @ViewId(R.id.selected) ImageView mSelected;
        @ViewId(R.id.edit)     ImageView mEdit;
        @ViewId(R.id.name)     TextView  mName;
        @ViewId(R.id.mobile)   TextView  mMobile;
        @ViewId(R.id.address)  TextView  mAddress;

        String mAddressId;

        public AddressSelectViewHolder(View itemView) {
            super(itemView);
        }

        public AddressSelectViewHolder(View itemView, Address item) {
            super(itemView, item);
        }

        @Override
        public void onSetValues(Address address, PositionInfo pos) {
            // The selected id is fetched once per holder and cached in mAddressId. While it is
            // null it is requested again on each bind.
            if (mAddressId == null) {
                AddressSelectListener listener = getListener(AddressSelectListener.class);
                if (listener != null) {
                    mAddressId = listener.getSelectedAddressId();
                }
            }
            // equals is called on the row's id, so a null cached id leaves the row unselected.
            mSelected.setSelected(address.getObjectId().equals(mAddressId));
            mName.setText(address.getName());
            mMobile.setText(address.getMobile());
            mAddress.setText(address.getResult());
        }

        @Override
        public void onSetListeners() {
            super.onSetListeners();
            mEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the manager holder, this looks up the listener on each click, and a
                    // missing listener makes the tap do nothing.
                    AddressSelectListener listener = getListener(AddressSelectListener.class);
                    if (listener != null) {
                        listener.onEditClicked(getItem());
                    }
                }
            });
        }
    }
}
