/*
 * Binds one product tile in a grid: thumbnail, name, price, and a buy button whose label and
 * enabled state come from the item's stock or status and from its shop's state. Buy clicks log a
 * "plus_clicked" analytics event with page "listing", then call GoodsViewHolder.ItemListener, so
 * grid tiles and list rows share one listener type.
 */
package org.renrora.xiaohehe.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.util.FormatUtil;
import org.renrora.xiaohehe.util.ImageUtil;

import sh.diqi.core.model.entity.market.Item;

import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

@LayoutId(R.layout.item_grid_goods)
public class GoodsGridViewHolder extends ItemViewHolder<Item> {

    @ViewId(R.id.good_image)
    ImageView imageView;
    @ViewId(R.id.good_name)
    TextView nameText;
    @ViewId(R.id.price_actual)
    TextView priceText;
    @ViewId(R.id.buy)
    Button buyButton;

    public GoodsGridViewHolder(View view) {
        super(view);
    }

    public GoodsGridViewHolder(View view, Item item) {
        super(view, item);
    }

    @Override
    public void onSetValues(final Item item, PositionInfo positionInfo) {
        // The first image is requested through ImageUtil.getUrl with 160, then resized and
        // centre-cropped to a square of the size_thumbnail dimension.
        if (item.getImageList().size() > 0) {
            String thumbnailURL = (String) item.getImageList().get(0);
            thumbnailURL = ImageUtil.getUrl(thumbnailURL, 160);
            Picasso.with(getContext()).load(thumbnailURL)
                    .resize(getContext().getResources().getDimensionPixelSize(R.dimen.size_thumbnail), getContext().getResources().getDimensionPixelSize(R.dimen.size_thumbnail)).centerCrop()
                    .placeholder(R.drawable.thumbnail_loading).error(R.drawable.thumbnail_failed)
                    .into(imageView);
        } else {
            Picasso.with(getContext()).load(R.drawable.thunbnail_none).into(imageView);
        }

        String name = item.getName();
        // An empty name still sets "" so a recycled tile does not keep an old name.
        if (!TextUtils.isEmpty(name)) {
            nameText.setText(name);
        } else {
            nameText.setText("");
        }

        priceText.setText("￥" + FormatUtil.parseDouble(item.getPrice()));

        // Checked in order: with no shop, stock decides; a preparing shop with status 3 shows not
        // opened; shop status 0 shows resting; otherwise the item's status, not its stock,
        // decides. With shop status 1 and item status 0, the tile shows sold out even if stock
        // remains.
        if (item.getShop() == null) {
            if (item.getStock() <= 0) {
                buyButton.setText("售完");
                buyButton.setEnabled(false);
            } else {
                buyButton.setText("购买");
                buyButton.setEnabled(true);
            }
        } else if (item.getShop().isPreparingOpen() && item.getShop().getStatus() == 3) {
            buyButton.setText("未开通");
            buyButton.setEnabled(false);
        } else if (item.getShop().getStatus() == 0) {
            buyButton.setText("休息中");
            buyButton.setEnabled(false);
        } else {
            if (item.getStatus() <= 0) {
                buyButton.setText("售完");
                buyButton.setEnabled(false);
            } else {
                buyButton.setText("购买");
                buyButton.setEnabled(true);
            }
        }
        // A focusable button inside an adapter row would keep the row itself from getting item
        // clicks, so focus is turned off.
        buyButton.setFocusable(false);
        buyButton.setFocusableInTouchMode(false);
        // Reads getItem() at click time rather than the bound parameter.
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("page", "listing");
                MobclickAgent.onEvent(getContext(), "plus_clicked", map);

                GoodsViewHolder.ItemListener listener = getListener(GoodsViewHolder.ItemListener.class);
                if (listener != null) {
                    listener.onBuyButtonClicked(getItem(), imageView);
                }
            }
        });
    }
}
