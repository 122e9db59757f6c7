/*
 * Shows one goods item, with an image pager and position counter, name, tags, prices and
 * description, and lets the user either add one unit to the shared Cart or buy directly. Buying
 * directly is a two-step toggle held in mIsAdjustMode. The first press of the buy button reveals
 * the quantity tool; later presses build a single-shop PaymentOrder for mQuantity units and send
 * it to Api.checkout, reporting success to the host activity's OnMarketListener. updateToolInfo
 * keeps the buttons in line with stock, mode and quantity and is rerun after each change. The
 * goods come from the arguments bundle, while quantity and mode also survive a state save.
 */
package org.renrora.xiaohehe.fragment.market;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.avos.avoscloud.AVUser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.activity.CartActivity;
import org.renrora.xiaohehe.activity.LoginActivity;
import org.renrora.xiaohehe.animation.PathAnimation;
import org.renrora.xiaohehe.api.Api;
import org.renrora.xiaohehe.base.BaseFragment;
import org.renrora.xiaohehe.data.campus.Campus;
import org.renrora.xiaohehe.data.cart.Cart;
import org.renrora.xiaohehe.data.cart.Voucher;
import org.renrora.xiaohehe.data.cart.base.Goods;
import org.renrora.xiaohehe.data.cart.base.GoodsTag;
import org.renrora.xiaohehe.data.cart.base.Price;
import org.renrora.xiaohehe.data.cart.payment.PaymentGoods;
import org.renrora.xiaohehe.data.cart.payment.PaymentOrder;
import org.renrora.xiaohehe.data.cart.payment.PaymentShop;
import org.renrora.xiaohehe.fragment.ImageFragment;
import org.renrora.xiaohehe.manager.UserManager;
import org.renrora.xiaohehe.util.FormatUtil;
import org.renrora.xiaohehe.util.ImageUtil;
import org.renrora.xiaohehe.util.ParseUtil;
import org.renrora.xiaohehe.widget.FloatCart;
import org.renrora.xiaohehe.widget.GoodsTagView;
import org.renrora.xiaohehe.widget.TagListView;

public class GoodDetailFragment extends BaseFragment {

    /**
     * The quantity and adjust-mode keys serve both the arguments bundle and the saved-state
     * bundle.
     */
    public static final String TAG = "GoodDetailFragment";
    private static final String ARG_GOODS = "detail_goods";
    private static final String ARG_QUANTITY = "detail_quantity";
    private static final String ARG_ADJUST_MODE = "detail_adjust_mode";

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
    @InjectView(R.id.good_desc)
    TextView mGoodDesc;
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
    @InjectView(R.id.good_labels)
    TagListView mGoodLabels;
    @InjectView(R.id.float_cart)
    FloatCart mFloatCart;


    /**
     * Read from the arguments in onCreate; initView and updateToolInfo dereference it directly, so
     * the fragment has to be created with goods in its arguments, as newInstance does.
     */
    private Goods mGoods;
    /**
     * Units for a direct purchase, separate from the cart. The plus handler raises it only while
     * it is below both the limit and the stock, and the minus handler never takes it below 1.
     */
    private int mQuantity = 1;

    /**
     * False shows "buy now" next to add-to-cart; true shows the quantity tool and turns the buy
     * button into "place order".
     */
    private boolean mIsAdjustMode = false;

