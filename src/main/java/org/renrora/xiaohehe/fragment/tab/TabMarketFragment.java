/*
 * Runs a shop's market tab: a list of top-level categories, plus a second list that shows either a
 * paged item list or a three-column grid of subcategories. Categories come from ShopManager, while
 * items and subcategories are requested through TabMarketPresenter, which answers through the
 * ITabMarketView callbacks. mTabModes records each category's mode. chooseCategory sets the
 * current category, refreshMarket installs the adapter and layout manager for that mode, and
 * refreshList clears the data and requests new data, in that order, because refreshList uses the
 * adapter refreshMarket created. SettingManager flags drive the notice icon's frame animation and
 * its rotation. The fragment also shrinks the header on scroll and tracks the views used by the
 * buy animation.
 */
package org.renrora.xiaohehe.fragment.tab;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.activity.BulletinActivity;
import org.renrora.xiaohehe.activity.LocationActivity;
import org.renrora.xiaohehe.activity.MarketActivity;
import org.renrora.xiaohehe.activity.SearchActivity;
import org.renrora.xiaohehe.manager.AnimationManager;
import org.renrora.xiaohehe.viewholder.CategoryViewHolder;
import org.renrora.xiaohehe.viewholder.GoodsViewHolder;
import org.renrora.xiaohehe.viewholder.MultiCategoriesAdapter;
import org.renrora.xiaohehe.widget.MarketCoordinatorLayout;

import sh.diqi.core.event.Events;
import sh.diqi.core.manager.SettingManager;
import sh.diqi.core.manager.ShopManager;
import sh.diqi.core.model.entity.cart.Cart;
import sh.diqi.core.model.entity.market.Category;
import sh.diqi.core.model.entity.market.Item;
import sh.diqi.core.presenter.impl.TabMarketPresenter;
import sh.diqi.core.ui.view.ITabMarketView;
import sh.diqi.core.util.DensityUtil;

import uk.co.ribot.easyadapter.EasyRecyclerAdapter;

