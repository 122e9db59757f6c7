package org.renrora.xiaohehe.fragment.order;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment;
import org.renrora.xiaohehe.widget.NoScrollListView;

import sh.diqi.core.model.entity.order.Order;
import sh.diqi.core.model.entity.order.OrderCoupon;
import sh.diqi.core.model.entity.order.OrderShop;

import uk.co.ribot.easyadapter.EasyAdapter;
import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

/**
 * Lets the user pick at most one checked coupon per shop from the order held by the host activity.
 * The host must implement OrderFragmentListener.
 */
public class OrderCouponFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_coupon;
    }

    @InjectView(R.id.list)
    ListView mListView;
    EasyAdapter<OrderShop> mAdapter;

    public static OrderCouponFragment newInstance() {
        OrderCouponFragment fragment = new OrderCouponFragment();
        return fragment;
    }

    OrderFragmentListener mOrderFragmentListener;

    /**
     * Fails fast with ClassCastException when the host activity does not implement
     * OrderFragmentListener, so later code can rely on the cast.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mOrderFragmentListener = (OrderFragmentListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString() + " must implement OrderFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks arriving after detach see null and skip their work instead of
        // touching a stale activity.
        mOrderFragmentListener = null;
    }

    /**
     * Rebinds from the shared Order on every resume, because selections made elsewhere change the
     * same objects in place.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mOrderFragmentListener != null) {
            Order order = mOrderFragmentListener.getOrder();
            if (order != null) {
                mAdapter.setItems(order.getShopList());
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstance) {
        super.initView(view, savedInstance);
        mNavTitle.setText("可用现金券");
        // Passing mListener lets each row's view holder find the selection callback through
        // getListener.
        mAdapter = new EasyAdapter<>(getActivity(), CouponOptionViewHolder.class, mListener);
        mListView.setAdapter(mAdapter);
    }

    CouponOptionViewHolder.CouponOptionListener mListener = new CouponOptionViewHolder.CouponOptionListener() {

        @Override
        public void onCouponOptionSelect(OrderShop shop, OrderCoupon coupon) {
            // Clicks on disabled coupons or on the coupon already checked are ignored, so a click
            // never unchecks a coupon.
            if (coupon.isEnabled() && !coupon.isChecked()) {
                if (mOrderFragmentListener != null) {
                    Order order = mOrderFragmentListener.getOrder();
                    if (order != null && shop.getCouponList() != null) {
                        // Unchecks the first enabled, checked coupon in this shop only, which
                        // keeps at most one selection per shop. A checked but disabled coupon
                        // stays checked.
                        for (OrderCoupon c : shop.getCouponList()) {
                            if (c.isChecked() && c.isEnabled()) {
                                c.setChecked(false);
                                break;
                            }
                        }
                        coupon.setChecked(true);
                        // Resets the items from the order so the nested lists rebind and show the
                        // new check state.
                        mAdapter.setItems(order.getShopList());
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    @LayoutId(R.layout.item_list_order_coupon_option)
    public static class CouponOptionViewHolder extends ItemViewHolder<OrderShop> {

        @ViewId(R.id.name)
        TextView mName;
        @ViewId(R.id.list)
        NoScrollListView mListView;
        EasyAdapter<OrderCoupon> mAdapter;

        /**
         * An interface for interacting with events from the view holder.
         * Implement this interface to receive specific callbacks.
         */
        public interface CouponOptionListener {
            void onCouponOptionSelect(OrderShop orderShop, OrderCoupon orderCoupon);
        }

        /**
         * Constructor that uses an existing item view.
         *
         * @param view The item view of the view holder.
         */
        public CouponOptionViewHolder(View view) {
            super(view);
        }

        /**
         * Constructor that uses an existing item view and its item.
         *
         * @param view The item view of the view holder.
         * @param shop The item of the view holder.
         */
        public CouponOptionViewHolder(View view, OrderShop shop) {
            super(view, shop);
        }

        @Override
        public void onSetValues(final OrderShop orderShop, PositionInfo position) {
            mName.setText(orderShop.getName());
            // The inner adapter and click listener are built once per holder and reused when the
            // row is recycled.
            if (mAdapter == null) {
                mAdapter = new EasyAdapter<>(getContext(), CouponViewHolder.class);
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The coupon is read from the clicked adapter at click time, and the shop
                        // from the holder's current item, so a recycled row reports the shop it
                        // shows.
                        OrderCoupon orderCoupon = (OrderCoupon)parent.getAdapter().getItem(position);
                        CouponOptionListener listener = getListener(CouponOptionListener.class);
                        if (listener != null) {
                            listener.onCouponOptionSelect(getItem(), orderCoupon);
                        }
                    }
                });
            }
            mAdapter.setItems(orderShop.getCouponList());
            // Setting the adapter again makes the nested list re-measure with the new coupon list.
            mListView.setAdapter(mAdapter);
        }
    }

    @LayoutId(R.layout.item_list_order_coupon_item)
    public static class CouponViewHolder extends ItemViewHolder<OrderCoupon> {

        @ViewId(R.id.title)
        TextView mTitle;
        @ViewId(R.id.desc)
        TextView mDesc;
        @ViewId(R.id.check)
        ImageView mCheck;


        /**
         * Constructor that uses an existing item view.
         *
         * @param view The item view of the view holder.
         */
        public CouponViewHolder(View view) {
            super(view);
        }

        /**
         * Constructor that uses an existing item view and its item.
         *
         * @param view   The item view of the view holder.
         * @param coupon The item of the view holder.
         */
        public CouponViewHolder(View view, OrderCoupon coupon) {
            super(view, coupon);
        }

        @Override
        public void onSetValues(OrderCoupon orderCoupon, PositionInfo position) {
            mTitle.setText(orderCoupon.getTitle());
            mDesc.setText(orderCoupon.getDesc());
            // Disabled coupons are greyed, and the check icon's enabled and selected states mirror
            // the coupon flags.
            if (orderCoupon.isEnabled()) {
                mTitle.setTextColor(0xff333333);
                mDesc.setTextColor(0xff999999);
            } else {
                mTitle.setTextColor(0xffcccccc);
                mDesc.setTextColor(0xffcccccc);
            }
            mCheck.setEnabled(orderCoupon.isEnabled());
            mCheck.setSelected(orderCoupon.isChecked());
        }
    }

}
