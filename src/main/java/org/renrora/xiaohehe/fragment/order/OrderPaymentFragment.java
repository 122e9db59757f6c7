/*
 * Lets the user pick one payment option for each shop in the current order. The order comes from
 * the host activity through OrderFragmentListener, which is held between onAttach and onDetach.
 * onResume loads the order's shop list into the outer adapter built in initView. Each shop row, a
 * PaymentOptionViewHolder, fills a nested list of PaymentViewHolder rows. A tap in that list
 * reaches mListener, which moves the check mark within that shop, refreshes the outer list and
 * closes the screen when the order has only one shop.
 */
package org.renrora.xiaohehe.fragment.order;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment;
import org.renrora.xiaohehe.widget.NoScrollListView;

import sh.diqi.core.model.entity.order.Order;
import sh.diqi.core.model.entity.order.OrderPayment;
import sh.diqi.core.model.entity.order.OrderShop;

import uk.co.ribot.easyadapter.EasyAdapter;
import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

public class OrderPaymentFragment extends BaseFragment {

    @InjectView(R.id.list)
    ListView mListView;
    EasyAdapter<OrderShop> mAdapter;

    OrderFragmentListener mOrderFragmentListener;

    /**
     * Given to the outer adapter so each shop row can fetch it with getListener; every tap on a
     * payment row ends here.
     */
    PaymentOptionViewHolder.PaymentOptionListener mListener = new PaymentOptionViewHolder.PaymentOptionListener() {
        @Override
        public void onPaymentOptionSelect(OrderShop shop, OrderPayment option) {
            // A tap on the option already checked, or on a disabled one, changes nothing and does
            // not close the screen.
            if (option.isChecked() || !option.isEnabled())
                return;

            if (mOrderFragmentListener == null)
                return;

            Order order = mOrderFragmentListener.getOrder();

            if (order == null || shop.getPaymentList() == null)
                return;

            // Uncheck the old option
            for (OrderPayment payment : shop.getPaymentList()) {
                // Clears the first enabled, checked entry; disabled entries keep their flag.
                if (payment.isEnabled() && payment.isChecked()) {
                    payment.setChecked(false);
                    break;
                }
            }

            option.setChecked(true);
            // Refreshing the outer adapter rebinds every shop row and, with it, the nested payment
            // lists.
            mAdapter.notifyDataSetChanged();

            // With one shop the pick is final and the screen closes; with two or more it stays
            // open for the others.
            if (order.getShopList().size() == 1)
                popFragment();
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_payment;
    }

    public static OrderPaymentFragment newInstance() {
        return new OrderPaymentFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The host must implement OrderFragmentListener; any other activity fails at attach
            // with a ClassCastException naming it.
            mOrderFragmentListener = (OrderFragmentListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString() + " must implement OrderFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // After detach, onResume and payment taps see null and return early.
        mOrderFragmentListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Update payments
        if (mOrderFragmentListener != null) {
            Order order = mOrderFragmentListener.getOrder();

            if (order != null) {
                // Reloaded on every resume, so the list reflects the order as it is then; a
                // missing listener or order leaves the list as it was.
                mAdapter.setItems(order.getShopList());
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        mNavTitle.setText("支付方式");

        // The third argument is the listener that row holders reach through getListener.
        mAdapter = new EasyAdapter<>(getActivity(), PaymentOptionViewHolder.class, mListener);
        mListView.setAdapter(mAdapter);
    }


    /**
     * View holder for payment option
     */
    @LayoutId(R.layout.item_list_order_payment)
    public static class PaymentViewHolder extends ItemViewHolder<OrderPayment> {

        @ViewId(R.id.name)
        TextView mName;
        @ViewId(R.id.check)
        ImageView mCheck;

        @ViewId(R.id.img_pay_title)
        ImageView mTitle;
        @ViewId(R.id.tv_pay_desc)
        TextView mDesc;

        public PaymentViewHolder(View view) {
            super(view);
        }

        public PaymentViewHolder(View view, OrderPayment payment) {
            super(view, payment);
        }

        /**
         * Enabled payments show the check icon, dark text and the first logo; disabled ones hide
         * the check while keeping its space, use light gray text and the second logo. An empty
         * logo hides the image view.
         */
        @Override
        public void onSetValues(OrderPayment payment, PositionInfo positionInfo) {
            mName.setText(payment.getName());

            if (payment.isEnabled()) {
                mCheck.setVisibility(View.VISIBLE);
                mName.setTextColor(0xff666666);
                if (!TextUtils.isEmpty(payment.getLogo1())) {
                    Picasso.with(getContext()).load(payment.getLogo1()).placeholder(R.drawable.transparent).error(R.drawable.transparent).into(mTitle);
                } else {
                    mTitle.setVisibility(View.GONE);
                }
            } else {
                mCheck.setVisibility(View.INVISIBLE);
                mName.setTextColor(0xffcccccc); // light gray
                if (!TextUtils.isEmpty(payment.getLogo2())) {
                    Picasso.with(getContext()).load(payment.getLogo2()).placeholder(R.drawable.transparent).error(R.drawable.transparent).into(mTitle);
                } else {
                    mTitle.setVisibility(View.GONE);
                }
            }

            if (!TextUtils.isEmpty(payment.getDesc())) {
                mDesc.setVisibility(View.VISIBLE);
                mDesc.setText(payment.getDesc());
            }else
                mDesc.setVisibility(View.GONE);

            // Set on every bind, so a reused row never keeps a stale mark.
            mCheck.setSelected(payment.isChecked());
        }
    }

    /**
     * One row per shop: its name above a nested, non-scrolling list of its payment options.
     */
    @LayoutId(R.layout.item_list_order_payment_option)
    public static class PaymentOptionViewHolder extends ItemViewHolder<OrderShop> {

        @ViewId(R.id.name)
        TextView mName;
        @ViewId(R.id.list)
        NoScrollListView mListView;

        /**
         * Built on this holder's first bind and reused when the row is recycled for another shop.
         */
        EasyAdapter<OrderPayment> mAdapter;

        public PaymentOptionViewHolder(View view) {
            super(view);
        }

        public PaymentOptionViewHolder(View view, OrderShop orderShop) {
            super(view, orderShop);
        }

        @Override
        public void onSetValues(final OrderShop orderShop, PositionInfo positionInfo) {
            mName.setText(orderShop.getName());

            // The adapter and click listener are set up once per holder; later binds only swap the
            // items.
            if (mAdapter == null) {
                mAdapter = new EasyAdapter<>(getContext(), PaymentViewHolder.class);
                // The listener reads the shop currently bound to this holder, so a recycled row
                // reports the shop now shown.
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tapped option comes from the nested adapter; if the outer adapter
                        // was given no listener, the tap is dropped.
                        OrderPayment option = (OrderPayment) parent.getAdapter().getItem(position);

                        PaymentOptionListener listener = getListener(PaymentOptionListener.class);
                        if (listener != null)
                            listener.onPaymentOptionSelect(getItem(), option);
                    }
                });
            }

            mAdapter.setItems(orderShop.getPaymentList());
            mListView.setAdapter(mAdapter);
        }

        /**
         * Implemented by the fragment's mListener, which receives the row's shop and the tapped
         * payment.
         */
        public interface PaymentOptionListener {
            void onPaymentOptionSelect(OrderShop shop, OrderPayment option);
        }
    }
}
