/*
 * A shop header view showing the logo, name, tag badges, a bulletin and a horizontal category
 * strip. build picks the current category (the first one by default), loads the logo and appends
 * one badge per tag. update sets the name and bulletin and fills the strip, creating its layout
 * manager and adapter once. Tapping a category stores it as current, refreshes the strip so the
 * highlight moves, scrolls it and forwards the choice to ShopHeaderListener. The fields are bound
 * by injection, so they must be injected before build or update runs.
 */
package org.renrora.xiaohehe.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.renrora.xiaohehe.R;

import sh.diqi.core.model.entity.market.Category;
import sh.diqi.core.model.entity.market.Shop;
import sh.diqi.core.model.entity.market.Tag;

import uk.co.ribot.easyadapter.EasyRecyclerAdapter;
import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

public class ShopHeader extends RelativeLayout {

    /**
     * onDetailClicked fires from the detail view's click, and onCategoryChoosed fires after the
     * header has stored the new selection.
     */
    public interface ShopHeaderListener {
        void onDetailClicked();
        void onCategoryChoosed(Category category);
    }

    @InjectView(R.id.avatar)
    CircleImageView mAvatar;
    @InjectView(R.id.shop_name)
    public TextView mName;
    @InjectView(R.id.tag_container)
    public LinearLayout mTagLayout;
    @InjectView(R.id.board_container)
    RelativeLayout mBoardLayout;
    @InjectView(R.id.board_content)
    public MarqueeTextView mBoard;
    @InjectView(R.id.shop_tabs)
    public HotFixRecyclerView mCategoryView;

    /**
     * Holds the String.valueOf of a category's object id, which the holders compare against; it
     * stays null when none was passed and the shop has no categories.
     */
    public String mCurrentCategoryId;
    /**
     * Created lazily in update and reused on later calls.
     */
    LinearLayoutManager layoutManager;
    EasyRecyclerAdapter<Category> categoryAdapter;
    /**
     * Read at click time by both the detail and category handlers; while it is null, those events
     * go nowhere.
     */
    ShopHeaderListener listener;

    public ShopHeader(Context context) {
        super(context);
    }

    public ShopHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(ShopHeaderListener listener) {
        this.listener = listener;
    }

