/*
 * Shows a read-only list of order items passed in through fragment arguments. newInstance stores
 * the list under ARG_ITEMS. initView reads it back and gives it to an EasyAdapter, which fills one
 * OrderItemViewHolder per row with image, name, price and count.
 */
package org.renrora.xiaohehe.fragment.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment;
import org.renrora.xiaohehe.util.FormatUtil;

import sh.diqi.core.model.entity.order.OrderItem;

import uk.co.ribot.easyadapter.EasyAdapter;
import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

public class OrderItemListFragment extends BaseFragment {

    public static final String ARG_ITEMS = "arg_items";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_item_list;
    }

    @InjectView(R.id.list)
    ListView mListView;

    EasyAdapter<OrderItem> mAdapter;

    /**
     * Starts as an empty list, so the adapter still gets a list when the fragment has no
     * arguments.
     */
    ArrayList<OrderItem> mOrderItemList = new ArrayList<>();

    public static OrderItemListFragment newInstance(ArrayList<OrderItem> orderItemList) {
        OrderItemListFragment fragment = new OrderItemListFragment();
        Bundle bundle = new Bundle();
        // Stored as a Serializable, so the items can be kept in the arguments Bundle and read back
        // in initView.
        bundle.putSerializable(ARG_ITEMS, orderItemList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstance) {
        super.initView(view, savedInstance);
        mNavTitle.setText("商品清单");
        if (getArguments() != null) {
            // Replaces the empty default with the list from the arguments; the adapter below is
            // built from whichever list results.
            mOrderItemList = (ArrayList<OrderItem>) getArguments().getSerializable(ARG_ITEMS);
        }
        mAdapter = new EasyAdapter<>(getActivity(), OrderItemViewHolder.class, mOrderItemList);
        mListView.setAdapter(mAdapter);
    }

    @LayoutId(R.layout.item_list_order_item)
    public static class OrderItemViewHolder extends ItemViewHolder<OrderItem> {

        @ViewId(R.id.image)
        ImageView mImage;
        @ViewId(R.id.name)
        TextView mName;
        @ViewId(R.id.price)
        TextView mPrice;
        @ViewId(R.id.count)
        TextView mCount;

        /**
         * Constructor that uses an existing item view.
         *
         * @param view The item view of the view holder.
         */
        public OrderItemViewHolder(View view) {
            super(view);
        }

        /**
         * Constructor that uses an existing item view and its item.
         *
         * @param view The item view of the view holder.
         * @param item The item of the view holder.
         */
        public OrderItemViewHolder(View view, OrderItem item) {
            super(view, item);
        }

        @Override
        public void onSetValues(OrderItem orderItem, PositionInfo position) {
            // An item with no images shows the image_none placeholder; otherwise Picasso loads
            // only the first image in the list.
            if (orderItem.getImageList().size() == 0) {
                Picasso.with(getContext()).load(R.drawable.image_none).into(mImage);
            } else {
                Picasso.with(getContext()).load(orderItem.getImageList().get(0)).into(mImage);
            }
            mName.setText(orderItem.getName());
            // The price is formatted by FormatUtil.parseMoney and prefixed with ￥; the count shows
            // with a multiplication sign, for example × 3 for a count of 3.
            mPrice.setText("￥" + FormatUtil.parseMoney(orderItem.getPrice()));
            mCount.setText("× " + orderItem.getCount());
        }
    }

}