    /**
     * Set in onAttach and cleared in onDetach, so checkout success checks it for null before use.
     */
    private OnMarketListener mListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_market_detail;
    }

    @OnClick(R.id.good_addcart)
    public void onAddCartClicked() {
        int result = Cart.instance().addGoods(mGoods, 1);
        if (result == 2) {
            Toast.makeText(getActivity(), "该商品限购" + mGoods.getLimit() + "件", Toast.LENGTH_SHORT).show();
        } else if (result == 1) {
            Toast.makeText(getActivity(), "库存不足", Toast.LENGTH_SHORT).show();
        } else if (result == 0) {
            startAnimation(mImageContainer);
        }
    }

    @OnClick(R.id.float_cart)
    public void onCartClicked() {
        Intent intent = new Intent(getActivity(), CartActivity.class);
        intent.putExtra("cart_target", 0);
        startActivity(intent);
    }

    /**
     * Direct purchase always starts at quantity 1 with the quantity tool hidden.
     */
    public static GoodDetailFragment newInstance(Goods goods) {
        GoodDetailFragment fragment = new GoodDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_GOODS, goods);
        args.putInt(ARG_QUANTITY, 1);
        args.putBoolean(ARG_ADJUST_MODE, false);
        fragment.setArguments(args);
        return fragment;
    }

    public GoodDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mGoods = getArguments().getParcelable(ARG_GOODS);
            mQuantity = getArguments().getInt(ARG_QUANTITY);
            mIsAdjustMode = getArguments().getBoolean(ARG_ADJUST_MODE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            mQuantity = savedInstanceState.getInt(ARG_QUANTITY);
            mIsAdjustMode = savedInstanceState.getBoolean(ARG_ADJUST_MODE);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_QUANTITY, mQuantity);
        outState.putBoolean(ARG_ADJUST_MODE, mIsAdjustMode);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateToolInfo();
        updateCartQuantity();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void initActionBar(ActionBar actionBar) {
        super.initActionBar(actionBar);
        actionBar.setTitle("商品详情");
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        //init width and height of image container
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        mImageContainer.setLayoutParams(new LinearLayout.LayoutParams(display.getWidth(), display.getWidth()));
        if (mGoods.getImageList().size() > 0) {
            ImageAdapter mImageAdapter = new ImageAdapter(getChildFragmentManager(), mGoods.getImageList());
            mImageViewpager.setAdapter(mImageAdapter);
            mImageViewpager.setCurrentItem(0);
            mImageCount.setVisibility(View.VISIBLE);
            // The counter starts on the first image, so three images show "1/3".
            mImageCount.setText("1" + "/" + mGoods.getImageList().size());
            mImageViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // position is zero-based: selecting the second of three images (position 1)
                    // shows "2/3".
                    mImageCount.setText((position + 1) + "/" + mGoods.getImageList().size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } else {
            // With no images the pager gets an empty adapter, so it has zero pages and the counter
            // is hidden.
            ImageAdapter mImageAdapter = new ImageAdapter(getChildFragmentManager(), new ArrayList<String>(0));
            mImageViewpager.setAdapter(mImageAdapter);
            mImageViewpager.setCurrentItem(0);
            mImageCount.setVisibility(View.GONE);
        }


        mGoodName.setText(mGoods.getName());
        // Each tag is wrapped in a view for the label list; with no tags the list is hidden.
        if (mGoods.getTagList().size() > 0) {
            mGoodLabels.setVisibility(View.VISIBLE);
            List<GoodsTagView> labelList = new ArrayList<>();
            for (GoodsTag tag : mGoods.getTagList()) {
                labelList.add(new GoodsTagView(tag));
            }
            mGoodLabels.setTags(labelList);
        } else {
            mGoodLabels.setVisibility(View.GONE);
        }

        Price price = mGoods.getPrice();
        // With a null price, both price views keep whatever the layout gives them.
        if (price != null) {
            if (price.isHasCurrent()) {
                mPriceActual.setVisibility(View.VISIBLE);
                mPriceActual.setText("￥" + FormatUtil.parseDouble(price.getCurrent()));
            } else {
                mPriceActual.setVisibility(View.GONE);
            }
            // The original price is shown struck through only when it differs from the current
            // one: origin 20 with current 15 shows both, while origin 15 with current 15 hides the
            // original.
            if (price.isHasOrigin() && price.getOrigin() != price.getCurrent()) {
                mPriceOrigin.setVisibility(View.VISIBLE);
                mPriceOrigin.setText("￥" + FormatUtil.parseDouble(price.getOrigin()));
                mPriceOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                mPriceOrigin.setVisibility(View.GONE);
            }
        }
        String desc = mGoods.getDesc();
        // A null or empty description shows a placeholder word instead.
        if (TextUtils.isEmpty(desc)) {
            mGoodDesc.setText("无");
        } else {
            mGoodDesc.setText(desc);
        }

        mGoodBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In adjust mode the user must be logged in, then verified, and only then is an
                // order built; each failed check opens the matching page of LoginActivity instead.
                if (mIsAdjustMode) {
                    if (!UserManager.hasLoggedIn()) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("page_enum", LoginActivity.Page.LOGIN);
                        startActivity(intent);
                    } else {
                        if (!UserManager.hasVerified()) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            intent.putExtra("page_enum", LoginActivity.Page.VERIFY);
                            // The verify page receives the phone number of the currently logged-in
                            // user.
                            intent.putExtra("mobile_number", AVUser.getCurrentUser().getMobilePhoneNumber());
                            startActivity(intent);
                        } else {
                            //make PaymentOrder
                            PaymentGoods paymentGoods = new PaymentGoods(mGoods, mQuantity);
                            List<PaymentGoods> paymentGoodsList = new ArrayList<>(1);
                            paymentGoodsList.add(paymentGoods);
                            PaymentShop paymentShop = new PaymentShop(mGoods.getShop(), paymentGoodsList, paymentGoods.getTotalPrice(), paymentGoods.getQuantity());
                            List<String> paymentShopIdArray = new ArrayList<>(1);
                            paymentShopIdArray.add(paymentShop.getShop().getObjectId());
                            Map<String, PaymentShop> paymentShopMap = new HashMap<>(1);
                            paymentShopMap.put(paymentShop.getShop().getObjectId(), paymentShop);
                            final PaymentOrder paymentOrder = new PaymentOrder(paymentShopIdArray, paymentShopMap, false);
                            // The order is handed to the Cart before checkout starts.
                            Cart.instance().makePaymentOrder(paymentOrder);
                            //checkout immediately
                            checkout(paymentOrder);
                        }
                    }
                } else {
                    // The first press only switches to adjust mode and reveals the quantity tool;
                    // it does not buy.
                    mIsAdjustMode = true;
                    updateToolInfo();
                }
            }
        });
        mGoodPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit is checked before the stock. With limit 3 and stock 2, quantity 2
                // gives the stock message; with limit 3 and stock 5, quantity 3 gives the limit
                // message.
                if (mQuantity >= mGoods.getLimit()) {
                    Toast.makeText(getActivity(), "该商品限购" + mGoods.getLimit() + "件", Toast.LENGTH_SHORT).show();
                } else if (mQuantity >= mGoods.getStock()) {
                    Toast.makeText(getActivity(), "库存不足", Toast.LENGTH_SHORT).show();
                } else {
                    mQuantity += 1;
                    updateToolInfo();
                }
            }
        });
        mGoodMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At quantity 1, minus leaves adjust mode instead of going to 0, and the quantity
                // stays 1.
                if (mQuantity > 1) {
                    mQuantity -= 1;
                    updateToolInfo();
                } else {
                    mIsAdjustMode = false;
                    updateToolInfo();
                }
            }
        });
    }


    protected void startAnimation(RelativeLayout source) {
        // Sizes are converted from dp to pixels: a 40 dp thumbnail, a 60 dp target used to centre
        // it on the cart, and a 120 dp arc height. At density 2.0 these are 80, 120 and 240 px.
        int imgSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getActivity().getResources().getDisplayMetrics());
        int toSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40 + 20, getActivity().getResources().getDisplayMetrics());
        int arc = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60 + 60, getActivity().getResources().getDisplayMetrics());

        // The flying thumbnail shows the first image, or a "none" drawable when there are no
        // images.
        final ImageView img = new ImageView(getActivity());
        if (mGoods.getImageList().size() > 0) {
            Picasso.with(getActivity()).load(ImageUtil.getFile(mGoods.getImageList().get(0)))
                    .placeholder(R.drawable.image_loading)
                    .error(R.drawable.image_failed)
                    .into(img);
        } else {
            Picasso.with(getActivity()).load(R.drawable.image_none).into(img);
        }

        // The thumbnail is added to the floating cart's parent so that both are positioned in the
        // same coordinates.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgSize, imgSize);
        ((ViewGroup) mFloatCart.getParent()).addView(img, params);

        // Window positions minus the parent's window position give coordinates local to that
        // parent.
        int[] parent = new int[2];
        ((View) mFloatCart.getParent()).getLocationInWindow(parent);

        int[] from = new int[2];
        source.getLocationInWindow(from);

        int[] to = new int[2];
        mFloatCart.getLocationInWindow(to);

        // Start and end centre the thumbnail on the source and on the cart. Example: source at
        // window x 0, width 1080, thumbnail 80, parent at x 0, gives startX = 500.
        float startX = from[0] - parent[0] + (source.getWidth() - imgSize) / 2;
        float startY = from[1] - parent[1] + (source.getHeight() - imgSize) / 2;
        float toX = to[0] - parent[0] + (toSize - imgSize) / 2;
        float toY = to[1] - parent[1] + (toSize - imgSize) / 2;

        Path path = new Path();
        path.moveTo(startX, startY);
        // The control point sits halfway across and arc pixels above the start, so the path bends
        // upward. With startY 500 and arc 240, the control y is 260.
        path.quadTo((startX + toX) / 2, startY - arc, toX, toY);
        PathAnimation animation = new PathAnimation(path);
        animation.setDuration(500);
        animation.setInterpolator(new LinearInterpolator());

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ((ViewGroup) mFloatCart.getParent()).removeView(img);

                TranslateAnimation ta = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.2f);
                ta.setDuration(100);
                mFloatCart.startAnimation(ta);

                // The badge is updated only after the flight ends, so the count changes as the
                // thumbnail lands.
                updateCartQuantity();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        img.startAnimation(animation);
    }

    private void updateToolInfo() {
        // With zero stock, mode is ignored: the quantity tool and buy button are hidden, and
        // add-to-cart is disabled with a sold-out label. Hiding the buy button also keeps adjust
        // mode from being entered.
        if (mGoods.getStock() == 0) {
            mGoodTool.setVisibility(View.INVISIBLE);
            mGoodBuy.setVisibility(View.INVISIBLE);
            mGoodAddCart.setVisibility(View.VISIBLE);
            mGoodAddCart.setEnabled(false);
            mGoodAddCart.setText("售完");
        } else {
            // In adjust mode add-to-cart is GONE and the buy button reads "place order"; otherwise
            // both buttons are shown and it reads "buy now".
            if (mIsAdjustMode) {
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
        }
        // The amount text is refreshed in every branch, so each quantity change only needs this
        // call.
        mGoodAmount.setText(String.valueOf(mQuantity));
    }

    private void updateCartQuantity() {
        // The badge shows the Cart's total quantity across all goods, not the count for this item.
        mFloatCart.setQuantity(Cart.instance().getTotalQuantity());
    }

    /**
     * One ImageFragment per image string; the state pager adapter creates pages on demand and can
     * destroy off-screen ones, saving their state.
     */
    class ImageAdapter extends FragmentStatePagerAdapter {
        private final List<String> images;

        ImageAdapter(FragmentManager fm, final List<String> images) {
            super(fm);
            this.images = images;
        }

        @Override
        public Fragment getItem(int position) {
            return ImageFragment.newInstance(images.get(position));
        }

        @Override
        public int getCount() {
            return images.size();
        }
    }

    private void checkout(final PaymentOrder paymentOrder) {
        // The progress dialog blocks input until the request finishes; it is dismissed in both
        // callbacks.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), null, "");
        // Checkout is sent with the current campus key and the order's shop ids.
        Api.checkout(getActivity(), Campus.currentCampus().getKey(), paymentOrder.getPaymentShopIdList(), new Api.Callback<Map>() {
            @Override
            public void onSuccess(Map result) {
                progressDialog.dismiss();
                //update paymentOrder
                Map info = ParseUtil.parseMap(result, "info");
                Iterator<String> iterator = info.keySet().iterator();
                while (iterator.hasNext()) {
                    String shopId = iterator.next();
                    Map cartInfo = ParseUtil.parseMap(info, shopId);
                    Map delivery = ParseUtil.parseMap(cartInfo, "delivery");
                    PaymentShop paymentShop = paymentOrder.getPaymentShop(shopId);
                    paymentShop.setExpressDurationList(ParseUtil.parseStringList(delivery, "pref"));
                    paymentShop.setVoucherList(Voucher.parse(ParseUtil.parseMapList(cartInfo, "vouchers")));
                }
                if (mListener != null) {
                    mListener.onOrderCheckout();
                }
            }

            @Override
            public void onFail(String message) {
                progressDialog.dismiss();
                // The fragment may already be detached when the request returns, so the toast is
                // shown only while an activity is attached.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnMarketListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnAdListener");
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

}
