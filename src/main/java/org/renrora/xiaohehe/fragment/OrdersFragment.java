/*
 * Shows one page-driven list of the user's past orders and turns taps on each order row into
 * cancel, reorder, pay and payment-status requests on an OrdersPresenter. The list type, status
 * filter and nav-bar flag come from the arguments bundle set by newInstance and are read in
 * onCreate. The presenter answers through the IOrdersView success and fail callbacks below. Each
 * callback except onGetListDataFail returns early once the fragment has no activity or is not
 * visible, so late results never touch views or start screens.
 */
package org.renrora.xiaohehe.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.activity.ItemListActivity;
import org.renrora.xiaohehe.activity.PaymentActivity;
import org.renrora.xiaohehe.fragment.cart.CartFragment;
import org.renrora.xiaohehe.viewholder.HistoryOrderViewHolder;

import sh.diqi.core.model.entity.cart.Cart;
import sh.diqi.core.model.entity.cart.CartItem;
import sh.diqi.core.model.entity.order.HistoryOrder;
import sh.diqi.core.model.entity.order.OrderPaymentInfo;
import sh.diqi.core.presenter.impl.OrdersPresenter;
import sh.diqi.core.ui.view.IOrdersView;

import uk.co.ribot.easyadapter.EasyAdapter;

public class OrdersFragment extends BaseListFragment<HistoryOrder> implements IOrdersView {

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_STATUS = "order_status";
    private static final String ARG_ORDERS_TYPE = "arg_orders_type";
    private static final String ARG_SHOW_NAV_BAR = "ARG_SHOW_NAV_BAR";

    private int mStatus;
    private boolean mShowNavBar;
    private int mOrdersType;
    private OrdersPresenter mOrdersPresenter;

