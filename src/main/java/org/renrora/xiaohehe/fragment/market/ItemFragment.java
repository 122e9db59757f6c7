/*
 * Shows one market item: an image pager, name, prices, stock, spec, brand, shelf, a purchase-limit
 * tag, an HTML detail page, buy and add-to-cart controls and a cart badge. The item arrives
 * serialized through newInstance or, when absent, is fetched by id via ItemPresenter, whose
 * results come back through the IItemView callbacks; each callback does nothing once the fragment
 * has no activity or is not visible. refresh fills the views from mItem, and updateToolInfo picks
 * the purchase controls from shop status, stock, mQuantity and mIsAdjustMode, the last two
 * surviving state saves. Buying goes through checkout, which opens login or asks the presenter to
 * pre-commit an order. Adding to cart puts the quantity into the shared Cart and plays a
 * fly-to-cart animation finished in onAnimationEnd, while scrolling fades the nav bar in over the
 * height of the square image area.
 */
package org.renrora.xiaohehe.fragment.market;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.activity.CartActivity;
import org.renrora.xiaohehe.activity.LocalOrderActivity;
import org.renrora.xiaohehe.activity.LoginActivity;
import org.renrora.xiaohehe.base.BaseActivity;
import org.renrora.xiaohehe.base.BaseFragment;
import org.renrora.xiaohehe.fragment.ImageFragment;
import org.renrora.xiaohehe.manager.AnimationManager;
import org.renrora.xiaohehe.util.FormatUtil;
import org.renrora.xiaohehe.util.ImageUtil;
import org.renrora.xiaohehe.util.MiuiStatusBarUtil;
import org.renrora.xiaohehe.widget.FloatCart;
import org.renrora.xiaohehe.widget.GoodsTagView;
import org.renrora.xiaohehe.widget.ObservableScrollView;
import org.renrora.xiaohehe.widget.PullUpToLoadMore;
import org.renrora.xiaohehe.widget.TagListView;

import sh.diqi.core.manager.ShopManager;
import sh.diqi.core.manager.UserManager;
import sh.diqi.core.model.entity.cart.Cart;
import sh.diqi.core.model.entity.market.Item;
import sh.diqi.core.model.entity.market.Tag;
import sh.diqi.core.model.entity.order.LocalOrder;
import sh.diqi.core.presenter.impl.ItemPresenter;
import sh.diqi.core.ui.view.IItemView;
import sh.diqi.core.util.StringUtils;

/**
 * Acts as listener for the buy animation, the content scroll view and the presenter at once; all
 * three call back into this instance.
 */
