/*
 * Binds one category row in a side list: its name, an optional superscript image loaded by URL,
 * and a selected or unselected style. The style is chosen by comparing the category's object id
 * with the value the CategoryListener reports as current. Row clicks report the adapter position
 * to that listener. Both the styling and the click handler are set only when the adapter supplies
 * a CategoryListener.
 */
package org.renrora.xiaohehe.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import org.renrora.xiaohehe.R;

import sh.diqi.core.model.entity.market.Category;

import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

@LayoutId(R.layout.item_list_category)
public class CategoryViewHolder extends ItemViewHolder<Category> {

    @ViewId(R.id.name)
    TextView nameText;
    @ViewId(R.id.indicator)
    View indicatorView;
    @ViewId(R.id.ivSuperscript)
    ImageView superscriptView;
    @ViewId(R.id.category_bottom_divider)
    View bottomDividerView;

    public CategoryViewHolder(View view) {
        super(view);
    }

    @Override
    public void onSetValues(Category Category, final PositionInfo positionInfo) {
        nameText.setText(Category.getName());

        // An empty or null superscript hides the image with GONE; a failed load shows a
        // transparent drawable.
        if (!TextUtils.isEmpty(Category.getSuperscript())) {
            superscriptView.setVisibility(View.VISIBLE);
            Picasso.with(getContext()).load(Category.getSuperscript()).placeholder(R.drawable.transparent)
                    .error(R.drawable.transparent).into(superscriptView);
        } else {
            superscriptView.setVisibility(View.GONE);
        }

        final CategoryListener onCategoryCheckedListener = getListener(CategoryListener.class);
        if (onCategoryCheckedListener != null) {
            int currentCategoryName = onCategoryCheckedListener.getCurrentCategoryName();
            // A match gives highlight-coloured text on white with the indicator and divider shown;
            // otherwise grey text on a transparent background, with both views hidden but still
            // taking space.
            if (Category.getObjectId() == currentCategoryName) {
                nameText.setTextColor(0xfff54735);
                nameText.setBackgroundColor(Color.WHITE);
                indicatorView.setVisibility(View.VISIBLE);
                bottomDividerView.setVisibility(View.VISIBLE);
            } else {
                nameText.setTextColor(0xff999999);
                nameText.setBackgroundColor(0x00000000);
                indicatorView.setVisibility(View.INVISIBLE);
                bottomDividerView.setVisibility(View.INVISIBLE);
            }

            // Set again on every bind, so a recycled row reports the position it currently holds.
            getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCategoryCheckedListener.onItemClicked(positionInfo.getPosition());
                }
            });
        }
    }

    /**
     * Supplies the current selection for styling and receives clicked positions.
     */
    public interface CategoryListener {
        public int getCurrentCategoryName();

        public void onItemClicked(int position);
    }
}
