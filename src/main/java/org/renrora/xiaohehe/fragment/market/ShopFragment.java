/*
 * Shows one shop: fetches its data, builds a header with its categories, and pages the shop's
 * items into a pull-to-refresh list with a floating cart button and a fly-to-cart animation. Data
 * runs loadShop, then buildShop, then a pull-to-refresh that calls refreshList and getListData; a
 * successful shop load starts the first refresh, and picking a category starts another.
 * getListData filters by mCurrentCategoryId, which the header listener, the first-category
 * fallback and saved state all set. Network callbacks ignore results once the fragment has no
 * activity or is not visible.
 */
package org.renrora.xiaohehe.fragment.market;

import android.content.Intent;
import android.graphics.Path;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.activity.CartActivity;
import org.renrora.xiaohehe.activity.SearchActivity;
import org.renrora.xiaohehe.animation.PathAnimation;
import org.renrora.xiaohehe.base.BaseFragment;
import org.renrora.xiaohehe.viewholder.GoodsViewHolder;
import org.renrora.xiaohehe.widget.EndlessScrollListener;
import org.renrora.xiaohehe.widget.FloatCart;
import org.renrora.xiaohehe.widget.ProgressHUD;
import org.renrora.xiaohehe.widget.ShopHeader;

import sh.diqi.core.manager.CampusManager;
import sh.diqi.core.manager.UserManager;
import sh.diqi.core.model.entity.cart.Cart;
import sh.diqi.core.model.entity.market.Category;
import sh.diqi.core.model.entity.market.Item;
import sh.diqi.core.model.entity.market.Shop;
import sh.diqi.core.network.Api;

import uk.co.ribot.easyadapter.EasyAdapter;

public class ShopFragment extends BaseFragment {

    /******************************************* static *******************************************/
    private static final String ARG_SHOP_ID = "shop_id";
    /**
     * Bundle keys for the shop and selected category, written in onSaveInstanceState and read back
     * in onActivityCreated.
     */
    private static final String ARG_SHOP = "shop_data";
    private static final String ARG_CATEGORY_ID = "category_id";

    /******************************************* UI *******************************************/
    @InjectView(R.id.nav_right_image_button) ImageView mSearchButton;
    @InjectView(R.id.list_container) PullToRefreshListView mListContainer;
    @InjectView(R.id.float_cart) FloatCart mFloatCart;
    @InjectView(R.id.empty) View mEmptyView;

    /**
     * Not injected: mListView comes from the pull-to-refresh wrapper in initView, and mShopHeader
     * is created in buildShop, staying null until a shop has been built.
     */
    ListView mListView;
    ShopHeader mShopHeader;

    /******************************************* data  *******************************************/
    List<Item> mItemList = new ArrayList<Item>();
    /**
     * Created in buildShop over mItemList, so getListData changes that same list and then notifies
     * this adapter.
     */
    EasyAdapter<Item> mAdapter;
    /**
     * Read from the arguments in onCreate; used in the shop request path and as the shop filter of
     * the items query.
     */
    private String mShopId;
    /**
     * Null until loadShop succeeds or saved state restores it; initView uses it to choose between
     * building at once and fetching.
     */
    private Shop mShop;
    private String mCurrentCategoryId; // this is the current category ID

