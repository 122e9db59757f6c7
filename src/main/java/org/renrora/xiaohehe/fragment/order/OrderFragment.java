/*
 * Shows the order confirmation screen and submits the Order that the host activity provides
 * through OrderFragmentListener, using an OrderPresenter. initView creates the presenter, the list
 * header and footer, and the adapters; each onResume calls refresh, which repaints address,
 * payment, coupons, shop rows and totals from the current order. Remarks and delivery times for
 * each shop sit in two maps keyed by shop object id. The shop row listener and the time picker
 * fill them, and both go to submit. The presenter reports back through IOrderView:
 * checkBeforeSubmit validates the order, and the result callbacks act only while the fragment is
 * attached and visible.
 */
package org.renrora.xiaohehe.fragment.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.activity.AddressActivity;
import org.renrora.xiaohehe.activity.OrderResultActivity;
import org.renrora.xiaohehe.activity.PaymentActivity;
import org.renrora.xiaohehe.base.BaseFragment;
import org.renrora.xiaohehe.util.FormatUtil;
import org.renrora.xiaohehe.viewholder.OrderViewHolders;
import org.renrora.xiaohehe.widget.OrderFooter;
import org.renrora.xiaohehe.widget.OrderHeader;

import sh.diqi.core.model.entity.address.Address;
import sh.diqi.core.model.entity.order.Order;
import sh.diqi.core.model.entity.order.OrderShop;
import sh.diqi.core.model.entity.share.ShareActivity;
import sh.diqi.core.presenter.impl.OrderPresenter;
import sh.diqi.core.ui.view.IOrderView;

import uk.co.ribot.easyadapter.EasyAdapter;

/**
 * Implements IOrderView so the OrderPresenter built in initView with this as its view can call
 * back into the fragment.
 */
