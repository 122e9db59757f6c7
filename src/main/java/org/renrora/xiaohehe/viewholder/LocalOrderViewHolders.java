/*
 * Holders for local order rows: one for a single item with its own line total and delivery note,
 * one for a cart shop, and one for each cart item inside a shop. OrderShopViewHolder builds a
 * nested EasyAdapter over the shop's cart item ids and hands it a listener whose getCurrentShop
 * returns the shop currently bound. OrderItemViewHolder uses that listener to resolve its id into
 * a CartItem. Both upper holders compare a total against ShopManager's free threshold and show
 * either a free-delivery note or the fee.
 */
package org.renrora.xiaohehe.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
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
import sh.diqi.core.model.entity.market.Item;
import sh.diqi.core.model.entity.market.ItemInfo;

import uk.co.ribot.easyadapter.EasyAdapter;
import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

/**
 * Holds only static nested holders and has no state of its own.
 */
public class LocalOrderViewHolders {
    /**
     * Shows one ItemInfo with its shop, photo, unit price, count, line total and delivery note.
     */
    @LayoutId(R.layout.item_list_order_local_item)
    public static class OneItemViewHolder extends ItemViewHolder<ItemInfo> {
        @ViewId(R.id.photo)
        ImageView photo;
        @ViewId(R.id.item_name)
        TextView itemName;
        @ViewId(R.id.price)
        TextView price;
        @ViewId(R.id.cart_goods_quantity)
        TextView quantity;
        @ViewId(R.id.shop_name)
        TextView shopName;
        @ViewId(R.id.total)
        TextView total;
        @ViewId(R.id.fees)
        TextView fees;
        @ViewId(R.id.tips)
        TextView tips;

        public OneItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onSetValues(ItemInfo item, PositionInfo positionInfo) {
            Item entity = item.getItem();
            shopName.setText(entity.getShop().getName());
            List<String> urls = entity.getImageList();
            // Only the first image is loaded, at size 120 through ImageUtil.getUrl; a null or
            // empty list shows the built-in no-thumbnail drawable instead.
            if (urls != null && urls.size() > 0) {
                String url = ImageUtil.getUrl(urls.get(0), 120);
                Picasso.with(getContext()).
                        load(url)
                        .placeholder(R.drawable.thumbnail_loading)
                        .error(R.drawable.thumbnail_failed)
                        .noFade()
                        .into(photo);
            } else {
                Picasso.with(getContext()).
                        load(R.drawable.thunbnail_none)
                        .error(R.drawable.thumbnail_failed)
                        .into(photo);
            }
            itemName.setText(entity.getName());
            price.setText("￥" + FormatUtil.parseMoney(entity.getPrice()));

            quantity.setText("× " + item.getCount());
            // Line total is price times count, e.g. 12.5 × 2 gives 25.0, and this value alone
            // decides the free-delivery note.
            double totalVal = (entity.getPrice() * item.getCount());
            total.setText("￥" + FormatUtil.parseMoney(totalVal));

            tips.setText("起送价" + FormatUtil.parseMoney(ShopManager.instance().getRequire()) + "元");
            // Free delivery needs both a configured threshold and a total that reaches it, e.g.
            // with a threshold of 20 a total of 25 shows the free note while 15 shows the fee.
            if (ShopManager.instance().hasFree() && totalVal >= ShopManager.instance().getFree()) {
                fees.setText("(您已享受免运费优惠)");
            } else {
                fees.setText("（配送费" + FormatUtil.parseMoney(ShopManager.instance().getFees()) + "元)");
            }
        }
    }

    /**
     * Shows one CartShop with a nested list of its cart items; disabled shops get a grey
     * background.
     */
    @LayoutId(R.layout.item_list_order_local_shop)
    public static class OrderShopViewHolder extends ItemViewHolder<CartShop> {
        @ViewId(R.id.shop)
        View shopView;
        @ViewId(R.id.name)
        TextView name;
        @ViewId(R.id.cart_goods_list)
        ListView goodsList;
        @ViewId(R.id.fees)
        TextView fees;
        @ViewId(R.id.tips)
        TextView tips;
        @ViewId(R.id.total)
        TextView total;