    /******************************************* UI flow *******************************************/
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop;
    }

    @OnClick(R.id.nav_right_image_button)
    void onSearchButtonClicked() {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        intent.putExtra("search_target", "target_item");
        // mShop is null until the shop loads, so tapping search before that does nothing.
        if (mShop == null) return;
        intent.putExtra("search_value", mShop.getObjectId());
        startActivity(intent);
    }

    @OnClick(R.id.float_cart)
    void onCartButtonClicked() {
        startActivity(new Intent(getActivity(), CartActivity.class));
    }

    @OnClick(R.id.reload)
    void onReloadButtonClicked() {
        loadShop();
    }

    /**
     * The id goes into the arguments bundle, which onCreate reads, so it is still there when the
     * framework recreates the fragment.
     */
    public static ShopFragment newInstance(String shopId) {
        ShopFragment fragment = new ShopFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHOP_ID, shopId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mShopId = getArguments().getString(ARG_SHOP_ID);
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        mListView = mListContainer.getRefreshableView();
        mNavTitle.setText("店铺首页");
        mSearchButton.setVisibility(View.VISIBLE);
        mSearchButton.setImageResource(R.drawable.nav_search_light);

        // With a shop already held it is built at once; otherwise the list and the empty view both
        // stay hidden while loadShop runs, and its callbacks pick which one to show.
        if (mShop != null) { // shop data ready
            mListContainer.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.INVISIBLE);
            buildShop();
        } else { // have to fetch shop data at that time
            mListContainer.setVisibility(View.INVISIBLE);
            mEmptyView.setVisibility(View.INVISIBLE);
            loadShop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cart badge is re-read from the shared Cart singleton on each resume, so changes made
        // while another screen was in front show up here.
        updateListing();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only restored when there is saved state; a new fragment keeps both fields null until
        // data arrives.
        if (savedInstanceState != null) {
            mShop = (Shop) savedInstanceState.getSerializable(ARG_SHOP);
            mCurrentCategoryId = savedInstanceState.getString(ARG_CATEGORY_ID);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(ARG_SHOP, mShop);
        outState.putString(ARG_CATEGORY_ID, mCurrentCategoryId);
    }

    /******************************************* Data flow *******************************************/
    void loadShop() {
        // The request goes to shops/ followed by the shop id, so an id of 42 gives GET shops/42,
        // with the campus city as a parameter.
        final ProgressHUD dialog = ProgressHUD.show(getActivity(), "店铺加载中");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("city", CampusManager.instance().getCampusCity());
        Api.call("GET", String.format("shops/%s", mShopId), params, null,
            new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map result, String responseString) {
                // Results that arrive after the fragment lost its activity or is hidden are
                // dropped, so no detached views are touched.
                if (getActivity() != null && isVisible()) {
                    mShop = Shop.parse(result);
                    dialog.dismiss();
                    buildShop();
                    mListContainer.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.INVISIBLE);
                    mFloatCart.setVisibility(View.VISIBLE);
                    // This fires the refresh listener that buildShop has just installed, which
                    // calls refreshList and loads the first page; buildShop has to run first for
                    // that listener to exist.
                    mListContainer.setRefreshing(); // Kick pull to refresh
                }
            }

            @Override
            public void onFail(String error) {
                if (getActivity() != null && isVisible()) {
                    dialog.dismiss();
                    mListContainer.setVisibility(View.INVISIBLE);
                    // On failure the list is hidden and the empty view is shown; the reload click
                    // handler then calls loadShop again.
                    mEmptyView.setVisibility(View.VISIBLE);
                    mFloatCart.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onTokenOverdue() {
                dialog.dismiss();
                // The qualified call reaches the fragment's own onTokenOverdue; the bare name
                // inside this callback would resolve to the callback method itself.
                ShopFragment.this.onTokenOverdue();
            }
        });
    }

    void buildShop() {
        // The header is inflated without a parent and injected on its own, since it is not part of
        // the fragment's view; it becomes the ListView's header below.
        mShopHeader = (ShopHeader) LayoutInflater.from(getActivity()).inflate(R.layout.header_shop, null);
        ButterKnife.inject(mShopHeader);
        mShopHeader.setListener(new ShopHeader.ShopHeaderListener() {
            @Override
            public void onCategoryChoosed(Category category) {
                // The category is stored before refreshing, so getListData filters by it and the
                // refresh replaces the old items.
                mCurrentCategoryId = String.valueOf(category.getObjectId());
                mListContainer.setRefreshing(); // Kick pull to refresh
            }

            @Override
            public void onDetailClicked() {
                pushFragment(ShopDetailFragment.newInstance(mShop));
            }
        });
        mAdapter = new EasyAdapter<Item>(getActivity(), GoodsViewHolder.class, mItemList, mItemListener);
        // The header is added before setAdapter; on older Android releases calling addHeaderView
        // after setAdapter throws.
        mListView.addHeaderView(mShopHeader);
        mListView.setAdapter(mAdapter);

        mListContainer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshList();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With a header present the ListView wraps the adapter, and the header's position
                // yields a null item, so tapping the header opens nothing.
                Item item = (Item) parent.getAdapter().getItem(position);
                if (item == null) return;
                pushFragment(ItemFragment.newInstance(item, null));
            }
        });
        // build gets the shop and current category, then update gets the shop; on resume
        // updateListing repeats only update.
        mShopHeader.build(mShop, mCurrentCategoryId);
        mShopHeader.update(mShop);
    }

    void refreshList() {
        // A new scroll listener replaces the old one on each refresh; its onLoadMore passes
        // totalItemsCount as the skip offset of the next page of 10, and the header plus footer
        // count goes to its constructor.
        mListView.setOnScrollListener(new EndlessScrollListener(2, mListView.getHeaderViewsCount() + mListView.getFooterViewsCount()) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                getListData(totalItemsCount, 10);
            }
        });
        getListData(0, 10);
    }

    void getListData(int skip, int limit) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("skip", skip);
        params.put("limit", limit);
        params.put("city", CampusManager.instance().getCampusCity());
        params.put("shop", mShopId);

        if (mCurrentCategoryId != null) {
            params.put("categories", mCurrentCategoryId);
        } else if (mShop != null && !mShop.getCategoryList().isEmpty()) { // Fall back to the first category
            List<Category> categoryList = mShop.getCategoryList();
            // Defaults to the first category and stores it, so later pages and refreshes stay on
            // that category. An empty category list skips this fallback.
            mCurrentCategoryId = String.valueOf(categoryList.get(0).getObjectId());
            params.put("categories", mCurrentCategoryId);
        }

        Api.call("GET", "items", params, null, new Api.Callback<List<Map>>() {
            @Override
            public void onSuccess(List<Map> result, String responseString) {
                if (getActivity() != null && isVisible()) {
                    List<Item> items = Item.parse(result);
                    // A refresh, started by pulling or by setRefreshing, replaces the list, while
                    // a load-more page arrives outside a refresh and is appended. Example: 10
                    // items shown, a category change returns 4, leaving 4; a following page of 10
                    // leaves 14.
                    if (mListContainer.isRefreshing()) {
                        mItemList.clear();
                    }
                    mItemList.addAll(items);
                    mListContainer.onRefreshComplete();
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(String error) {
                if (getActivity() != null && isVisible()) {
                    // Failure stops the indicator too but keeps the items already shown.
                    mListContainer.onRefreshComplete();
                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onTokenOverdue() {
                ShopFragment.this.onTokenOverdue();
            }
        });
    }

    /********************************* viewholder *********************************/
    public GoodsViewHolder.ItemListener mItemListener = new GoodsViewHolder.ItemListener() {
        @Override
        public void onItemClicked(Item item) {
            pushFragment(ItemFragment.newInstance(item, null));
        }

        @Override
        public void onBuyButtonClicked(final Item item, ImageView view) {
            // When checkLogin returns false the method stops, so nothing is sent and no animation
            // runs.
            if (!UserManager.instance().checkLogin(getActivity())) return;

            final ProgressHUD dialog = ProgressHUD.show(getActivity(), "");
            Map<String, Object> data = new HashMap<String, Object>();
            // A delta of 1 adds one unit; the item's shop id and item id form the request path.
            data.put("delta", 1);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("city", CampusManager.instance().getCampusCity());
            params.put("campus", CampusManager.instance().getCampusId());
            Api.call("PUT", String.format("cart/shops/%s/items/%s", item.getShop().getObjectId(), item.getObjectId()), params, data, new Api.Callback<Map>() {
                @Override
                public void onSuccess(Map result, String responseString) {
                    if (getActivity() != null && isVisible()) {
                        dialog.dismiss();
                        // The local Cart changes only after the server accepts the request, and
                        // the badge then shows its new total.
                        Cart.instance().addGoods(item, 1);
                        updateCartQuantity();
                    }
                }

                @Override
                public void onFail(String error) {
                    if (getActivity() != null && isVisible()) {
                        dialog.dismiss();
                        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onTokenOverdue() {
                    dialog.dismiss();
                    ShopFragment.this.onTokenOverdue();
                }
            });
            // The animation starts at once without waiting for the request, and its end reads the
            // cart total again, so the badge is refreshed by whichever of the two finishes last.
            startAnimation(view); // 启动动画
        }
    };

    /******************************** Animation ********************************/
    protected void startAnimation(final ImageView view) {
        // Sizes in pixels from dp: a 40dp flying image, a 60dp cart and a 120dp arc; at density 2
        // these are 80, 120 and 240 px.
        int goodsItemSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getActivity().getResources().getDisplayMetrics());
        int cartZoom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getActivity().getResources().getDisplayMetrics());
        int arcHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getActivity().getResources().getDisplayMetrics());

        // create fly container
        final ImageView goods = new ImageView(getActivity());
        goods.setImageDrawable(view.getDrawable());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(goodsItemSize, goodsItemSize);

        // The flying image goes into the cart's parent so it moves in the same coordinate space as
        // the cart.
        ViewGroup animmationContainer = (ViewGroup) mFloatCart.getParent();
        animmationContainer.addView(goods, params);

        // get animation container and set view start/stop location
        int[] parentLocation = new int[2];
        ((View) mFloatCart.getParent()).getLocationInWindow(parentLocation);

        int[] startLoc = new int[2];
        view.getLocationInWindow(startLoc);

        int[] endLoc = new int[2];
        mFloatCart.getLocationInWindow(endLoc);

        // Window positions are made relative to that parent and offset to centre the image.
        // Example at density 2: a button at window x 300, 120 px wide, parent at x 0, gives startX
        // = 300 + (120 - 80) / 2 = 320. The halving is integer division done before the float
        // conversion.
        float startX = startLoc[0] - parentLocation[0] + (view.getWidth() - goodsItemSize) / 2;
        float startY = startLoc[1] - parentLocation[1] + (view.getHeight() - goodsItemSize) / 2;

        // The end point centres the image on a 60dp square at the cart's top-left corner; at
        // density 2 the offset is (120 - 80) / 2 = 20 px.
        float endX = endLoc[0] - parentLocation[0] + (cartZoom - goodsItemSize) / 2;
        float endY = endLoc[1] - parentLocation[1] + (cartZoom - goodsItemSize) / 2;

        // create path
        Path path = new Path();
        path.moveTo(startX, startY);
        // The control point lies halfway between the two x positions and arcHeight above the
        // start, so the path bows upward before dropping onto the cart.
        path.quadTo((startX + endX) / 2, startY - arcHeight, endX, endY);

        PathAnimation anim = new PathAnimation(path);
        anim.setDuration(500);
        anim.setInterpolator(new LinearInterpolator());
        // listener make fly container disappear when moving is done.

        // 小球运动结束, 抖动
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {}

            public void onAnimationRepeat(Animation animation) {}

            public void onAnimationEnd(Animation animation) {
                // The end callback may fire after the fragment left the screen, so removal, shake
                // and badge update run only while it is still visible.
                if (getActivity() != null && isVisible()) {
                    ViewGroup animmationContainer = (ViewGroup) mFloatCart.getParent();
                    animmationContainer.removeView(goods);

                    // shake the cart
                    TranslateAnimation shakeAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                            0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.2f);
                    // The shake moves the cart down by 20% of its own height over 100 ms, then it
                    // returns because the end state is not kept; a 120 px cart moves 24 px.
                    shakeAnim.setDuration(100);
                    mFloatCart.startAnimation(shakeAnim);

                    // update cart quantity
                    updateCartQuantity();
                }
            }
        });

        goods.startAnimation(anim);
    }

    /********************************* Helper method *********************************/
    private void updateCartQuantity() {
        mFloatCart.setQuantity(Cart.instance().getTotalQuantity());
    }

    private void updateListing() {
        // mAdapter exists whenever mShopHeader does, since buildShop creates both, so the adapter
        // is never touched before a shop is built.
        if (mShop != null && mShopHeader != null) {
            mShopHeader.update(mShop);
            mAdapter.notifyDataSetChanged();
        }
        updateCartQuantity();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends any refresh still in progress so the indicator is not left spinning when the
        // fragment comes back.
        mListContainer.onRefreshComplete();
    }
}