public class OrderFragment extends BaseFragment implements IOrderView {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order;
    }

    @InjectView(R.id.list)
    ListView mListView;

    @InjectView(R.id.cart_bar_total_price)
    TextView cartShopTotalPrice;
    @InjectView(R.id.cart_bar_total_quantity)
    TextView cartShopTotalQuantity;
    @InjectView(R.id.cart_bar_total_express)
    TextView cartShopTotalExpress;

    OrderHeader mHeader;
    OrderFooter mFooter;

    /**
     * Remark text for each shop, keyed by shop id; onRemarksChanged writes it and shop rows read
     * it back through getRemark.
     */
    HashMap<String, String> mRemarksMap = new HashMap<>();
    /**
     * Chosen delivery time for each shop, keyed by shop id; the picker sets it, and
     * checkBeforeSubmit stops submission for any shop whose entry is missing or empty.
     */
    HashMap<String, String> mDurationMap = new HashMap<>();

    EasyAdapter<OrderShop> mAdapter;

    public static OrderFragment newInstance() {
        OrderFragment fragment = new OrderFragment();
        return fragment;
    }

    private OrderPresenter mOrderPresenter;

    @OnClick(R.id.submit)
    void onSubmitClicked() {
        // Does nothing once detached; a null order is still handed to the presenter as is, and
        // checkBeforeSubmit returns false for null.
        if (mOrderFragmentListener != null) {
            Order order = mOrderFragmentListener.getOrder();
            mOrderPresenter.submit(order, mRemarksMap, mDurationMap);
        }
    }

    OrderFragmentListener mOrderFragmentListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement OrderFragmentListener fails here at attach time with a
        // ClassCastException naming the activity.
        try {
            mOrderFragmentListener = (OrderFragmentListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString() + " must implement OrderFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that clicks and callbacks arriving after detach skip their work through the
        // null checks.
        mOrderFragmentListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repaints on every resume, so changes made to the shared order while another screen was
        // on top show when the user comes back.
        refresh();
    }

    @Override
    protected void initView(View view, Bundle savedInstance) {
        super.initView(view, savedInstance);
        mOrderPresenter = new OrderPresenter(this);
        mNavTitle.setText("订单确认");

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Header and footer are inflated without a parent, then bound to their own fields by
        // ButterKnife.inject.
        mHeader = (OrderHeader) inflater.inflate(R.layout.item_list_order_header, null);
        ButterKnife.inject(mHeader);
        mFooter = (OrderFooter) inflater.inflate(R.layout.item_list_order_footer, null);
        ButterKnife.inject(mFooter);
        // They are added before setAdapter, because ListView on older Android versions rejects
        // addHeaderView after an adapter is set.
        mListView.addHeaderView(mHeader);
        mListView.addFooterView(mFooter);

        mHeader.mAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOrderFragmentListener != null) {
                    Order order = mOrderFragmentListener.getOrder();
                    if (order != null) {
                        // Opens AddressActivity in select mode with the current address; the
                        // choice comes back through onActivityResult under REQ_ADDRESS.
                        Intent i = new Intent(getActivity(), AddressActivity.class);
                        i.putExtra("arg_address", order.getAddress());
                        i.putExtra("arg_select_address", true);
                        startActivityForResult(i, REQ_ADDRESS);
                    }
                }
            }
        });
        mHeader.mPaymentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushFragment(OrderPaymentFragment.newInstance());
            }
        });

        mFooter.mCouponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOrderFragmentListener != null) {
                    Order order = mOrderFragmentListener.getOrder();
                    // The coupon screen opens only when the order has at least one enabled coupon.
                    if (order != null && order.getEnabledCouponCount() > 0) {
                        pushFragment(OrderCouponFragment.newInstance());
                    }
                }
            }
        });
        // Lists the selected coupons in the footer; refresh supplies its items.
        mFooter.mCouponAdapter = new EasyAdapter<>(getActivity(), OrderViewHolders.CouponViewHolder.class);
        mFooter.mCouponListView.setAdapter(mFooter.mCouponAdapter);
        // Shop rows get mListener, which gives them the remark and time maps and sends their
        // clicks back to this fragment.
        mAdapter = new EasyAdapter<>(getActivity(), OrderViewHolders.ShopViewHolder.class, mListener);
        mListView.setAdapter(mAdapter);
    }

    OrderViewHolders.ShopViewHolder.ShopListener mListener = new OrderViewHolders.ShopViewHolder.ShopListener() {

        @Override
        public String getRemark(String shopId) {
            return mRemarksMap.get(shopId);
        }

        @Override
        public String getDuration(String shopId) {
            return mDurationMap.get(shopId);
        }

        @Override
        public void onItemListClicked(OrderShop shop) {
            // Copies the shop's items into an ArrayList, the type
            // OrderItemListFragment.newInstance takes to store in its arguments.
            pushFragment(OrderItemListFragment.newInstance(new ArrayList<>(shop.getItemList())));
        }

        @Override
        public void onDurationClicked(String shopId) {
            // The times are fetched through the presenter; the picker opens later from
            // onGetDurationSuccess.
            mOrderPresenter.getDuration(shopId);
        }

        @Override
        public void onRemarksChanged(String shopId, String remarks) {
            mRemarksMap.put(shopId, remarks);
        }
    };

    /**
     * Request code for the address picker, matched in onActivityResult.
     */
    private static final int REQ_ADDRESS = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_ADDRESS && resultCode == Activity.RESULT_OK) {
            // Only an OK result with a non-null address changes the order; the screen shows it in
            // the onResume that follows the activity result.
            Address address = (Address) data.getSerializableExtra("address");
            if (address != null) {
                if (mOrderFragmentListener != null) {
                    Order order = mOrderFragmentListener.getOrder();
                    if (order != null) {
                        order.setAddress(address);
                    }
                }
            }
        }
    }

    private void refresh() {
        if (mOrderFragmentListener != null) {
            Order order = mOrderFragmentListener.getOrder();
            if (order != null) {
                // With no address the hint shows; otherwise the hint becomes INVISIBLE rather than
                // GONE, so it keeps its space in the header.
                if (order.getAddress() == null) {
                    mHeader.mAddressHint.setVisibility(View.VISIBLE);
                    mHeader.mAddressContent.setVisibility(View.GONE);
                } else {
                    mHeader.mAddressHint.setVisibility(View.INVISIBLE);
                    mHeader.mAddressContent.setVisibility(View.VISIBLE);
                    mHeader.mName.setText(order.getAddress().getName());
                    mHeader.mMobile.setText(order.getAddress().getMobile());
                    mHeader.mAddress.setText(order.getAddress().getResult());
                }

                mHeader.mPayment.setText(order.getPayment());

                // Picks one of three coupon states. Selected coupons are listed; with none
                // selected but, for example, 2 enabled, the hint shows a badge of 2; with none
                // enabled, the hint says none are usable.
                if (order.getSelectedCouponList().size() > 0) {
                    mFooter.mCouponListView.setVisibility(View.VISIBLE);
                    mFooter.mCouponHint.setVisibility(View.INVISIBLE);
                    mFooter.mCouponBadge.setVisibility(View.INVISIBLE);
                    mFooter.mCouponAdapter.setItems(order.getSelectedCouponList());
                    mFooter.mCouponAdapter.notifyDataSetChanged();
                } else if (order.getEnabledCouponCount() > 0) {
                    mFooter.mCouponListView.setVisibility(View.GONE);
                    mFooter.mCouponHint.setVisibility(View.VISIBLE);
                    mFooter.mCouponBadge.setVisibility(View.VISIBLE);
                    mFooter.mCouponHint.setText("请选择可用的现金券");
                    mFooter.mCouponBadge.setText("" + order.getEnabledCouponCount());
                } else {
                    mFooter.mCouponListView.setVisibility(View.GONE);
                    mFooter.mCouponHint.setVisibility(View.VISIBLE);
                    mFooter.mCouponBadge.setVisibility(View.INVISIBLE);
                    mFooter.mCouponHint.setText("无可用现金券");
                }

                mAdapter.setItems(order.getShopList());
                mAdapter.notifyDataSetChanged();

                // Totals come straight from the order: the result price is formatted as money, the
                // fees as a number, and the item count is shown as is.
                cartShopTotalPrice.setText("￥" + FormatUtil.parseMoney(order.getOrderResult()));
                cartShopTotalExpress.setText("含运费" + FormatUtil.parseDouble(order.getFees()) + "元");
                cartShopTotalQuantity.setText("总计" + order.getCount() + "件");
            }
        }
    }

    /**
     * Shows the fetched times in a single-column picker at the bottom of the fragment's view,
     * starting on the first entry.
     */
    private void showPicker(final String shopId, final ArrayList<String> durationList) {
        OptionsPopupWindow picker = new OptionsPopupWindow(getActivity());
        picker.setPicker(durationList);
        picker.setSelectOptions(0, 0);
        picker.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Only options1 matters, because setPicker was given one list; storing the time
                // and notifying the adapter lets rows read it through getDuration.
                mDurationMap.put(shopId, durationList.get(options1));
                mAdapter.notifyDataSetChanged();
            }
        });
        picker.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public boolean checkBeforeSubmit(Order order) {
        if (order == null) {
            return false;
        }
        int index = 0;
        // Shops are checked before the address, so a missing time is reported first, and only for
        // the first shop that lacks one.
        for (OrderShop shop : order.getShopList()) {
            if (TextUtils.isEmpty(mDurationMap.get(shop.getObjectId()))) {
                Toast.makeText(getActivity(), "请选择商家 " + shop.getName() + "的配送时间", Toast.LENGTH_SHORT).show();
                // The header takes list position 0, so the shop at index i sits at position i + 1;
                // for example, the second shop, index 1, is scrolled to position 2.
                mListView.setSelection(index + 1);
                return false;
            }
            index++;
        }
        if (order.getAddress() == null) {
            Toast.makeText(getActivity(), "请添加收货地址", Toast.LENGTH_SHORT).show();
            // Scrolls to the header at position 0, where the address is shown.
            mListView.setSelection(0);
            return false;
        }
        return true;
    }

    @Override
    public void onSubmitSuccess(ShareActivity shareActivity, String orderId, double total, List<Map> payments) {
        // Navigation happens only while attached and visible, so a result arriving after the user
        // left does nothing.
        if (getActivity() != null && isVisible()) {
            // The current activity is finished before the next one is started. Payment channels
            // to choose from lead to PaymentActivity, otherwise the result screen opens with the
            // share activity.
            getActivity().finish();
            if (payments != null && !payments.isEmpty()) {
                startActivity(new Intent(getActivity(), PaymentActivity.class));
            } else {
                Intent i = new Intent(getActivity(), OrderResultActivity.class);
                i.putExtra(OrderResultActivity.ARG_SHAREACTIVITY, shareActivity);
                startActivity(i);
            }
        }
    }

    @Override
    public void onSubmitFail(String error) {
        if (getActivity() != null && isVisible()) {
            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetDurationSuccess(List<String> durationList, String shopId) {
        if (getActivity() != null && isVisible()) {
            // Copies the list into an ArrayList, the type showPicker takes and passes to the
            // picker.
            showPicker(shopId, new ArrayList<>(durationList));
        }
    }

    @Override
    public void onGetDurationFail(String error) {
        if (getActivity() != null && isVisible()) {
            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
        }
    }

}
