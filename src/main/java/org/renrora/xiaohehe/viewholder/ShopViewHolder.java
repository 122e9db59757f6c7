/*
 * Binds one shop row in a shop list. The logo loads asynchronously into a fixed square, and the
 * tag list becomes a row of small outlined badges rebuilt on each bind. A status banner appears
 * only for the two status cases checked at the end. The badge container is reused as rows recycle,
 * so its children are replaced rather than updated.
 */
package org.renrora.xiaohehe.viewholder;

import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.renrora.xiaohehe.R;

import sh.diqi.core.model.entity.market.Shop;
import sh.diqi.core.model.entity.market.Tag;

import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

@LayoutId(R.layout.item_list_shop)
public class ShopViewHolder extends ItemViewHolder<Shop> {
    @ViewId(R.id.shop_icon)
    ImageView icon;

    @ViewId(R.id.shop_name)
    TextView name;

    @ViewId(R.id.shop_tags)
    LinearLayout tags;
    
    @ViewId(R.id.shop_intro)
    TextView intro;

    @ViewId(R.id.shop_status_layout)
    RelativeLayout statusLayout;
    
    @ViewId(R.id.shop_status)
    TextView status;

    @ViewId(R.id.shop_status_top)
    View statusTop;

    @ViewId(R.id.shop_status_bottom)
    View statusBottom;

    public ShopViewHolder(View convertView) {
        super(convertView);
    }

    public ShopViewHolder(View convertView, Shop items) {
        super(convertView, items);
    }

    @Override
    public void onSetValues(Shop shop, PositionInfo positionInfo) {
        // Picasso scales the logo to the square size_shop_icon dimension and center-crops it. It
        // shows a loading thumbnail while the load runs and a failure thumbnail if the load fails.
        Picasso
                .with(getContext())
                .load(shop.getLogo())
                .resize(getContext().getResources().getDimensionPixelSize(R.dimen.size_shop_icon), getContext().getResources().getDimensionPixelSize(R.dimen.size_shop_icon))
                .centerCrop()
                .placeholder(R.drawable.thumbnail_loading)
                .error(R.drawable.thumbnail_failed)
                .into(icon);
        
        name.setText(shop.getName());

        // Old badges are removed before new ones are added; otherwise a recycled row would pile up
        // badges from earlier shops.
        if (shop.getTagList().size() > 0) {
            tags.setVisibility(View.VISIBLE);
            tags.removeAllViews();

            for (Tag tag : shop.getTagList()) {
                TextView view = new TextView(getContext());
                view.setText(tag.getKey());
                // Adding 0xFF000000 fills the alpha byte when the tag colour holds only RGB. For
                // example, 0x3399FF becomes 0xFF3399FF, so the text and the stroke are opaque.
                view.setTextColor(tag.getColor() + 0xFF000000);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                view.setGravity(Gravity.CENTER);

                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(0x00000000);
                drawable.setCornerRadius(4);
                drawable.setStroke(1, tag.getColor() + 0xFF000000);
                view.setBackgroundDrawable(drawable);

                int size, margin;

                // Each badge is a 15dp square with a 5dp gap on its right, converted to pixels
                // with the display density. At density 2 that gives 30px squares with 10px gaps.
                size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getContext().getResources().getDisplayMetrics());
                margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());

                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(size, size);
                parms.setMargins(0, 0, margin, 0);
                
                tags.addView(view, parms);
            }
        } else {
            // INVISIBLE rather than GONE keeps the space the badge row takes in the layout. Badges
            // from the previous bind stay as children but are not drawn.
            tags.setVisibility(View.INVISIBLE);
        }
        
        intro.setText(shop.getDesc());

        // The first label needs both isPreparingOpen and status 3, so a preparing shop with any
        // other status falls through to the status 0 check. Status 0 shows the second label with
        // text and both bars in the same orange. Every other case hides the banner.
        if (shop.isPreparingOpen() && shop.getStatus() == 3) {
            statusLayout.setVisibility(View.VISIBLE);
            status.setText("筹备中");
            status.setTextColor(0xFF999999);
            statusTop.setBackgroundColor(0xFF999999);
            statusBottom.setBackgroundColor(0xFF999999);
        } else if (shop.getStatus() == 0) {
            statusLayout.setVisibility(View.VISIBLE);
            status.setText("休息中");
            status.setTextColor(0xFFFF7026);
            statusTop.setBackgroundColor(0xFFFF7026);
            statusBottom.setBackgroundColor(0xFFFF7026);
        } else {
            statusLayout.setVisibility(View.GONE);
        }
    }
}
