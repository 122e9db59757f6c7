/*
 * Binds a two-level shopping cart list: each shop row looks up its CartShop in the Cart singleton
 * by shop id, and holds a nested ListView whose rows are item ids resolved against that shop's
 * item map. Shop rows give the nested adapter an inner ItemListener. That listener relays item
 * check, plus, minus and delete clicks to the outer ShopListener and answers edit-mode and
 * current-shop queries from the shop row's own state. The edit flag is read from ShopListener on
 * each shop bind, before the nested adapter is created or refreshed. Check buttons flip their own
 * selection at once and leave the cart change to the listener.
 */
package org.renrora.xiaohehe.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.util.FormatUtil;
import org.renrora.xiaohehe.util.ImageUtil;

import sh.diqi.core.manager.ShopManager;
import sh.diqi.core.model.entity.cart.Cart;
import sh.diqi.core.model.entity.cart.CartItem;
import sh.diqi.core.model.entity.cart.CartShop;

import uk.co.ribot.easyadapter.EasyAdapter;
import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

/**
 * Groups the shop-row and item-row holders and keeps no state of its own.
 */
public class CartViewHolders {

    /**
     * One row per shop id: the row's item is the id string, not the CartShop, so every lookup goes
     * back through the Cart singleton's shop map.
     */
    @LayoutId(R.layout.item_list_cart_shop)
    public static class CartShopViewHolder extends ItemViewHolder<String> {
        PositionInfo positionInfo;
        /**
         * Built on the first bind and reused after that; a recycled row only swaps in the new
         * shop's item id list, so the nested adapter keeps the itemListener it was built with.
         */
        EasyAdapter<String> itemAdapter;

        /**
         * Copy of the outer edit mode, refreshed on every bind and read by nested item rows
         * through itemListener.isEdit().
         */
        boolean editing;

        /**
         * Fetched from the adapter on the first bind; if the adapter has no ShopListener it stays
         * null and item events are dropped.
         */
        ShopListener listener;

        @ViewId(R.id.shop)
        View rowView;
        @ViewId(R.id.checked)
        ImageButton checkButton;
        @ViewId(R.id.name)
        TextView nameText;

        @ViewId(R.id.cart_goods_list)
        ListView goodsList;

        @ViewId(R.id.tips)
        TextView tipsText;
        @ViewId(R.id.fees)
        TextView feesText;
        @ViewId(R.id.total)
        TextView totalText;

        public CartShopViewHolder(View view) {
            super(view);
        }

        /**
         * Passed to the nested adapter as its listener object, so CartItemViewHolder's
         * getListener(ItemListener.class) finds it; each callback forwards only when an outer
         * listener is present.
         */
        private CartItemViewHolder.ItemListener itemListener = new CartItemViewHolder.ItemListener() {
            @Override
            public boolean isEdit() {
                return editing;
            }

            @Override
            public void onItemCheckClicked(CartItem item) {
                if (listener != null) {
                    listener.onItemCheckClicked(item);
                }
            }

            @Override
            public void onItemMinusClicked(CartItem item) {
                if (listener != null) {
                    listener.onItemMinusClicked(item);
                }
            }

            @Override
            public void onItemPlusClicked(CartItem item) {
                if (listener != null) {
                    listener.onItemPlusClicked(item);
                }
            }

            @Override
            public void onItemDeleteClicked(CartItem item) {
                if (listener != null) {
                    listener.onItemDeleteClicked(item);
                }
            }

            @Override
            public CartShop getCurrentShop() {
                // Resolves the shop from this holder's current item, so nested rows always see the
                // shop id bound most recently, even after this row is recycled.
                return Cart.instance().getCartShopMap().get(getItem());
            }
        };