    /**
     * The logo and tag badges are set here, while the name, bulletin and category strip are set
     * only in update.
     */
    public void build(Shop shop, String mCurrentCategoryId) {
        if(shop == null)
            return;

        this.mCurrentCategoryId = mCurrentCategoryId;

        // A non-null id passed in is kept as is, even if no listed category has it; only a null id
        // falls back to the first category.
        if(this.mCurrentCategoryId == null && shop.getCategoryList().size() > 0) {
            this.mCurrentCategoryId = String.valueOf(shop.getCategoryList().get(0).getObjectId());
        }

        // The logo is resized to a size_shop_icon square and center-cropped, with shop_icon_bg
        // shown until it loads.
        Picasso.with(getContext())
                .load(shop.getLogo())
                .resize(getResources().getDimensionPixelSize(R.dimen.size_shop_icon),
                        getResources().getDimensionPixelSize(R.dimen.size_shop_icon))
                .centerCrop()
                .placeholder(R.drawable.shop_icon_bg)
                .into(mAvatar);

        for(Tag tag : shop.getTagList()) {
            TextView text = new TextView(getContext());
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            text.setText(tag.getKey());
            // Subtracting 0x1000000 from a color with no alpha byte wraps it to full opacity:
            // 0x00FF7026 becomes 0xFFFF7026 as an int.
            text.setTextColor(tag.getColor() - 0x1000000);
            text.setGravity(Gravity.CENTER);
            // The badge has a transparent fill, a 4 px corner radius and a 1 px border in the tag
            // color.
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0);
            bg.setCornerRadius(4);
            bg.setStroke(1, tag.getColor() - 0x1000000);
            text.setBackgroundDrawable(bg);
            // Each badge is a 15 dp square with a 5 dp right margin; at density 2.0 that is 30 px
            // with a 10 px gap.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(size, size);
            p.setMargins(0, 0, margin, 0);
            mTagLayout.addView(text, p);
        }
    }

    public void update(Shop shop) {
        if(shop == null)
            return;

        mName.setText(shop.getName());

        // An empty or null bulletin hides the whole board container rather than showing blank
        // text.
        if(TextUtils.isEmpty(shop.getBulletin())) {
            mBoardLayout.setVisibility(GONE);
        } else {
            mBoardLayout.setVisibility(VISIBLE);
            mBoard.setText("  " + shop.getBulletin());
        }

        if(shop.getCategoryList().size() > 0) {
            mCategoryView.setVisibility(VISIBLE);

            // The layout manager is horizontal so the categories scroll sideways as one strip.
            if(layoutManager == null) {
                layoutManager = new LinearLayoutManager(getContext());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            }
            mCategoryView.setLayoutManager(layoutManager);

            // The adapter is created and attached once, with categoryListener; later updates only
            // swap items and notify.
            if(categoryAdapter == null) {
                categoryAdapter = new EasyRecyclerAdapter<>(getContext(),
                        CategoryViewHolder.class,
                        categoryListener);
                mCategoryView.setAdapter(categoryAdapter);
            }

            categoryAdapter.setItems(shop.getCategoryList());
            categoryAdapter.notifyDataSetChanged();
        } else {
            mCategoryView.setVisibility(GONE);
        }
    }

    /**
     * Every holder reaches this object through getListener, so it is the single store of the
     * current selection.
     */
    CategoryViewHolder.CategoryListener categoryListener = new
            CategoryViewHolder.CategoryListener() {
                @Override
                public void onCategoryChoosed(Category category, PositionInfo positionInfo) {
                    mCurrentCategoryId = String.valueOf(category.getObjectId());

                    // A full refresh re-runs onSetValues on the bound items, so the old highlight
                    // clears and the new one shows.
                    mCategoryView.getAdapter().notifyDataSetChanged();
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mCategoryView.getLayoutManager();
                    // Scroll the chosen category towards the middle of the screen
                    int offset = getResources().getDisplayMetrics().widthPixels/2 - 25;
                    // The offset is measured from the start edge: on a 1080 px wide screen, 1080/2
                    // - 25 = 515 px, so the item starts just left of the middle.
                    linearLayoutManager.scrollToPositionWithOffset(positionInfo.getPosition(), offset);

                    // Outside code is told only after the selection and scroll are updated.
                    if(null != listener)
                        listener.onCategoryChoosed(category);
                }

                @Override
                public String getCurrentCategoryId() {
                    return mCurrentCategoryId;
                }
            };

    /**
     * Renders one category name with an indicator, styled by whether its id matches the listener's
     * current id.
     */
    @LayoutId(R.layout.item_list_category_h)
    public static class CategoryViewHolder extends ItemViewHolder<Category> {
        @ViewId(R.id.name)
        TextView nameView;
        @ViewId(R.id.indicator)
        View indicator;

        /**
         * Stored on each bind, so a click reports the position of the item currently shown, not
         * the one this holder was first bound to.
         */
        PositionInfo position;

        public CategoryViewHolder(View view) {
            super(view);
        }

        public CategoryViewHolder(View view, Category item) {
            super(view, item);
        }

        @Override
        public void onSetValues(Category category, PositionInfo positionInfo) {
            nameView.setText(category.getName());

            // Without a listener, the colors and indicator are left as they were.
            CategoryListener listener = getListener(CategoryListener.class);
            if(listener != null) {
                // Comparing in this order tolerates a null current id.
                if(String.valueOf(category.getObjectId()).equals(listener.getCurrentCategoryId())){
                    // The selected item is orange with a visible indicator; the others are grey
                    // with the indicator INVISIBLE, which keeps its space so item sizes stay the
                    // same.
                    nameView.setTextColor(0xFFFF7026);
                    indicator.setVisibility(VISIBLE);
                } else {
                    nameView.setTextColor(0xFF999999);
                    indicator.setVisibility(View.INVISIBLE);
                }
            }

            position = positionInfo;
        }

        @Override
        public void onSetListeners() {
            // The handler is set once per holder and reads getItem and position at click time, so
            // a recycled holder reports its current item.
            super.onSetListeners();

            nameView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    CategoryListener listener = getListener(CategoryListener.class);
                    if(listener != null) {
                        listener.onCategoryChoosed(getItem(), position);
                    }
                }
            });
        }

        /**
         * Lets each holder read the selection and report taps without holding a reference to
         * ShopHeader.
         */
        public interface CategoryListener {
            void onCategoryChoosed(Category category, PositionInfo positionInfo);
            String getCurrentCategoryId();
        }
    }
}
