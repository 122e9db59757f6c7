/*
 * Binds order-related list rows for EasyAdapter: one row per shop in an order, one per coupon, and
 * one per promotion tag. The shop row reads and writes its remark and duration through a
 * ShopListener, keyed by the shop's object id, so text entered for a shop is restored when a
 * recycled row shows that shop again. It nests an adapter of PromotionViewHolder rows for that
 * shop's promotion tags. The shop row looks up its listener lazily, the first time a bind or an
 * event needs it.
 */
package org.renrora.xiaohehe.viewholder;

import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.util.FormatUtil;
import org.renrora.xiaohehe.util.OrderUtil;
import org.renrora.xiaohehe.widget.HorizotalItemListView;
import org.renrora.xiaohehe.widget.NoScrollListView;

import sh.diqi.core.model.entity.market.Tag;
import sh.diqi.core.model.entity.order.OrderCoupon;
import sh.diqi.core.model.entity.order.OrderShop;

import uk.co.ribot.easyadapter.EasyAdapter;
import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

public class OrderViewHolders {
    @LayoutId(R.layout.item_list_order_shop)
    public static class ShopViewHolder extends ItemViewHolder<OrderShop> {
        @ViewId(R.id.name)
        TextView name;

        @ViewId(R.id.item_list)
        HorizotalItemListView itemList;

        @ViewId(R.id.remarks)
        EditText remarks;

        @ViewId(R.id.duration)
        TextView duration;

        @ViewId(R.id.promotion_layout)
        View promotionLayout;

        @ViewId(R.id.promotion_list)
        NoScrollListView promotionList;

        @ViewId(R.id.result)
        TextView result;

        @ViewId(R.id.fees)
        TextView fees;

        /**
         * Fetched lazily from the adapter with getListener and cached in this field. It stays null
         * if no ShopListener is registered, and every use checks for that.
         */
        ShopListener listener;

        /**
         * Created on the first bind that has promotions, then reused for every later shop shown in
         * this row; only its items are swapped.
         */
        EasyAdapter<Tag> promotionAdapter;

        public ShopViewHolder(View itemView) {
            super(itemView);
        }

        public ShopViewHolder(View itemView, OrderShop items) {
            super(itemView, items);
        }

        @Override
        public void onSetValues(OrderShop orderShop, PositionInfo positionInfo) {
            if (listener == null)
                listener = getListener(ShopListener.class);

            name.setText(orderShop.getName());
            itemList.setCount(OrderUtil.getItemsFirstImages(orderShop.getItemList()), orderShop.getCount());

            // The remark comes from the listener, not the OrderShop, so text saved for this shop
            // id comes back when the row is rebound. With no listener, or a null or empty answer,
            // the field is cleared so a recycled row never shows another shop's remark.
            String remarksLocal = "";
            if (listener != null)
                remarksLocal = listener.getRemark(orderShop.getObjectId());

            // Setting text here also fires the TextWatcher added in onSetListeners.
            if (!TextUtils.isEmpty(remarksLocal))
                remarks.setText(remarksLocal);
            else
                remarks.setText("");

            // Same pattern as the remark: the row shows whatever the listener holds for this shop
            // id, and clears the field when nothing is held.
            String durationLocal = "";
            if (listener != null)
                durationLocal = listener.getDuration(orderShop.getObjectId());

            if (!TextUtils.isEmpty(durationLocal))
                duration.setText(durationLocal);
            else
                duration.setText("");

            // An empty promotion list hides the whole section. getPromotionList must not return
            // null here, because size() is called on it directly.
            if (orderShop.getPromotionList().size() == 0) {
                promotionLayout.setVisibility(View.GONE);
            } else {
                promotionLayout.setVisibility(View.VISIBLE);

                if (promotionAdapter == null)
                    promotionAdapter = new EasyAdapter<>(getContext(), PromotionViewHolder.class);

                promotionAdapter.setItems(orderShop.getPromotionList());

                promotionList.setAdapter(promotionAdapter);
            }

            // Both amounts are prefixed with the yuan sign and formatted by FormatUtil.parseMoney.
            result.setText("￥" + FormatUtil.parseMoney(orderShop.getOrderResult()));
            fees.setText("￥" + FormatUtil.parseMoney(orderShop.getFees()));
        }