        @Override
        public void onSetValues(String shopId, PositionInfo info) {
            this.positionInfo = info;

            if (listener == null) {
                listener = getListener(ShopListener.class);
            }

            // Looked up fresh on each bind rather than kept, so the check state and totals reflect
            // the cart at bind time.
            CartShop cartShop = Cart.instance().getCartShopMap().get(shopId);

            // Disabled shops get the color_f9 background and a disabled check button; enabled ones
            // are set back to white, which recycled rows need.
            if (cartShop.isDisabled()) {
                rowView.setBackgroundResource(R.color.color_f9);
            } else {
                rowView.setBackgroundColor(Color.WHITE);
            }

            checkButton.setEnabled(!cartShop.isDisabled());
            checkButton.setSelected(cartShop.isCheck());

            nameText.setText(cartShop.getName());

            // Reset before asking the listener so that a row with no listener falls back to
            // non-editing instead of keeping a recycled value.
            editing = false;
            if (listener != null) {
                editing = listener.isEditing();
            }

            // The minimum-order amount comes from ShopManager, not from this CartShop, so every
            // shop row shows the same figure.
            tipsText.setText("起送价" + FormatUtil.parseMoney(ShopManager.instance().getRequire()) + "元");

            // Free delivery is tested against the whole cart's total, not this shop's: with
            // hasFree() true, a free threshold of 20 and a cart total of 25, the waived-fee text
            // shows even if this shop's own total is 5.
            if (ShopManager.instance().hasFree() && Cart.instance().getTotalPrice() >= ShopManager.instance().getFree()) {
                feesText.setText("(您已享受免运费优惠)");
            } else {
                feesText.setText("（配送费" + FormatUtil.parseMoney(ShopManager.instance().getFees()) + "元)");
            }

            totalText.setText("￥" + FormatUtil.parseMoney(cartShop.getTotalPrice()));

            // Item rows read the edit flag through itemListener.isEdit() when they bind, so
            // editing is set above before the list is filled or refreshed.
            if (itemAdapter == null) {
                itemAdapter = new EasyAdapter<String>(getContext(), CartItemViewHolder.class, cartShop.getCartItemIdList(), itemListener);
                goodsList.setAdapter(itemAdapter);
            } else {
                itemAdapter.setItems(cartShop.getCartItemIdList());
                itemAdapter.notifyDataSetChanged();
            }

        }

