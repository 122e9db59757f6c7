/*
 * Order confirmation screen, either for one item bought directly or for the checked items of the
 * shared Cart. The LocalOrder argument decides which: a non-null getItem() means a single item
 * with getCount(), otherwise Cart.instance() supplies the shops and items. initView builds a
 * footer holding the address, payment choice and remark, picks a default payment, and fills the
 * list and price bar. onSubmitClicked validates the order and, after confirmation, sends items,
 * payment, address and remark to LocalOrderPresenter, which answers through onOrderSuccess or
 * onOrderFail. An address chosen in AddressActivity comes back through onActivityResult and is
 * shown by refresh on resume.
 */
package org.renrora.xiaohehe.fragment.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.activity.AddressActivity;
import org.renrora.xiaohehe.activity.LoginActivity;
import org.renrora.xiaohehe.activity.OrderResultActivity;
import org.renrora.xiaohehe.activity.PaymentActivity;
import org.renrora.xiaohehe.base.BaseFragment;
import org.renrora.xiaohehe.util.CheckUtil;
import org.renrora.xiaohehe.util.FormatUtil;
import org.renrora.xiaohehe.viewholder.LocalOrderViewHolders;
import org.renrora.xiaohehe.widget.LocalOrderFooter;

import sh.diqi.core.manager.ShopManager;
import sh.diqi.core.manager.UserManager;
import sh.diqi.core.model.entity.address.Address;
import sh.diqi.core.model.entity.cart.Cart;
import sh.diqi.core.model.entity.cart.CartItem;
import sh.diqi.core.model.entity.cart.CartShop;
import sh.diqi.core.model.entity.market.Item;
import sh.diqi.core.model.entity.market.ItemInfo;
import sh.diqi.core.model.entity.order.LocalOrder;
import sh.diqi.core.model.entity.order.OrderPaymentInfo;
import sh.diqi.core.presenter.ILocalOrderPresenter;
import sh.diqi.core.presenter.impl.LocalOrderPresenter;
import sh.diqi.core.ui.view.ILocalOrderView;

import uk.co.ribot.easyadapter.EasyAdapter;

/**
 * 局部订单界面
 */
public class LocalOrderFragment extends BaseFragment implements ILocalOrderView {
    /**
     * Argument key for the LocalOrder, and the request code that onActivityResult matches.
     */
    private static final String ARG_LOCAL_ORDER = "arg_local_order";
    private static final int REQ_ADDRESS = 0;

    /**
     * Payment modes the order allows. It stays as this empty list when the LocalOrder has none,
     * and initView then offers cash only.
     */
    private ArrayList<String> mPayments = new ArrayList<String>();
    @InjectView(R.id.list)
    ListView mListView;
    @InjectView(R.id.cart_bar_total_price)
    TextView cartShopTotalPrice;
    @InjectView(R.id.cart_bar_total_quantity)
    TextView cartShopTotalQuantity;
    @InjectView(R.id.cart_bar_total_express)
    TextView cartShopTotalExpress;

    EasyAdapter<CartShop> mAdapter;
    EasyAdapter<ItemInfo> mOneItemAdapter;
    /**
     * Holds the single ItemInfo in the one-item case, so it can back an adapter.
     */
    List<ItemInfo> mItemInfos = new ArrayList<ItemInfo>();
    LocalOrderFooter mFooter;
    private LocalOrder mLocalOrder;
    /**
     * Either "cash" or "online". It is set by initView's default and by the radio group listener,
     * and sent with the order.
     */
    private String mPayment;