        /**
         * Created on the first bind and reused afterwards, so a rebound row swaps in the new
         * shop's ids instead of building another adapter.
         */
        EasyAdapter<String> itemAdapter;
        /**
         * Hands nested item rows the shop bound to this holder; it calls getItem() on every
         * request, so it stays correct after the row is rebound.
         */
        private OrderItemViewHolder.ItemListener itemListener = new OrderItemViewHolder.ItemListener() {
            @Override
            public CartShop getCurrentShop() {
                return getItem();
            }
        };

        public OrderShopViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onSetValues(CartShop shop, PositionInfo positionInfo) {
            if (shop.isDisabled()) {
                shopView.setBackgroundResource(R.color.color_f9);
            } else {
                shopView.setBackgroundColor(0xffffffff);
            }
            name.setText(shop.getName());
            total.setText("￥" + FormatUtil.parseMoney(shop.getTotalPrice()));

            tips.setText("起送价" + FormatUtil.parseMoney(ShopManager.instance().getRequire()) + "元");
            // Unlike OneItemViewHolder, this free-delivery check uses the whole cart's total from
            // Cart rather than this shop's total.
            if (ShopManager.instance().hasFree() && Cart.instance().getTotalPrice() >= ShopManager.instance().getFree()) {
                fees.setText("(您已享受免运费优惠)");
            } else {
                fees.setText("（配送费" + FormatUtil.parseMoney(ShopManager.instance().getFees()) + "元)");
            }

            if (itemAdapter == null) {
                itemAdapter = new EasyAdapter<String>(getContext(), OrderItemViewHolder.class, shop.getCartItemIdList(), itemListener);
                goodsList.setAdapter(itemAdapter);
            } else {
                // notifyDataSetChanged makes the nested ListView redraw with the new shop's ids.
                itemAdapter.setItems(shop.getCartItemIdList());
                itemAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Row for one cart item id, resolved against the current shop from the ItemListener; it needs
     * an adapter given an ItemListener and an id present in that shop's cart item map.
     */
    @LayoutId(R.layout.item_list_order_local_goods)
    public static class OrderItemViewHolder extends ItemViewHolder<String> {
        @ViewId(R.id.item)
        View itemView;
        @ViewId(R.id.photo)
        ImageView photo;
        @ViewId(R.id.name)
        TextView name;
        @ViewId(R.id.cart_goods_quantity)
        TextView quantity;
        @ViewId(R.id.price)
        TextView price;

        public OrderItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onSetValues(String item, PositionInfo positionInfo) {
            ItemListener listener = (ItemListener) getListener(ItemListener.class);
            CartShop shop = listener.getCurrentShop();
            CartItem entity = (CartItem) shop.getCartItemMap().get(item);

            if (entity.isDisabled()) {
                itemView.setBackgroundResource(R.color.color_f9);
            } else {
                itemView.setBackgroundColor(0xffffffff);
            }
            List<String> urls = entity.getImageList();
            if (urls != null && urls.size() > 0) {
                String url = ImageUtil.getUrl(urls.get(0), 120);
                Picasso.with(getContext()).
                        load(url)
                        .placeholder(R.drawable.thumbnail_loading)
                        .error(R.drawable.thumbnail_failed)
                        .noFade()
                        .into(photo);
            } else {
                Picasso.with(getContext()).
                        load(R.drawable.thunbnail_none)
                        .error(R.drawable.thumbnail_failed)
                        .into(photo);
            }
            name.setText(entity.getName());
            price.setText("￥" + FormatUtil.parseMoney(entity.getPrice()));
            quantity.setText("× " + entity.getCount());
        }

        /**
         * Supplies the shop whose cart item map the nested rows read from.
         */
        public interface ItemListener {
            CartShop getCurrentShop();
        }
    }
}