public class TabMarketFragment extends TabFragment implements
        AnimationManager.BuyAnimationManager.OnAnimationListener, ITabMarketView {

    private static final int ITEMS_MODE = 1;
    /**
     * Sentinel for mCurrentSecondCategory meaning items are fetched by the top-level category.
     */
    private static final int NO_SELECT_SECOND_CAT = -1;
    private static final int CATEGORIES_MODE = 2;
    /**
     * Page size for item requests. A page that arrives with exactly this many new rows re-enables
     * paging.
     */
    private static final int SIZE = 10;
    /**
     * Number of unseen rows left below the last visible one at or under which the next page is
     * requested.
     */
    private static final int THRESHOLD = 2;

    @InjectView(R.id.market_layout)
    MarketCoordinatorLayout mMarketCoordinatorLayout;
    @InjectView(R.id.app_bar)
    View mAppBarLayout;
    @InjectView(R.id.rl_search)
    RelativeLayout mRlSearch;
    @InjectView(R.id.divider)
    View mDivider;
    @InjectView(R.id.nav_right_image_button)
    ImageView mIvSearch;
    @InjectView(R.id.iv_notice)
    ImageView mIvNotice;
    @InjectView(R.id.shop_image)
    ImageView mImageShopStatus;
    @InjectView(R.id.title_shop_status)
    TextView mTitleShopStatus;
    @InjectView(R.id.nav_shop_status)
    TextView mNavShopStatus;
    @InjectView(R.id.title_shop_name)
    TextView mTitleShopName;
    @InjectView(R.id.title_shop_address)
    TextView mTitleShopAddress;
    @InjectView(R.id.empty_hint)
    View mEmptyHint;
    @InjectView(R.id.category_list)
    RecyclerView mCategoryListView;
    @InjectView(R.id.item_container)
    RelativeLayout mItemContainer;
    @InjectView(R.id.item_layout)
    RecyclerView mMarketListView;
    @InjectView(R.id.list_empty)
    TextView mItemEmptyHint;
    @InjectView(R.id.bulletin)
    TextView mBulletin;
    @InjectView(R.id.nav_back_button)
    TextView mNavShopName;
    @InjectView(R.id.target)
    View mTarget;
    @InjectView(R.id.empty)
    View mEmptyView;
    /**
     * Keys are category object ids as strings; + "" and String.valueOf give the same key for an
     * int. Entries are written only in updateCategory, refreshTabModes and the subcategory
     * listener, and are read only after isTangShop has returned true.
     */
    Map<String, Integer> mTabModes = new HashMap<String, Integer>();
    /**
     * Object id of the selected top-level category, not a list index. It is saved and restored
     * with the instance state.
     */
    int mCurrentCategory;
    /**
     * Object id picked in the subcategory grid, or NO_SELECT_SECOND_CAT. chooseCategory resets it
     * on every valid call.
     */
    int mCurrentSecondCategory = NO_SELECT_SECOND_CAT;
    /**
     * Shop id the current selection belongs to. When the shop id changes, updateCategory forces
     * the first category.
     */
    String mCurrentShop;
    EasyRecyclerAdapter<Category> mCategoryAdapter;
    LinearLayoutManager mItemLayoutManager;
    /**
     * Image views added to mItemContainer by buy animations. Each is removed in onAnimationEnd, or
     * in onStart if its end callback was skipped.
     */
    List<View> mAnimationViewList = new ArrayList<>();
    EasyRecyclerAdapter<Item> mItemAdapter;
    private TabMarketPresenter mTabMarketPresenter;

    /**
     * True while a first page is outstanding, so dataFetched replaces mItemList instead of
     * appending to it.
     */
    private boolean isRefreshing = false;
    List<Category> mCategoryList = new ArrayList();
    /**
     * While true, scrolling requests no further page. It starts true and is cleared only when a
     * full page arrives or a next-page request fails.
     */
    private boolean isLoading = true;
    /**
     * Item count recorded when the last full page arrived.
     */
    private int mPreviousTotal;
    List<Item> mItemList = new ArrayList<>();
    List<Category> mMultiCategories = new ArrayList<>();
    MultiCategoriesAdapter mMultiCategoriesAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_market;
    }

    @OnClick({ R.id.nav_right_image_button, R.id.rl_search })
    void onSearchBtnClicked() {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        intent.putExtra("search_target", "target_item");
        intent.putExtra("search_value",ShopManager.instance().getShopId());
        startActivity(intent);
    }

    @OnClick(R.id.shop_info_container)
    void onBulletinClicked() {
        goToShopInfo();
    }

    @OnClick(R.id.iv_notice)
    void onNoticeClicked() {

        if (!SettingManager.getInstance().shouldNoticeSide()) {
            goToShopInfo();
        }
        if (SettingManager.getInstance().shouldAnimationStart()) {
            SettingManager.getInstance().updateAnimationStatus(false);

        } else if (SettingManager.getInstance().shouldNoticeSide()) {
            SettingManager.getInstance().updateNoticeLocation(false);
        }

        refreshNotice();

    }

    /**
     * Clears the animation flag before leaving, so the icon stops animating on return. A bulletin
     * or description that is empty after trimming is replaced by a fixed placeholder text.
     */
    private void goToShopInfo() {

        if (SettingManager.getInstance().shouldAnimationStart()) {
            SettingManager.getInstance().updateAnimationStatus(false);


        }

        Intent intent = new Intent(getContext(), BulletinActivity.class);
        String bulletin = ShopManager.instance().getBulletin().trim();
        String desc = ShopManager.instance().getDesc().trim();
        intent.putExtra("description", desc.length() == 0 ? "暂无店铺简介" : desc);
        intent.putExtra("bulletin", bulletin.length() == 0 ? "暂无公告" : bulletin);
        startActivity(intent);
    }

    @OnClick({ R.id.nav_back_container, R.id.nav_back_button, R.id.nav_bar })
    public void onNavBackClicked() {
        Intent intent = new Intent(getActivity(), LocationActivity.class);
        intent.putExtra("arg", 1);
        startActivity(intent);
    }

    @OnClick(R.id.reload)
    void onReloadButtonClicked() {
        mEmptyView.setVisibility(View.INVISIBLE);
        refreshMarket();
        refreshList();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so EventRefreshMarket is delivered for the
        // fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start re-reads categories and shop info. It then drops buy-animation views whose
        // end callback was skipped: onAnimationEnd removes nothing while the fragment is not
        // visible.
        updateCategory();
        updateShopInfo();

        for (View view : mAnimationViewList) {
            mItemContainer.removeView(view);
        }
        mAnimationViewList.clear();
    }

    /**
     * Status 1 shows the open image, text and background, and status 2 shows the closed ones. Any
     * other status leaves the status views as they were.
     */
    private void updateShopInfo() {
        if (ShopManager.instance().getShopName() != null) {
            mNavShopName.setText(ShopManager.instance().getShopName());
        }
        String bulletin = ShopManager.instance().getBulletin().trim();
        mBulletin.setText(bulletin.length() == 0 ? "暂无公告" : bulletin);
        mTitleShopName.setText(ShopManager.instance().getShopName());
        mTitleShopAddress.setText(
           ShopManager.instance().getShopAddress());
        if (ShopManager.instance().getShopStatus() == 1) {
            mImageShopStatus.setImageResource(R.drawable.shop_open);
            mTitleShopStatus.setText("营业中");
            mTitleShopStatus.setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.bg_shop_open));
            mNavShopStatus.setText("营业中");
            mNavShopStatus.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_shop_open));
        } else if (ShopManager.instance().getShopStatus() == 2) {
            mImageShopStatus.setImageResource(R.drawable.shop_close);
            mTitleShopStatus.setText("休息中");
            mTitleShopStatus.setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.bg_shop_close));
            mNavShopStatus.setText("休息中");
            mNavShopStatus.setBackgroundDrawable(
                    getResources().getDrawable(R.drawable.bg_shop_close));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus finds this handler by its name and event type. It repeats the refresh done in
     * onStart.
     */
    public void onEvent(Events.EventRefreshMarket event) {
        updateCategory();
        updateShopInfo();
    }

    // Shops whose id starts with "fdj:" support the second-level category mode
    private boolean isTangShop() {
        return ShopManager.instance().getShopId().startsWith("fdj:");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the shop and category, so updateCategory can keep the same selection after
        // recreation instead of jumping to the first category.
        if (savedInstanceState != null) {
            mCurrentShop = savedInstanceState.getString("shop");
            mCurrentCategory = savedInstanceState.getInt("category");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("shop", mCurrentShop);
        outState.putInt("category", mCurrentCategory);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // The presenter must exist before any refresh call, because refreshList and getListData
        // call it.
        mTabMarketPresenter = new TabMarketPresenter(this);
        // The adapter wraps mCategoryList itself, so updateCategory's clear and addAll are shown
        // once chooseCategory calls notifyDataSetChanged.
        mCategoryAdapter = new EasyRecyclerAdapter<>(getActivity(),
                                                     CategoryViewHolder.class,
                                                     mCategoryList,
                                                     mCategoryListener);
        mCategoryListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mCategoryListView.setAdapter(mCategoryAdapter);
        mMarketCoordinatorLayout.setOnMarketTitleScrollListener(
                new MarketCoordinatorLayout.OnNestedScrollListener() {
                    @Override
                    public void onNestedScroll(int dy) {
                        // Shrink the search bar as the app bar collapses
                        float percentage = (216 - Math.abs(mAppBarLayout.getY())) / 216f;

                        float searchHeight = percentage * DensityUtil.dip2px(getContext(), 44);
                        AppBarLayout.LayoutParams params =
                                new AppBarLayout.LayoutParams(-1, (int) searchHeight);
                        mRlSearch.setLayoutParams(params);
                        mRlSearch.requestLayout();
                        // With dy < 0, a visible nav bar is hidden and the divider shown unless
                        // the app bar's y equals minus the nav bar's y. With dy > 0 and that exact
                        // equality, the nav bar comes back, the divider goes, and the search icon
                        // plays its scale animation.
                        if (dy < 0 && mNavBar.getVisibility() == View.VISIBLE &&
                                mAppBarLayout.getY() != -mNavBar.getY()) {
                            mNavBar.setVisibility(View.INVISIBLE);
                            mDivider.setVisibility(View.VISIBLE);

                        } else if (dy > 0 && mNavBar.getVisibility() == View.INVISIBLE &&
                                mAppBarLayout.getY() == -mNavBar.getY()) {
                            mNavBar.setVisibility(View.VISIBLE);
                            mDivider.setVisibility(View.GONE);
                            Animation animation = AnimationUtils.loadAnimation(getContext(),
                                                                               R.anim.scale_market_search);
                            mIvSearch.startAnimation(animation);
                            // The first time the nav bar reappears with neither flag set, the
                            // notice moves to the side, and refreshNotice rotates the icon to 55
                            // degrees.
                            if (!SettingManager.getInstance().shouldAnimationStart() &&
                                    !SettingManager.getInstance().shouldNoticeSide()) {
                                SettingManager.getInstance().updateNoticeLocation(true);

                                refreshNotice();
                            }
                        }
                    }
                });

    }

    private void refreshMarket() {

        // Only shops that pass isTangShop use per-category modes; every other shop always shows
        // the item list.
        if (isTangShop()) {
            switch (mTabModes.get(mCurrentCategory + "")) {
                case ITEMS_MODE:
                    refreshItemsMode();
                    break;
                case CATEGORIES_MODE:
                    refreshCategoriesMode();
                    break;
            }
        } else {
            refreshItemsMode();
        }
    }

    private void refreshItemsMode() {
        // A new adapter is built on each call, but over the shared mItemList, so the loaded rows
        // survive until refreshList clears them.
        mItemAdapter = new EasyRecyclerAdapter<>(getActivity(),
                                                 GoodsViewHolder.class,
                                                 mItemList,
                                                 mItemListener);
        final LinearLayoutManager itemLayoutManager = new LinearLayoutManager(getContext());
        mMarketListView.setLayoutManager(itemLayoutManager);
        mMarketListView.setAdapter(mItemAdapter);
        mMarketListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Load the next page when the end of the item list comes near
                if (!isTangShop() || mTabModes.get(mCurrentCategory + "") != CATEGORIES_MODE) {
                    int visibleItemCount = mMarketListView.getChildCount();
                    int totalItemCount = itemLayoutManager.getItemCount();
                    int firstVisibleItem = itemLayoutManager.findFirstVisibleItemPosition();

                    // Trace: refreshList sets mPreviousTotal to 0 and isLoading to true. A first
                    // page of 10 makes 10 - 0 == SIZE, so isLoading becomes false and
                    // mPreviousTotal becomes 10. A page with fewer than SIZE rows never meets this
                    // test, so isLoading stays true and paging stops at the end of the data.
                    if (isLoading && totalItemCount - mPreviousTotal == SIZE) {
                        isLoading = false;
                        mPreviousTotal = totalItemCount;
                    }
                    // Example: 10 rows, 6 visible, first visible at 2 gives 10 - 6 - 2 = 2 <=
                    // THRESHOLD, so rows 10 to 19 are requested. isLoading is set right after the
                    // request, so later scroll events send no duplicate request.
                    if (!isLoading && (totalItemCount - visibleItemCount - firstVisibleItem <=
                            THRESHOLD)) {
                        getListData(totalItemCount, SIZE);
                        isLoading = true;
                    }
                }
            }
        });
    }

    private void refreshCategoriesMode() {
        // Three-column grid. Rows whose adapter view type is 1 span all three columns, and every
        // other row takes one cell.
        mMultiCategoriesAdapter = new MultiCategoriesAdapter(getActivity(),
                                                             mMultiCategories,
                                                             mMultiCategoriesListener);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int span = 1;
                switch (mMultiCategoriesAdapter.getItemViewType(position)) {
                    case 1:
                        span = 3;
                        break;
                    default:
                        break;
                }
                return span;
            }
        });
        mMarketListView.setLayoutManager(manager);
        mMarketListView.setAdapter(mMultiCategoriesAdapter);

    }

    public MultiCategoriesAdapter.OnCategoriesClickListener mMultiCategoriesListener =
            new MultiCategoriesAdapter.OnCategoriesClickListener() {
                @Override
                public void onCategoriesClick(Category category) {
                    mTabModes.put(mCurrentCategory + "", ITEMS_MODE);
                    mCurrentSecondCategory = category.getObjectId();
                    refreshMarket();
                    refreshList();
                }
            };

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the notice flags, which may have changed on another screen.
        refreshNotice();
    }

    private void refreshNotice() {
        // The icon's drawable must be an AnimationDrawable for this cast to succeed. After a stop,
        // the drawable is replaced with the frame resource.
        AnimationDrawable animationDrawable = (AnimationDrawable) mIvNotice.getDrawable();
        if (SettingManager.getInstance().shouldAnimationStart()) {
            if (!animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        } else {
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
                mIvNotice.setImageDrawable(getResources().getDrawable(R.drawable.shop_notice_frame));
            }
        }


        // The animator runs 0 to 55 degrees over 300 ms by default. The pivot is the icon's
        // bottom-right corner.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 55);
        animator.setDuration(300);

        float rotation = mIvNotice.getRotation();

        mIvNotice.setPivotX(mIvNotice.getWidth());
        mIvNotice.setPivotY(mIvNotice.getHeight());
        // Rotates out to 55 only when the notice is at the side, not animating and at 0. It
        // rotates back only when it is exactly at 55 and the side flag is off. In every other case
        // the animator still starts but has no listener, so nothing moves.
        if (SettingManager.getInstance().shouldNoticeSide() && !animationDrawable.isRunning()
                && rotation == 0f) {

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    mIvNotice.setRotation(value);
                }
            });
        } else if (!SettingManager.getInstance().shouldNoticeSide() && rotation == 55f) {
            animator = ValueAnimator.ofFloat(55, 0);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    mIvNotice.setRotation(value);
                }
            });
        }
        animator.start();


    }

    @Override
    protected int getTitleColor() {
        return 4;
    }

    protected void refreshList() {

        if (isTangShop() && mTabModes.get(mCurrentCategory + "") == CATEGORIES_MODE) {
            mMultiCategories.clear();
            mMultiCategoriesAdapter.notifyDataSetChanged();
            mTabMarketPresenter.getCategories(mCurrentCategory);

        } else {
            isRefreshing = true;
            mPreviousTotal = 0;
            isLoading = true;
            mItemList.clear();
            mItemAdapter.notifyDataSetChanged();
            getListData(0, SIZE);
        }
    }

    protected void getListData(int skip, int limit) {

        if (mCurrentSecondCategory == NO_SELECT_SECOND_CAT) {
            mTabMarketPresenter.getItemList(mCurrentCategory, skip, limit);
        } else if (isTangShop()) {
            mTabMarketPresenter.getItemList(mCurrentSecondCategory, skip, limit);
        }
    }

    protected void dataFetched(List<Item> itemList) {
        // A null list leaves the rows unchanged, but the empty hint is still updated and
        // isRefreshing is cleared.
        if (itemList != null) {
            if (isRefreshing) {
                mItemList.clear();
                mItemList.addAll(itemList);
            } else {
                mItemList.addAll(itemList);
            }
            mItemAdapter.notifyDataSetChanged();
        }
        if (mItemEmptyHint != null) {
            if (mItemList.size() == 0) {
                mItemEmptyHint.setVisibility(View.VISIBLE);
            } else {
                mItemEmptyHint.setVisibility(View.INVISIBLE);
            }
        }
        finishLoading();
    }

    protected void finishLoading() {
        isRefreshing = false;
    }

    private int getCategoryIndex(int id) {
        // Linear search by object id. It returns -1 when the category is not in the list.
        int size = mCategoryList.size();
        for (int i = 0; i < size; i++) {
            if (mCategoryList.get(i).getObjectId() == id) {
                return i;
            }
        }
        return -1;
    }

    public CategoryViewHolder.CategoryListener mCategoryListener =
            new CategoryViewHolder.CategoryListener() {

                @Override
                public int getCurrentCategoryName() {
                    return mCurrentCategory;
                }

                @Override
                public void onItemClicked(int position) {
                    isClickMode = true;
                    chooseCategory(position, false);
                }
            };
    private boolean isClickMode;


    /**
     * Positions outside the list are ignored. force reloads even when the category is unchanged.
     */
    private void chooseCategory(int position, boolean force) {
        if (position >= 0 && position < mCategoryList.size()) {
            int cat = mCategoryList.get(position).getObjectId();
            mCurrentSecondCategory = NO_SELECT_SECOND_CAT;


            // Example: tapping the category already shown in item mode skips the first branch. In
            // a shop that passes isTangShop, the second branch then puts that category back in
            // grid mode.
            if (cat != mCurrentCategory || force) {
                mCurrentCategory = cat;
                refreshTabModes();
                refreshMarket();
                refreshList();
            } else if (isClickMode && isTangShop() &&
                    mTabModes.get(mCurrentCategory + "") == ITEMS_MODE) {
                // Clicking the current category again switches back to the category grid
                mTabModes.put(mCurrentCategory + "", CATEGORIES_MODE);
                refreshMarket();
                refreshList();
            }
            // Called after every valid choice so the category list redraws its state.
            mCategoryAdapter.notifyDataSetChanged();
        }
    }

    private void refreshTabModes() {
        // Resets every category except the first to grid mode, so a category left in item mode
        // shows its grid again when next chosen. The first keeps its current mode.
        if (isTangShop() && mCategoryList.size() > 1) {
            int size = mCategoryList.size();
            for (int i = 1; i < size; i++) {
                int objectId = mCategoryList.get(i).getObjectId();
                mTabModes.put(String.valueOf(objectId), CATEGORIES_MODE);
            }
        }
    }

    private void updateCategory() {
        // A reselection here is not a user click, so it never toggles a category back to the grid.
        isClickMode = false;
        mCategoryList.clear();
        mCategoryList.addAll(Category.parse(ShopManager.instance().getShopCategory()));
        // With no categories, both lists are hidden and the empty hint is shown; no category is
        // chosen and no data is requested.
        if (mCategoryList.size() == 0) {
            mEmptyHint.setVisibility(View.VISIBLE);
            mCategoryListView.setVisibility(View.INVISIBLE);
            mItemContainer.setVisibility(View.INVISIBLE);
        } else {
            if (isTangShop()) {
                mTabModes.clear();
                for (int i = 0; i < mCategoryList.size(); i++) {
                    Category category = mCategoryList.get(i);
                    if (i == 0) {
                        mTabModes.put(category.getObjectId() + "", ITEMS_MODE);
                    } else {
                        mTabModes.put(category.getObjectId() + "", CATEGORIES_MODE);
                    }
                }
            }



            mEmptyHint.setVisibility(View.INVISIBLE);
            mCategoryListView.setVisibility(View.VISIBLE);
            mItemContainer.setVisibility(View.VISIBLE);
            String shopId = ShopManager.instance().getShopId();
            // A new shop, or a saved category that no longer exists, forces the first category.
            // Otherwise the same category is reselected, and forced only when the list has no
            // adapter yet, as after view recreation.
            if (shopId == null || !shopId.equals(mCurrentShop)) {
                mCurrentShop = ShopManager.instance().getShopId();
                chooseCategory(0, true);
            } else {
                int index = getCategoryIndex(mCurrentCategory);
                if (index == -1) {
                    chooseCategory(0, true);
                } else {
                    chooseCategory(index, mMarketListView.getAdapter() == null);
                }
            }
        }
    }

    public GoodsViewHolder.ItemListener mItemListener = new GoodsViewHolder.ItemListener() {
        @Override
        public void onBuyButtonClicked(Item item, ImageView image) {
            // Adds one unit to the cart. Status 1 and status 2 each show a short toast and start
            // no animation; any other status starts the flying-image animation from the tapped
            // image toward mTarget inside mItemContainer, recording the new view in
            // mAnimationViewList.
            int status = Cart.instance().addGoods(item, 1);
            if (status == 1) {
                Toast.makeText(getActivity(), "库存不足", Toast.LENGTH_SHORT).show();
            } else if (status == 2) {
                Toast.makeText(getContext(), "该商品已达到限购上限", Toast.LENGTH_SHORT).show();

            } else {
                AnimationManager.BuyAnimationManager.startAnimation(item,
                                                                    getActivity(),
                                                                    TabMarketFragment.this,
                                                                    mItemContainer,
                                                                    image,
                                                                    mAnimationViewList,
                                                                    image,
                                                                    mTarget
                );
            }
        }

        @Override
        public void onItemClicked(Item item) {
            // Opens MarketActivity for the tapped item, passing the item in the intent.
            Intent intent = new Intent(getActivity(), MarketActivity.class);
            intent.putExtra("arg_target", MarketActivity.TARGET_ITEM);
            intent.putExtra("arg_item", item);
            startActivity(intent);
        }
    };

    @Override
    public void onGetItemListSuccess(List<Item> items, int total) {
        // Results are dropped when the fragment is detached or hidden, so no hidden view is
        // changed.
        if (getActivity() != null && isVisible()) {
            mEmptyView.setVisibility(View.INVISIBLE);
            dataFetched(items);
        }
    }

    @Override
    public void onGetItemListFail(String message) {
        // A failed next-page request clears isLoading so scrolling can retry it. A failed first
        // page leaves isLoading true.
        if (!isRefreshing) {
            isLoading = false;
        }
        if (getActivity() != null && isVisible()) {
            // The error view appears only when there are no rows and the empty hint is not
            // showing, so the two never appear together.
            if (mEmptyView != null && mItemAdapter.getItemCount() == 0 &&
                    (mItemEmptyHint.getVisibility() == View.INVISIBLE ||
                            mItemEmptyHint.getVisibility() ==  View.GONE)) {
                mEmptyView.setVisibility(View.VISIBLE);

            }
            finishLoading();
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetCategoriesSuccess(List<Category> categories) {
        // The new subcategories replace the old ones, and the empty hint follows the new count.
        if (getActivity() != null && isVisible()) {
            mMultiCategories.clear();
            mMultiCategories.addAll(categories);
            mEmptyView.setVisibility(View.INVISIBLE);
            if (mItemEmptyHint != null) {
                if (mMultiCategories.size() == 0) {
                    mItemEmptyHint.setVisibility(View.VISIBLE);
                } else {
                    mItemEmptyHint.setVisibility(View.INVISIBLE);
                }
            }
            mMultiCategoriesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetCategoriesFail(String message) {
        if (getActivity() != null && isVisible()) {
            // Same rule as the item failure: the error view appears only when there are no
            // subcategories and the empty hint is hidden.
            if (mEmptyView != null && mMultiCategories.size() == 0 &&
                    (mItemEmptyHint.getVisibility() == View.INVISIBLE ||
                            mItemEmptyHint.getVisibility() ==  View.GONE)) {
                mEmptyView.setVisibility(View.VISIBLE);
            }
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears isRefreshing so a later page is appended rather than replacing the list.
        finishLoading();
    }

    @Override
    public void onAnimationEnd(Item item, ImageView image) {
        // Removes the finished flying image and posts EventGoodsDropInCart. While not visible, the
        // image stays until onStart clears it.
        if (getActivity() != null && isVisible()) {
            mItemContainer.removeView(image);
            mAnimationViewList.remove(image);
            EventBus.getDefault().post(new Events.EventGoodsDropInCart());
        }
    }
}