        /**
         * Each handler fetches the listener again if it is still null. Each reads getItem() when
         * the event fires, so it acts on the shop the row shows at that moment.
         */
        @Override
        public void onSetListeners() {
            itemList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null)
                        listener = getListener(ShopListener.class);

                    if (listener != null)
                        listener.onItemListClicked(getItem());
                }
            });

            remarks.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                // Reports the full remark text on every edit, keyed by the current item's object
                // id. This is how typed remarks reach the store that getRemark later reads from.
                @Override
                public void afterTextChanged(Editable s) {
                    if (listener == null)
                        listener = getListener(ShopListener.class);

                    if (listener != null)
                        listener.onRemarksChanged(getItem().getObjectId(), s.toString());
                }
            });

            duration.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null)
                        listener = getListener(ShopListener.class);

                    if (listener != null)
                        listener.onDurationClicked(getItem().getObjectId());
                }
            });
        }

        /**
         * Found through getListener on the adapter. getRemark and getDuration must return the
         * values last saved for a shop id, because the row keeps no copy of its own.
         */
        public interface ShopListener {
            void onItemListClicked(OrderShop shop);

            void onRemarksChanged(String shopId, String remarks);

            void onDurationClicked(String shopId);

            String getRemark(String shopId);

            String getDuration(String shopId);
        }
    }

    @LayoutId(R.layout.item_list_order_coupon)
    public static class CouponViewHolder extends ItemViewHolder<OrderCoupon> {
        @ViewId(R.id.title)
        TextView title;

        @ViewId(R.id.value)
        TextView value;

        public CouponViewHolder(View itemView) {
            super(itemView);
        }

        public CouponViewHolder(View itemView, OrderCoupon items) {
            super(itemView, items);
        }

        @Override
        public void onSetValues(OrderCoupon orderCoupon, PositionInfo positionInfo) {
            title.setText(orderCoupon.getTitle());
            // The coupon value is shown as a deduction, with a leading minus and the yuan sign.
            value.setText("-￥" + FormatUtil.parseMoney(orderCoupon.getValue()));
        }
    }

    @LayoutId(R.layout.item_list_promotion)
    public static class PromotionViewHolder extends ItemViewHolder<Tag> {
        @ViewId(R.id.icon)
        TextView icon;

        @ViewId(R.id.desc)
        TextView desc;

        @ViewId(R.id.info)
        TextView info;

        public PromotionViewHolder(View itemView) {
            super(itemView);
        }

        public PromotionViewHolder(View itemView, Tag items) {
            super(itemView, items);
        }

        @Override
        public void onSetValues(Tag tag, PositionInfo positionInfo) {
            // A tag with a null or empty key shows no badge; desc and info are still set.
            if (TextUtils.isEmpty(tag.getKey())) {
                icon.setVisibility(View.GONE);
            } else {
                icon.setVisibility(View.VISIBLE);
                icon.setText(tag.getKey());

                // The badge background is reused across binds and restyled in place. The cast
                // requires the layout's background to be a GradientDrawable or null.
                GradientDrawable gradient = (GradientDrawable) icon.getBackground();
                // When there is no background yet, one with a 2dp corner radius is created once
                // and kept on the view for later binds.
                if (gradient == null) {
                    gradient = new GradientDrawable();
                    gradient.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getContext().getResources().getDisplayMetrics()));

                    icon.setBackgroundDrawable(gradient);
                }

                // Outlined style: a 1px stroke with text in the tag colour. Filled style: tag
                // colour fill with white text. Each style clears the other's fill or stroke, so a
                // recycled badge keeps neither.
                if (tag.isStroke()) {
                    gradient.setColor(0x00000000);
                    gradient.setStroke(1, tag.getColor());
                    icon.setTextColor(tag.getColor());
                } else {
                    gradient.setStroke(0, 0x00000000);
                    gradient.setColor(tag.getColor());
                    icon.setTextColor(0xFFFFFFFF);
                }
            }

            desc.setText(tag.getDesc());

            info.setText(tag.getInfo());
        }
    }
}