public class ItemFragment extends BaseFragment
     implements AnimationManager.BuyAnimationManager.OnAnimationListener,
        ObservableScrollView.ObservableScrollViewListener, IItemView {
    public static final String TAG = "ItemFragment";
    private static final String ARG_ITEM = "item";
    private static final String ARG_ITEM_ID = "item_id";
    /**
     * Wraps the item's HTML so the page lays out at device width and no image is wider than the
     * view; the item markup goes between this and RES_HTML_AFTER_BODY.
     */
    public static final String RES_HTML_BEFORE_BODY = "<html lang=zh-cmn-Hans>\n<head>\n  <meta charset=\"utf-8\">\n" +
            "  <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">\n" +
            "  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n" +
            "  <style type=\"text/css\">\n" +
            "    img {\n" +
            "      max-width: 100%;\n" +
            "    }\n" +
            "  </style>\n" +
            "</head>\n" +
            "<body>\n";
    public static final String RES_HTML_AFTER_BODY = "\n</body>\n</html>";

    @InjectView(R.id.content)
    ObservableScrollView mContent;
    @InjectView(R.id.empty)
    View mEmpty;
    @InjectView(R.id.btn_back)
    ImageView mBackImage;

    @InjectView(R.id.image_container)
    RelativeLayout mImageContainer;
    @InjectView(R.id.image_viewpager)
    ViewPager mImageViewpager;
    @InjectView(R.id.image_count)
    TextView mImageCount;

    @InjectView(R.id.good_name)
    TextView mGoodName;
    @InjectView(R.id.price_actual)
    TextView mPriceActual;
    @InjectView(R.id.price_origin)
    TextView mPriceOrigin;
    @InjectView(R.id.stock)
    TextView mStock;
    @InjectView(R.id.good_desc)
    TextView mGoodDesc;
    @InjectView(R.id.spec)
    TextView mSpec;
    @InjectView(R.id.brand)
    TextView mBrand;
    @InjectView(R.id.shelf)
    TextView mShelf;
    @InjectView(R.id.good_labels)
    TagListView mGoodsTags;
    @InjectView(R.id.good_buy)
    Button mGoodBuy;
    @InjectView(R.id.good_addcart)
    Button mGoodAddCart;
    @InjectView(R.id.good_minus)
    ImageView mGoodMinus;
    @InjectView(R.id.good_amount)
    TextView mGoodAmount;
    @InjectView(R.id.good_plus)
    ImageView mGoodPlus;
    @InjectView(R.id.good_tool)
    RelativeLayout mGoodTool;
    @InjectView(R.id.item_detail_container)
    ObservableScrollView mItemDetailContainer;
    @InjectView(R.id.drag_hint_container)
    LinearLayout mDragHintContainer;
    @InjectView(R.id.load_container)
    PullUpToLoadMore mLoadContainer;
    @InjectView(R.id.float_cart)
    FloatCart mFloatCart;
    
    @InjectView(R.id.image_detail_container)
    WebView mImageDetailContainer;
    @InjectView(R.id.text_detail_container)
    LinearLayout mTextDetailContainer;
    
    @InjectView(R.id.image_detail) 
    TextView mImageDetailBtn;
    @InjectView(R.id.text_detail) 
    TextView mTextDetailBtn;
    
    @InjectView(R.id.stock_detail)
    TextView mStockDetail;
    @InjectView(R.id.spec_detail)
    TextView mSpecDetail;
    @InjectView(R.id.shelf_detail)
    TextView mShelfDetail;
    @InjectView(R.id.brand_detail)
    TextView mBrandDetail;

    /**
     * Null until read from the arguments or delivered by onLoadItemSuccess; refresh and
     * updateToolInfo check it before use.
     */
    private Item mItem;
    private String mItemId;
    private ItemPresenter mItemPresenter;
    /**
     * 0 selects the image detail tab and 1 the text detail tab; refreshTab does nothing for any
     * other value.
     */
    private int mSelectedTab = 0;

    private static final String ARG_QUANTITY = "quantity";
    private static final String ARG_ADJUST_MODE = "adjust_mode";

    /**
     * Count to buy or add to the cart; the plus button stops at the item's stock and the minus
     * button never takes it below 1.
     */
    private int mQuantity = 1;
    /**
     * True while the quantity tool is shown and the buy button places the order; false shows buy
     * and add-to-cart side by side.
     */
    private boolean mIsAdjustMode = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_item;
    }

    @OnClick(R.id.reload)
    void onReloadClicked() {
        loadItem();
    }

    @OnClick(R.id.btn_back)
    protected void onBackButtonClicked() {
        popFragment();
    }

    @OnClick(R.id.good_addcart)
    public void onAddCartClicked() {
        startAnimation(mImageContainer);
    }

    @OnClick(R.id.float_cart)
    public void onCartClicked() {
        Intent i = new Intent(getActivity(), CartActivity.class);
        startActivity(i);
    }

    @OnClick(R.id.image_detail)
    void onImageDetailClicked() {
        mSelectedTab = 0;
        refreshTab();
    }

    @OnClick(R.id.text_detail)
    void onTextDetailClicked() {
        mSelectedTab = 1;
        refreshTab();
    }

    /**
     * Swaps the selected and unselected backgrounds and text colours between the two tab buttons.
     * Only the text detail container's visibility changes; the WebView is left as it is.
     */
    private void refreshTab() {
        if (mSelectedTab == 0) {
            mImageDetailBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_item_lefttab_selected));
            mImageDetailBtn.setTextColor(getResources().getColor(R.color.color_white));
            mTextDetailBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_item_righttab_unselected));
            mTextDetailBtn.setTextColor(getResources().getColor(R.color.color_gray));
            mTextDetailContainer.setVisibility(View.GONE);
        } else if (mSelectedTab == 1) {
            mImageDetailBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_item_lefttab_unselected));
            mImageDetailBtn.setTextColor(getResources().getColor(R.color.color_gray));
            mTextDetailBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_item_righttab_selected));
            mTextDetailBtn.setTextColor(getResources().getColor(R.color.color_white));
            mTextDetailContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * item may be null, in which case initView fetches it using itemId. The item must be
     * Serializable to go into the Bundle.
     */
    public static ItemFragment newInstance(Item item, String itemId) {
        ItemFragment fragment = new ItemFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ITEM, item);
        args.putString(ARG_ITEM_ID, itemId);
        fragment.setArguments(args);
        return fragment;
    }

    public ItemFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments hold either a full item or only an id; both are read, and mItem being null
        // later decides whether a load is needed.
        if (getArguments() != null) {
            mItem = (Item) getArguments().getSerializable(ARG_ITEM);
            mItemId = getArguments().getString(ARG_ITEM_ID);
        }
    }

    @Override
    protected void setStatusBgViewBg() {
        // Only on MIUI, and only when hosted by a BaseActivity, is the status bar background set
        // to white.
        if (getActivity() instanceof BaseActivity && MiuiStatusBarUtil.isMiUI()) {
            MiuiStatusBarUtil.setStatusBgViewBgColor((BaseActivity) getActivity(), Color.WHITE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the quantity and adjust mode are saved; the item itself comes back from the
        // arguments.
        outState.putInt(ARG_QUANTITY, mQuantity);
        outState.putBoolean(ARG_ADJUST_MODE, mIsAdjustMode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-run on each resume so the purchase controls follow the current shop status and the
        // badge follows Cart's total.
        updateToolInfo();
        updateCartQuantity();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // The presenter is created before the loadItem call further down, which needs it.
        mItemPresenter = new ItemPresenter(this);
        if (savedInstanceState != null) {
            mQuantity = savedInstanceState.getInt(ARG_QUANTITY);
            mIsAdjustMode = savedInstanceState.getBoolean(ARG_ADJUST_MODE);
        }

        if (savedInstanceState != null) {
            mQuantity = savedInstanceState.getInt(ARG_QUANTITY);
            mIsAdjustMode = savedInstanceState.getBoolean(ARG_ADJUST_MODE);
        }
        // The image area is made square at screen width, e.g. 1080 px wide gives 1080×1080;
        // onScrollChanged uses this height as its fade range.
        int width = getResources().getDisplayMetrics().widthPixels;
        mImageContainer.setLayoutParams(new LinearLayout.LayoutParams(width, width));
        // The first tap switches to adjust mode and shows the quantity tool; a tap while already
        // in adjust mode checks out.
        mGoodBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsAdjustMode) {
                    checkout();
                } else {
                    mIsAdjustMode = true;
                    updateToolInfo();
                }
            }
        });

        mGoodPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the stock: with stock 5 and quantity 5 a toast shows and the quantity
                // stays 5. Reads mItem without a null check.
                if (mQuantity >= mItem.getStock()) {
                    Toast.makeText(getActivity(), "库存不足", Toast.LENGTH_SHORT).show();
                } else {
                    mQuantity ++;
                    updateToolInfo();
                }
            }
        });

        mGoodMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At quantity 1 the minus button leaves adjust mode instead of going to 0,
                // bringing back the buy and add-to-cart pair.
                if (mQuantity > 1) {
                    mQuantity--;
                    updateToolInfo();
                } else {
                    mIsAdjustMode = false;
                    updateToolInfo();
                }
            }
        });

        // With no item in the arguments it is fetched by id and onLoadItemSuccess fills the views;
        // otherwise they are filled now.
        if (mItem == null) {
            loadItem();
        } else {
            refresh();
        }

        // Scroll events from the content drive the nav bar and back icon fade.
        mContent.addListener(this);
        // Starts fully opaque; onScrollChanged lowers it as the page scrolls.
        mBackImage.getDrawable().setAlpha(255);
        // The detail page is built only here, from the item given at creation. When mItem is null
        // or has no HTML, the detail section and its pull-up hint are hidden.
        if (mItem != null) {
            if (!TextUtils.isEmpty(mItem.getHtml())) {
                mImageDetailContainer.setScrollContainer(false);
                mImageDetailContainer.setWebChromeClient(new WebChromeClient());
                // The item's HTML is unescaped before wrapping; with a null base URL, relative
                // links in it have no base to resolve against.
                mImageDetailContainer.loadDataWithBaseURL(null, RES_HTML_BEFORE_BODY +
                        StringUtils.unescapeHtml3(mItem.getHtml()) + RES_HTML_AFTER_BODY,
                        "text/html", "utf-8", null);
            } else {
                hideItemDetail();
            }
        } else {
            hideItemDetail();
        }
    }

    private void hideItemDetail() {
        // Also turns off pull-up loading, so the user cannot drag into an empty detail area.
        mLoadContainer.setNeedLoadMore(false);
        mDragHintContainer.setVisibility(View.GONE);
        mItemDetailContainer.setVisibility(View.GONE);
    }

    private void loadItem() {
        // The empty view is hidden while the request runs; onLoadItemFail shows it again.
        mEmpty.setVisibility(View.INVISIBLE);
        mItemPresenter.loadItem(mItemId);
    }

    private void refresh() {
        // A null item shows the empty view in place of the content.
        if (mItem == null) {
            mEmpty.setVisibility(View.VISIBLE);
            mContent.setVisibility(View.INVISIBLE);
        } else {
            mEmpty.setVisibility(View.INVISIBLE);
            mContent.setVisibility(View.VISIBLE);
            // The counter starts at 1/N and follows the selected page, e.g. five images show 1/5,
            // and selecting position 2 shows 3/5.
            if (mItem.getImageList().size() > 0) {
                ImageAdapter adapter = new ImageAdapter(getChildFragmentManager(), mItem.getImageList());
                mImageViewpager.setAdapter(adapter);
                mImageViewpager.setCurrentItem(0);
                mImageCount.setVisibility(View.VISIBLE);
                mImageCount.setText("1/" + mItem.getImageList().size());
                mImageViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        mImageCount.setText((position + 1) + "/" + mItem.getImageList().size());
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            } else {
                // A list holding one null gives the pager exactly one page, whose ImageFragment
                // receives null; the counter is hidden.
                List<String> imageList = new ArrayList<>();
                imageList.add(null); // single empty page when the item has no images
                ImageAdapter adapter = new ImageAdapter(getChildFragmentManager(), imageList);
                mImageViewpager.setAdapter(adapter);
                mImageViewpager.setCurrentItem(0);
                mImageCount.setVisibility(View.GONE);
            }

            mGoodName.setText(mItem.getName());
            mStock.setText(mItem.getStock() + "");
            String desc = mItem.getSpec();
            // Spec, shelf and brand fall back to the same fixed placeholder when empty, both in
            // the summary and in the text detail tab.
            mSpec.setText(TextUtils.isEmpty(desc) ? "无" : desc);
            String shelf = mItem.getShelf();
            mShelf.setText(TextUtils.isEmpty(shelf) ? "无" : shelf);
            String brand = mItem.getBrand();
            mBrand.setText(TextUtils.isEmpty(brand) ? "无" : brand);

            mStockDetail.setText(mItem.getStock() + "");
            mSpecDetail.setText(TextUtils.isEmpty(desc) ? "无" : desc);
            mShelfDetail.setText(TextUtils.isEmpty(shelf) ? "无" : shelf);
            mBrandDetail.setText(TextUtils.isEmpty(brand) ? "无" : brand);

            // A non-zero limit shows a single tag built from it, e.g. limit 3 gives one tag ending
            // in 3 in the strong colour. Zero hides the tag row but keeps its space.
            if (mItem.getLimit() != 0) {
                mGoodsTags.setVisibility(View.VISIBLE);
                String tagName = "限购数量:" + mItem.getLimit();
                List<GoodsTagView> tags = new ArrayList<>();
                Tag tag = new Tag();
                tag.setKey(tagName);
                tag.setColor(getContext().getResources().getColor(R.color.strong));
                tags.add(new GoodsTagView(tag));
                mGoodsTags.setTags(tags);
                mGoodsTags.setTextSize(13f);
            } else {
                mGoodsTags.setVisibility(View.INVISIBLE);
            }

            mPriceActual.setText(
                    "￥" + FormatUtil.parseDouble(mItem.getPrice()));
            // The original price shows struck through only when it differs from the actual price;
            // setFlags replaces the paint's other flags with the strike flag.
            if (mItem.getOrigin() != mItem.getPrice()) {
                mPriceOrigin.setVisibility(View.VISIBLE);
                mPriceOrigin.setText(
                        "￥" + FormatUtil.parseDouble(mItem.getOrigin()));
                mPriceOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                mPriceOrigin.setVisibility(View.INVISIBLE);
            }

            String itemDesc = mItem.getDesc();
            if (TextUtils.isEmpty(itemDesc)) {
                mGoodDesc.setText("无");
            } else {
                mGoodDesc.setText(itemDesc);
            }
        }
    }


    /**
     * Loads the first image, or a fixed drawable when there are none, into a fresh ImageView that
     * will fly to the cart. The load starts before the cart check, so it runs even when adding is
     * refused.
     */
    protected void startAnimation(RelativeLayout mImageContainer) {
        ImageView ivStart = new ImageView(getActivity());
        // image that flies to the cart
        if (mItem.getImageList().size() > 0) {
            Picasso.with(getActivity()).load(ImageUtil.getUrl(
                    mItem.getImageList().get(0),
                    getResources().getDisplayMetrics().widthPixels))
                    .placeholder(R.drawable.image_loading)
                    .error(R.drawable.image_failed)
                    .into(ivStart);
        } else {
            Picasso.with(getActivity()).load(R.drawable.image_none).into(ivStart);
        }
        // Cart returns 1 when stock is short and 2 when the purchase limit is reached; any other
        // value means the goods were added and the animation runs.
        int res = Cart.instance().addGoods(mItem, mQuantity);
        if (res == 1) {
            Toast.makeText(getActivity(), "库存不足", Toast.LENGTH_SHORT).show();
        } else if (res == 2) {
            Toast.makeText(getContext(), "该商品已达到限购上限", Toast.LENGTH_SHORT).show();
        } else {
            // The floating cart's parent is passed as the layer for the animation; onAnimationEnd
            // removes the flying view from that same group.
            AnimationManager.BuyAnimationManager.startAnimation(
                mItem,
                getActivity(),
                this,
                (ViewGroup)mFloatCart.getParent(),
                ivStart,
                null,
                mImageContainer,
                mFloatCart);
        }
    }

    /**
     * Checks in a fixed order: shop status 2, then stock 0, then adjust mode. The first two show a
     * disabled add-to-cart button with a status label and hide buy and the tool. Adjust mode shows
     * the tool and a buy button labelled to place the order; otherwise buy and add-to-cart both
     * show. The amount text is updated in every case.
     */
    private void updateToolInfo() {
        if (mItem != null) {
            if (ShopManager.instance().getShopStatus() == 2) {
                mGoodTool.setVisibility(View.INVISIBLE);
                mGoodBuy.setVisibility(View.INVISIBLE);
                mGoodAddCart.setVisibility(View.VISIBLE);
                mGoodAddCart.setEnabled(false);
                mGoodAddCart.setText("休息中");
            } else if (mItem.getStock() == 0) {
                mGoodTool.setVisibility(View.INVISIBLE);
                mGoodBuy.setVisibility(View.INVISIBLE);
                mGoodAddCart.setVisibility(View.VISIBLE);
                mGoodAddCart.setEnabled(false);
                mGoodAddCart.setText("售完");
            } else if (mIsAdjustMode) {
                mGoodTool.setVisibility(View.VISIBLE);
                mGoodBuy.setVisibility(View.VISIBLE);
                mGoodAddCart.setVisibility(View.GONE);
                mGoodBuy.setText("下单");
            } else {
                mGoodTool.setVisibility(View.INVISIBLE);
                mGoodBuy.setVisibility(View.VISIBLE);
                mGoodAddCart.setVisibility(View.VISIBLE);
                mGoodBuy.setText("立即购买");
            }
            mGoodAmount.setText(String.valueOf(mQuantity));
        }
    }
    
    private void updateCartQuantity() {
        // The badge shows Cart's total quantity across all goods, not only this item.
        mFloatCart.setQuantity(Cart.instance().getTotalQuantity());
    }
    
    private void checkout() {
        // Not logged in opens the login screen on its login page; nothing is pre-committed until
        // buy is tapped again.
        if (!UserManager.hasLoggedIn()) {
            Intent i = new Intent(getActivity(), LoginActivity.class);
            i.putExtra("page_enum", LoginActivity.Page.LOGIN);
            startActivity(i);
        } else {
            // The result returns through onPreCommitSuccess or onPreCommitFail.
            mItemPresenter.preCommit(mItem, mQuantity);
        }
    }

    /**
     * Ignores l and t and reads the scroll position from mContent. Above the top the bar is
     * transparent. Within the image height its alpha grows linearly, e.g. height 1080 and scrollY
     * 270 give 270*255/1080 = 63. Past the image it is opaque and the divider shows.
     */
    @Override
    public void onScrollChanged(int l, int t) {
        int alpha = 0;
        int color = Color.argb(alpha, 249, 249, 249);
        mNavTitle.setText("商品详情");
        if (mContent.getScrollY() < 0) {
            alpha = 0;
            color = Color.argb(alpha, 249, 249, 249);
            mNavDivider.setVisibility(View.GONE);
        } else if (
                mContent.getScrollY()
                        <=
                mImageContainer.getMeasuredHeight()) {
            alpha = mContent.getScrollY() * 255 / mImageContainer.getMeasuredHeight();
            color = Color.argb(alpha, 249, 249, 249);
            mNavDivider.setVisibility(View.GONE);
            // Cross-fades two back icons with integer math, e.g. for height 1080, scrollY 270
            // gives alpha 255 - 127 = 128, and scrollY 810 gives 382 - 255 = 127 on the other
            // icon.
            if (mContent.getScrollY() < mImageContainer.getMeasuredHeight() / 2) {
                // fade the image back icon out over the first half of the image
                mBackImage.setImageResource(R.drawable.ic_detail_back);
                mBackImage.getDrawable().setAlpha(
                        255 - mContent.getScrollY() * 255 * 2 / mImageContainer.getMeasuredHeight()
                );
            } else {
                // fade the nav bar back icon in over the second half
                mBackImage.setImageResource(R.drawable.nav_back_light);
                mBackImage.getDrawable().setAlpha(
                        mContent.getScrollY() * 255 * 2 / mImageContainer.getMeasuredHeight() - 255
                );
            }
        } else {
            alpha = 255;
            color = Color.argb(alpha, 249, 249, 249);
            mNavDivider.setVisibility(View.VISIBLE);
        }
        // The same light grey is used in every branch; only its alpha changes.
        mNavBar.setBackgroundColor(color);
    }

    @Override
    public void onRequestChildFocus(View child, View focused) {

    }

    @Override
    public void onLoadItemSuccess(Item item) {
        // Results arriving after the fragment lost its activity or was hidden are dropped.
        if (getActivity() != null && isVisible()) {
            mItem = item;
            refresh();
            // Runs after refresh with the new mItem, so the controls reflect the loaded stock.
            updateToolInfo();
        }
    }

    @Override
    public void onLoadItemFail(String msg) {
        if (getActivity() != null && isVisible()) {
            // Only the empty view and a toast change here; the content's visibility is left alone.
            mEmpty.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPreCommitSuccess(LocalOrder order) {
        if (getActivity() != null && isVisible() && order != null) {
            // The total is count times the item price. Below the shop's minimum, e.g. 2 × 9.5 = 19
            // against 20, a toast blocks checkout; otherwise the order goes to the local order
            // screen.
            if (order.getCount() * order.getItem().getPrice() < ShopManager.instance().getRequire()) { // 未达起送价
                Toast.makeText(getContext(), "未达起送价，不可结算", Toast.LENGTH_SHORT).show();
            } else {
                Intent i = new Intent(getActivity(), LocalOrderActivity.class);
                i.putExtra("local_order", order);
                startActivity(i);
            }
        }
    }

    @Override
    public void onPreCommitFail(String msg) {
        if (getActivity() != null && isVisible()) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAnimationEnd(Item item, ImageView animIV) {
        // Removes the flying image, nudges the cart down by 20% of its own height for 100 ms, then
        // updates the badge count.
        if (getActivity() != null && isVisible()) {
            ((ViewGroup)mFloatCart.getParent()).removeView(animIV);
            TranslateAnimation shakeAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF,0,
                    Animation.RELATIVE_TO_SELF,0,
                    Animation.RELATIVE_TO_SELF,0,
                    Animation.RELATIVE_TO_SELF,0.2f);
            shakeAnimation.setDuration(100);
            mFloatCart.startAnimation(shakeAnimation);
            updateCartQuantity();
        }
    }

    /**
     * One ImageFragment per list entry; FragmentStatePagerAdapter keeps fragments only for pages
     * near the current one and saves the state of the others.
     */
    class ImageAdapter extends FragmentStatePagerAdapter {

        /**
         * Held as passed in; refresh passes either the item's list or the one-null list.
         */
        private final List<String> images;

        ImageAdapter(FragmentManager fm, List<String> images) {
            super(fm);
            this.images = images;
        }

        @Override
        public Fragment getItem(int position) {
            String v = images.get(position);
            Fragment f = ImageFragment.newInstance(v);
            return f;
        }

        @Override
        public int getCount() {
            return images.size();
        }
    }
}
