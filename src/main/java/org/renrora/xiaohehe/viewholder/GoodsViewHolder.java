/*
 * Binds one product row in a list: thumbnail, name, stock count, a purchase-limit tag, the current
 * price with a struck-through original price, and a buy button. The button's state is decided
 * first by the global shop status from ShopManager and then by the item's stock. Buy clicks log an
 * analytics event. Both buy clicks and row clicks go to ItemListener, which GoodsGridViewHolder
 * uses as well.
 */
package org.renrora.xiaohehe.viewholder;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.util.FormatUtil;
import org.renrora.xiaohehe.util.ImageUtil;
import org.renrora.xiaohehe.widget.GoodsTagView;
import org.renrora.xiaohehe.widget.TagListView;

import sh.diqi.core.manager.ShopManager;
import sh.diqi.core.model.entity.market.Item;
import sh.diqi.core.model.entity.market.Tag;

import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

@LayoutId(R.layout.item_list_good)
public class GoodsViewHolder extends ItemViewHolder<Item> {

    @ViewId(R.id.good_image)
    ImageView imageView;
    @ViewId(R.id.good_name)
    TextView nameText;
    @ViewId(R.id.good_stock)
    TextView stockText;
    @ViewId(R.id.good_labels)
    TagListView tagListView;
    @ViewId(R.id.price_actual)
    TextView priceText;
    @ViewId(R.id.price_origin)
    TextView originPriceText;
    @ViewId(R.id.good_buy)
    Button buyButton;

    public GoodsViewHolder(View view) {
        super(view);
    }

    public GoodsViewHolder(View view, Item item) {
        super(view, item);
    }

    @Override
    public void onSetValues(final Item item, PositionInfo positionInfo) {
        // Same image request as the grid tile, but resized and cropped to the size_thumbnail_90
        // dimension.
        if (item.getImageList().size() > 0) {
            String thumbnailURL = (String) item.getImageList().get(0);
            thumbnailURL = ImageUtil.getUrl(thumbnailURL, 160);
            Picasso.with(getContext()).load(thumbnailURL)
                    .resize(getContext().getResources().getDimensionPixelSize(R.dimen.size_thumbnail_90), getContext().getResources().getDimensionPixelSize(R.dimen.size_thumbnail_90)).centerCrop()
                    .placeholder(R.drawable.thumbnail_loading).error(R.drawable.thumbnail_failed)
                    .into(imageView);
        } else {
            Picasso.with(getContext()).load(R.drawable.thunbnail_none).into(imageView);
        }

        String name = item.getName();
        if (!TextUtils.isEmpty(name)) {
            nameText.setText(name);
        } else {
            nameText.setText("");
        }

        // Hidden with GONE at zero or below; a stock of 5 shows "库存:5".
        int stock = item.getStock();
        if (stock <= 0) {
            stockText.setVisibility(View.GONE);
        } else {
            stockText.setVisibility(View.VISIBLE);
            stockText.setText("库存:" + stock);
        }

        // Any non-zero limit, negative included, builds a fresh one-element tag list in the strong
        // colour on every bind.
        if (item.getLimit() != 0) {
            tagListView.setVisibility(View.VISIBLE);
            List tagViews = new ArrayList();
            Tag tag = new Tag();
            tag.setKey("限购数量:" + item.getLimit());
            tag.setColor(getContext().getResources().getColor(R.color.strong));
            tagViews.add(new GoodsTagView(tag));
            tagListView.setTags(tagViews);

        } else {
            tagListView.setVisibility(View.INVISIBLE);
        }

        priceText.setText("￥" + FormatUtil.parseDouble(item.getPrice()));
        // Exact double comparison: the original price shows, struck through, whenever it differs
        // from the price by any amount.
        if (item.getOrigin() != item.getPrice()) {
            originPriceText.setVisibility(View.VISIBLE);
            originPriceText.setText("￥" + FormatUtil.parseDouble(item.getOrigin()));
            originPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            originPriceText.setVisibility(View.INVISIBLE);
        }

        // Status 2 from ShopManager wins over stock; unlike the grid tile, this tests the global
        // shop status, not the item's own shop.
        if (ShopManager.instance().getShopStatus() == 2) {
            buyButton.setText("休息中");
            buyButton.setEnabled(false);
        } else if (item.getStock() <= 0) {
            buyButton.setText("售完");
            buyButton.setEnabled(false);
        } else {
            buyButton.setText("购买");
            buyButton.setEnabled(true);
        }
        // Turned off so that the focusable button does not stop the row from receiving clicks.
        buyButton.setFocusable(false);
        buyButton.setFocusableInTouchMode(false);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("page", "listing");
                MobclickAgent.onEvent(getContext(), "plus_clicked", map);
                ItemListener listener = getListener(ItemListener.class);
                if (listener != null) {
                    listener.onBuyButtonClicked(getItem(), imageView);
                }
            }
        });
        // The row click is set on the root view, and the buy button's own listener handles taps on
        // the button.
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ItemListener listener = getListener(ItemListener.class);
                if (listener != null) {
                    listener.onItemClicked(getItem());
                }
            }
        });
    }

    /**
     * Implemented by the screen's owner to open an item or add it; the image view is passed along
     * with buy clicks.
     */
    public interface ItemListener {
        public void onItemClicked(Item item);

        public void onBuyButtonClicked(Item item, ImageView imageView);
    }
}