        @Override
        public void onSetListeners() {
            super.onSetListeners();

            // The selection is flipped to the opposite of the shop's current check state at once.
            // The cart itself is left for onShopCheckClicked to change, and the next bind re-reads
            // isCheck().
            checkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Fetched on each click instead of using the listener field; nothing happens
                    // when the adapter has no ShopListener.
                    ShopListener shopListener = getListener(ShopListener.class);
                    if (shopListener != null) {
                        checkButton.setSelected(!Cart.instance().getCartShopMap().get(getItem()).isCheck());
                        shopListener.onShopCheckClicked(Cart.instance().getCartShopMap().get(getItem()));
                    }
                }
            });
        }

        /**
         * Implemented by the adapter's owner: it handles shop check clicks, reports edit mode, and
         * receives the item events relayed from nested rows.
         */
        public interface ShopListener {
            void onShopCheckClicked(CartShop cartShop);

            boolean isEditing();

            void onItemCheckClicked(CartItem cartItem);

            void onItemPlusClicked(CartItem cartItem);

            void onItemMinusClicked(CartItem cartItem);

            void onItemDeleteClicked(CartItem cartItem);
        }
    }

    /**
     * One row per cart item id inside a shop row; ids are resolved through
     * ItemListener.getCurrentShop(), so the adapter's listener must supply the enclosing shop.
     */
    @LayoutId(R.layout.item_list_cart_goods)
    public static class CartItemViewHolder extends ItemViewHolder<String> {
        PositionInfo positionInfo;

        ItemListener listener;

        @ViewId(R.id.item)
        View rowView;
        @ViewId(R.id.check)
        ImageButton checkButton;

        @ViewId(R.id.photo)
        ImageView photoView;

        @ViewId(R.id.cart_goods_base_view)
        RelativeLayout goodsBaseLayout;
        @ViewId(R.id.name)
        TextView nameText;
        @ViewId(R.id.price)
        TextView priceText;
        @ViewId(R.id.cart_goods_quantity)
        TextView quantityText;

        @ViewId(R.id.cart_goods_edit_view)
        RelativeLayout editLayout;
        @ViewId(R.id.minus)
        ImageButton minusButton;
        @ViewId(R.id.plus)
        ImageButton plusButton;
        @ViewId(R.id.cart_goods_amount)
        TextView amountText;
        @ViewId(R.id.name_edit)
        TextView nameEditText;
        @ViewId(R.id.price_edit)
        TextView priceEditText;


        public CartItemViewHolder(View view) {
            super(view);
        }

        @Override
        public void onSetValues(String itemId, PositionInfo info) {
            positionInfo = info;

            if (listener == null) {
                listener = getListener(ItemListener.class);
            }

            // The item id must be a key of the current shop's item map.
            CartItem cartItem = listener.getCurrentShop().getCartItemMap().get(itemId);

            if (cartItem.isDisabled()) {
                rowView.setBackgroundResource(R.color.color_f9);
            } else {
                rowView.setBackgroundColor(Color.WHITE);
            }

            checkButton.setEnabled(!cartItem.isDisabled());
            checkButton.setSelected(cartItem.isCheck());

            // Uses the first image, requested through ImageUtil.getUrl with 120; a null or empty
            // list loads the bundled no-thumbnail drawable instead.
            List<String> images = cartItem.getImageList();
            if (images != null && images.size() > 0) {
                String thumbnailURL = images.get(0);
                thumbnailURL = ImageUtil.getUrl(thumbnailURL, 120);
                Picasso.with(getContext()).load(thumbnailURL).placeholder(R.drawable.thumbnail_loading)
                        .error(R.drawable.thumbnail_failed).noFade().into(photoView);
            } else {
                Picasso.with(getContext()).load(R.drawable.thunbnail_none)
                        .error(R.drawable.thumbnail_failed).into(photoView);
            }

            // Both the normal and the edit layout get the name and price, so switching modes only
            // toggles visibility.
            nameText.setText(cartItem.getName());
            nameEditText.setText(cartItem.getName());

            priceText.setText("￥" + FormatUtil.parseMoney(cartItem.getPrice()));
            priceEditText.setText("￥" + FormatUtil.parseMoney(cartItem.getPrice()));
            // Normal mode shows the count as "× n" and edit mode shows the bare number between
            // minus and plus; a count of 3 gives "× 3" and "3".
            quantityText.setText("× " + cartItem.getCount());

            amountText.setText("" + cartItem.getCount());

            boolean editing = false;
            if (listener != null) {
                editing = listener.isEdit();
            }

            // INVISIBLE rather than GONE, so both layouts keep their layout space while only one
            // is shown.
            if (editing) {
                goodsBaseLayout.setVisibility(View.INVISIBLE);
                editLayout.setVisibility(View.VISIBLE);
            } else {
                goodsBaseLayout.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onSetListeners() {
            super.onSetListeners();

            // Like the shop row, the selection flips at once and the item's check state is left
            // for the listener to change.
            checkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemListener itemListener = getListener(ItemListener.class);

                    if (itemListener != null) {
                        checkButton.setSelected(!itemListener.getCurrentShop().getCartItemMap().get(getItem()).isCheck());
                        itemListener.onItemCheckClicked(itemListener.getCurrentShop().getCartItemMap().get(getItem()));
                    }
                }
            });

            // Minus and plus only pass the item to the listener; this row changes nothing itself,
            // so the shown count updates only on a later bind.
            minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemListener itemListener = getListener(ItemListener.class);
                    if (itemListener != null) {
                        itemListener.onItemMinusClicked(itemListener.getCurrentShop().getCartItemMap().get(getItem()));
                    }
                }
            });

            plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ItemListener itemListener = getListener(ItemListener.class);
                    if (itemListener != null) {
                        itemListener.onItemPlusClicked(itemListener.getCurrentShop().getCartItemMap().get(getItem()));
                    }
                }
            });
        }

        /**
         * Implemented here by CartShopViewHolder's itemListener; isEdit picks which layout shows
         * and getCurrentShop resolves item ids.
         */
        public interface ItemListener {
            boolean isEdit();

            CartShop getCurrentShop();

            void onItemCheckClicked(CartItem cartItem);

            void onItemPlusClicked(CartItem cartItem);

            void onItemMinusClicked(CartItem cartItem);

            void onItemDeleteClicked(CartItem cartItem);
        }
    }
}