    /**
     * Receives the button taps from each HistoryOrderViewHolder row through the adapter built in
     * getAdapter(List). Cancel and reorder ask for confirmation first, while pay and query go
     * straight to the presenter.
     */
    private HistoryOrderViewHolder.HistoryOrderListener mOrderListener = new HistoryOrderViewHolder.HistoryOrderListener() {
        @Override
        public void onItemListClicked(HistoryOrder order) {
            Intent intent = new Intent(getActivity(), ItemListActivity.class);
            // Copies the order's items into a new ArrayList, which is Serializable, so the list
            // can travel as an Intent extra.
            intent.putExtra("arg_list", new ArrayList(order.getItemList()));
            startActivity(intent);
        }

        @Override
        public void onCancelClicked(final HistoryOrder order) {
            new MaterialDialog.Builder(getActivity())
                    .content("确认取消该笔订单?")
                    .positiveText("确认取消").negativeText("我再想想")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            // Runs only on the positive button, so dismissing the dialog leaves
                            // the order untouched.
                            mOrdersPresenter.orderCancel(order);
                        }
                    }).show();
        }

        @Override
        public void onReorderClicked(final HistoryOrder order) {
            new MaterialDialog.Builder(getActivity())
                    .content("确定再来一单?")
                    .positiveText("确认").negativeText("我再想想")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            mOrdersPresenter.reOrder(order);
                        }
                    }).show();
        }

        @Override
        public void onPayClicked(HistoryOrder order) {
            mOrdersPresenter.pay(order);
        }

        @Override
        public void onQueryClicked(HistoryOrder order) {
            mOrdersPresenter.queryOrder(order);
        }
    };

    /**
     * Arguments go into a Bundle rather than fields, so the framework restores them when it
     * recreates the fragment.
     */
    public static OrdersFragment newInstance(int ordersType, int status, boolean showNavBar) {
        OrdersFragment fragment = new OrdersFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_STATUS, status);
        args.putBoolean(ARG_SHOW_NAV_BAR, showNavBar);
        args.putInt(ARG_ORDERS_TYPE, ordersType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_list;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        mOrdersPresenter = new OrdersPresenter(this);
        // For statuses 1 to 5 the nav bar gets a fixed title. Any other status leaves the title as
        // the layout sets it while still showing the bar.
        if (mShowNavBar) {
            mNavBar.setVisibility(View.VISIBLE);
            switch (mStatus) {
                case 1:
                    mNavTitle.setText("已下单");
                    break;
                case 2:
                    mNavTitle.setText("配送中");
                    break;
                case 3:
                    mNavTitle.setText("已完成");
                    break;
                case 4:
                    mNavTitle.setText("已取消");
                    break;
                case 5:
                    mNavTitle.setText("待支付");
                    break;
                default:
                    break;
            }
        } else {
            mNavBar.setVisibility(View.GONE);
        }
        // The 14 here is in raw pixels, because setPadding does not scale by screen density.
        mListContent.setPadding(0, 0, 0, 14);
    }

    @Override
    public EasyAdapter<HistoryOrder> getAdapter() {
        return super.getAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mStatus = getArguments().getInt(ARG_STATUS);
            mOrdersType = getArguments().getInt(ARG_ORDERS_TYPE);
            mShowNavBar = getArguments().getBoolean(ARG_SHOW_NAV_BAR);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the payment or item screens started below.
        mListContainer.setRefreshing();
    }

    @Override
    protected EasyAdapter<HistoryOrder> getAdapter(List<HistoryOrder> data) {
        // Passes mOrderListener into every row holder, which is how the row buttons reach the
        // presenter.
        return new EasyAdapter<HistoryOrder>(getActivity(), HistoryOrderViewHolder.class,
                data, mOrderListener);
    }

    /**
     * Does nothing on purpose, because each order row is handled only through its own buttons.
     */
    @Override
    protected void onItemClicked(HistoryOrder item) {

    }

    @Override
    protected void getListData(int page, int itemCount) {
        // Type 2 selects the presenter's getOrdersListData query. Every other type uses
        // getListData, both with the same page, size and status.
        if (mOrdersType == 2) {
            mOrdersPresenter.getOrdersListData(page, itemCount, mStatus);
        } else {
            mOrdersPresenter.getListData(page, itemCount, mStatus);
        }
    }

    @Override
    public void onGetListDataSuccess(List<HistoryOrder> data, int page) {
        // Returns before dataFetched when the fragment is hidden, so that page is dropped rather
        // than queued.
        if (getActivity() == null || !isVisible()) {
            return;
        }
        mEmptyView.setVisibility(View.INVISIBLE);
        dataFetched(data);
        // The empty notice appears only for an empty first page. For example, page 0 with an empty
        // adapter shows it, but page 3 returning nothing keeps it hidden because earlier rows
        // remain.
        if (page == 0 && getAdapter().getCount() == 0) {
            mListEmpty.setVisibility(View.VISIBLE);
        } else {
            mListEmpty.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onGetListDataFail(String message) {
        if (getActivity() == null) {
            return;
        }
        // Unlike the other callbacks this one skips the visibility check, so the loading state is
        // ended even while the fragment is hidden.
        finishLoading();
        // The error view appears only when nothing is listed and the empty notice is not already
        // showing, so the two never overlap.
        if (mEmptyView != null && getAdapter().getCount() == 0
                && (mListEmpty.getVisibility() == View.INVISIBLE
                || mListEmpty.getVisibility() == View.GONE)) {
            mEmptyView.setVisibility(View.VISIBLE);
        }
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onOrderCancelSuccess() {
        if (getActivity() == null || !isVisible()) {
            return;
        }
        // Refreshes the whole list so the cancelled order shows its new status.
        mListContainer.setRefreshing();
        Toast.makeText(getActivity(), "订单已取消", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onOrderCancelFail(String message) {
        if (getActivity() == null || !isVisible()) {
            return;
        }
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onReorderSuccess(List<CartItem> cartItems) {
        if (getActivity() == null || !isVisible()) {
            return;
        }
        // Loads the returned items into the shared Cart before opening the cart screen, so the new
        // CartFragment starts with them.
        Cart.instance().reOrder(cartItems);
        pushFragment(CartFragment.newInstance());
    }

    @Override
    public void onReorderFail(String message) {
        if (getActivity() == null || !isVisible()) {
            return;
        }
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPaySuccess(HistoryOrder order, List<Map> payChannels) {
        if (getActivity() == null || !isVisible()) {
            return;
        }
        Intent intent = new Intent(getActivity(), PaymentActivity.class);
        // Bundles the order together with the channels the presenter returned into one
        // OrderPaymentInfo for PaymentActivity.
        intent.putExtra("arg_order_payment_info",
                OrderPaymentInfo.parse(order, payChannels));
        startActivity(intent);
    }

    @Override
    public void onPayFail(String message) {
        if (getActivity() == null || !isVisible()) {
            return;
        }
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onQueryOrderSuccess(boolean payed) {
        if (getActivity() == null || !isVisible()) {
            return;
        }
        // The presenter only reports whether the order is paid, and each answer gets its own
        // toast.
        if (payed) {
            Toast.makeText(getContext(), "已经支付完成", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), "此单未支付", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onQueryOrderFail(String message) {
        if (getActivity() == null || !isVisible()) {
            return;
        }
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