    private ILocalOrderPresenter mLocalOrderPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_local;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment LocalOrderFragment.
     */
    public static LocalOrderFragment newInstance(LocalOrder itemInfo) {
        LocalOrderFragment fragment = new LocalOrderFragment();
        Bundle b = new Bundle();
        b.putSerializable(ARG_LOCAL_ORDER, itemInfo);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mLocalOrder = (LocalOrder) getArguments().getSerializable(ARG_LOCAL_ORDER);
            if (mLocalOrder != null) {
                if (mLocalOrder.getPayments() != null) {
                    mPayments = mLocalOrder.getPayments();
                }
            }
        }
    }

    @OnClick(R.id.submit)
    void onSubmitClicked() {
        // When not logged in, LoginActivity opens at its LOGIN page and nothing is submitted.
        if (UserManager.hasLoggedIn()) {
            //1.check item
            if (mLocalOrder.getItem() == null && !Cart.instance().isValid()) {
                Toast.makeText(getActivity(), "购物车无可结算商品", Toast.LENGTH_SHORT).show();

            } else if (mLocalOrder.getAddress() == null) {
                //2.check address
                Toast.makeText(getActivity(), "请选择地址", Toast.LENGTH_SHORT).show();
            } else {
                //3.check desc
                final String desc = mFooter.mRemark.getText().toString().trim();
                if (CheckUtil.isValidRemark(getActivity(), desc)) {

                    // The order is sent only from the dialog's positive button. Choosing the
                    // negative button does nothing.
                    new MaterialDialog.Builder(getActivity())
                            .content("确定提交订单?")
                            .negativeText("取消")
                            .positiveText("确定")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Maps each item objectId to its quantity. A single item gives
                                    // one entry with getCount(). From the cart, every checked
                                    // CartItem in every shop is added, and a repeated objectId
                                    // would keep only the last count put.
                                    Map<String, Integer> items = new HashMap<>();
                                    //把单个的商品加入就可以了。
                                    if (mLocalOrder.getItem() != null) {
                                        items.put(mLocalOrder.getItem().getObjectId(), mLocalOrder.getCount());
                                    } else {
                                        for (CartShop cartShop : Cart.instance().getCartShopMap().values()) {
                                            for (CartItem cartItem : cartShop.getCartItemMap().values()) {
                                                if (cartItem.isCheck()) {
                                                    items.put(cartItem.getObjectId(), cartItem.getCount());
                                                }
                                            }
                                        }
                                    }
                                    // The address is sent under the keys name, mobile and address.
                                    // mobile uses getOriginMobile, while the footer displays
                                    // getMobile.
                                    Map<String, String> address = new HashMap<String, String>();
                                    address.put("name", mLocalOrder.getAddress().getName());
                                    address.put("mobile", mLocalOrder.getAddress().getOriginMobile());
                                    address.put("address", mLocalOrder.getAddress().getResult());
                                    mLocalOrderPresenter.order(items, mPayment, address, desc);

                                }
                            }).show();
                }
            }
        } else {
            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            loginIntent.putExtra("page_enum", LoginActivity.Page.LOGIN);
            startActivity(loginIntent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so an address set by onActivityResult appears when the fragment
        // returns to the screen.
        refresh();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // Created here; the submit dialog uses this presenter.
        mLocalOrderPresenter = new LocalOrderPresenter(this);
        // Inflated without a parent, then ButterKnife.inject(mFooter) binds the footer's own
        // fields, such as mRemark and mAddressContent, which the listeners below use.
        mFooter = (LocalOrderFooter) LayoutInflater.from(getActivity()).inflate(R.layout.item_list_localorder_footer, null, false);
        ButterKnife.inject(mFooter);
        mFooter.mAddressContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current address and a selection flag. The chosen address returns
                // under REQ_ADDRESS.
                Intent intent = new Intent(getActivity(), AddressActivity.class);
                intent.putExtra("arg_address", mLocalOrder.getAddress());
                intent.putExtra("arg_select_address", true);
                startActivityForResult(intent, REQ_ADDRESS);
            }
        });

        mFooter.mPaymentLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves mPayment unchanged.
                switch (checkedId) {
                    case R.id.cash:
                        mPayment = "cash";
                        break;
                    case R.id.online:
                        mPayment = "online";
                        break;
                }
            }
        });

        // Picks the default payment mode. With one mode, that mode is checked and the other button
        // hidden; any single mode other than "cash" is treated as online. With several modes, both
        // buttons stay and the first entry is checked if it is cash or online, otherwise mPayment
        // stays unset. With none, only cash is offered.
        if (mPayments.size() == 1) {
            if (mPayments.contains("cash")) {
                mFooter.mCashBtn.setChecked(true);
                mPayment = "cash";
                mFooter.mOnlineBtn.setVisibility(View.GONE);
            } else {
                mFooter.mOnlineBtn.setChecked(true);
                mPayment = "online";
                mFooter.mCashBtn.setVisibility(View.GONE);
            }
        } else if (mPayments.size() > 1) {
            String mode = mPayments.get(0);
            if ("cash".equals(mode)) {
                mFooter.mCashBtn.setChecked(true);
                mPayment = "cash";
            } else if ("online".equals(mode)) {
                mFooter.mOnlineBtn.setChecked(true);
                mPayment = "online";
            }
        } else {
            mFooter.mOnlineBtn.setVisibility(View.GONE);
            mFooter.mCashBtn.setChecked(true);
            mPayment = "cash";
        }
        // Added before setAdapter, which ListView requires for footers on older Android versions.
        mListView.addFooterView(mFooter);
        mNavTitle.setText("订单确认");
        if (mLocalOrder.getItem() == null) {
            //来自购物车的结算
            //1.build the list data,get the checked shop
            mAdapter = new EasyAdapter<CartShop>(getActivity(),
                    LocalOrderViewHolders.OrderShopViewHolder.class, Cart.instance().getCheckedCartShopList());
            mListView.setAdapter(mAdapter);
            //set bottom price bar
            double total_price = Cart.instance().getTotalPrice();
            // Shipping is free only when the shop manager has a free threshold and the total
            // reaches it. Otherwise the fee is added. For example, with threshold 50, fee 5 and
            // total 45, the bar shows 45 + 5 = 50 and a fee note of 5.
            if (ShopManager.instance().hasFree() && total_price >= ShopManager.instance().getFree()) {
                cartShopTotalPrice.setText("￥" + FormatUtil.parseMoney(total_price));
                cartShopTotalExpress.setText("您已享受免运费优惠");
            } else {
                cartShopTotalPrice.setText("￥" + FormatUtil.parseMoney(total_price + ShopManager.instance().getFees()));
                cartShopTotalExpress.setText("含运费" + FormatUtil.parseMoney(ShopManager.instance().getFees()) + "元");
            }
            // The count is the cart's checked quantity, matching the checked shops shown above.
            cartShopTotalQuantity.setText("总计" + Cart.instance().getTotalCheckQuantity() + "件");
        } else {
            Item item = mLocalOrder.getItem();
            int count = mLocalOrder.getCount();
            // The single item and its count are wrapped as one ItemInfo so the same EasyAdapter
            // path can list it.
            ItemInfo oneItemInfo = new ItemInfo(item, count);
            mItemInfos.add(oneItemInfo);
            mOneItemAdapter = new EasyAdapter<ItemInfo>(getActivity(), LocalOrderViewHolders.OneItemViewHolder.class, mItemInfos);
            mListView.setAdapter(mOneItemAdapter);
            // Despite its name, totalPrice holds the count. price is count × unit price, for
            // example 3 × 12.5 = 37.5, and the same free-shipping rule then applies.
            int totalPrice = mLocalOrder.getCount();
            double price = totalPrice * mLocalOrder.getItem().getPrice();
            if (ShopManager.instance().hasFree() && price >= ShopManager.instance().getFree()) {
                cartShopTotalPrice.setText("￥" + FormatUtil.parseMoney(price));
                cartShopTotalExpress.setText("您已享受免运费优惠");
            } else {
                cartShopTotalPrice.setText("￥" + FormatUtil.parseMoney(price + ShopManager.instance().getFees()));
                cartShopTotalExpress.setText("含运费" + FormatUtil.parseMoney(ShopManager.instance().getFees()) + "元");
            }
            cartShopTotalQuantity.setText("总计" + totalPrice + "件");
        }
        refresh();
    }

    /**
     * Copies the address into the footer. Without an address, only the name line shows a prompt to
     * set one, and the other lines keep their current text. Called from both initView and
     * onResume.
     */
    private void refresh() {
        if (mLocalOrder.getAddress() != null) {
            mFooter.mAddress.setText(mLocalOrder.getAddress().getResult());
            mFooter.mName.setText(mLocalOrder.getAddress().getName());
            mFooter.mMobile.setText(mLocalOrder.getAddress().getMobile());
        } else {
            mFooter.mName.setText("请先设置地址");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQ_ADDRESS is handled, and a null data intent keeps the current address.
        if (requestCode == REQ_ADDRESS) {
            if (data != null) {
                mLocalOrder.setAddress((Address) data.getSerializableExtra("address"));
            }
        }

    }


    @Override
    public void onOrderSuccess(OrderPaymentInfo paymentInfo) {
        if (getActivity() == null)
            return;
        // With no payment info, or an empty payment list, the result screen opens. Otherwise
        // PaymentActivity receives the info. In both cases the host activity finishes, so going
        // back doesn't return to this screen.
        if (paymentInfo == null || paymentInfo.getPayments().isEmpty()) {
            startActivity(new Intent(getActivity(), OrderResultActivity.class));
        } else {
            //jump
            Intent intent = new Intent(getActivity(), PaymentActivity.class);
            intent.putExtra("arg_order_payment_info", paymentInfo);
            startActivity(intent);
        }
        getActivity().finish();

    }

    @Override
    public void onOrderFail(String msg) {
        // Skipped when the fragment is detached or hidden, so the failure message only shows while
        // it is visible.
        if (getActivity() == null || !isVisible())
            return;
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
