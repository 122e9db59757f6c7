/*
 * Binds the item screen's views onto an ItemFragment and clears them again, using ButterKnife's
 * Finder. inject first lets the base fragment's injector bind its own views. It then looks up each
 * layout id in turn, casts the result to the field's type and assigns it, and for five views also
 * installs a click listener that calls a handler on the fragment. reset mirrors this order: base
 * reset first, then every field set here goes back to null. inject has to run while the views
 * exist, and reset drops the fragment's references to them.
 */
package org.renrora.xiaohehe.fragment.market;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment$$ViewInjector;
import org.renrora.xiaohehe.widget.FloatCart;
import org.renrora.xiaohehe.widget.ObservableScrollView;
import org.renrora.xiaohehe.widget.PullUpToLoadMore;
import org.renrora.xiaohehe.widget.TagListView;

/**
 * Only static methods; the fields it writes are package-private on ItemFragment, which is why this
 * class sits in the same package.
 */
public class ItemFragment$$ViewInjector {
  /**
   * source is what the Finder searches and target receives the views. findRequiredView throws when
   * an id is absent, so one missing view in the layout stops binding of every field after it.
   */
  public static void inject(ButterKnife.Finder finder, final org.renrora.xiaohehe.fragment.market.ItemFragment target, Object source) {
    // Base views go first, so fields declared by the base class are set before the ones below.
    BaseFragment$$ViewInjector.inject(finder, target, source);

    // Reused for each lookup; only the id, the cast and the assigned field differ per step.
    View view;
    // The quoted description only feeds the error message for a missing id; the cast throws
    // ClassCastException if the layout declares another widget type under this id.
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = (ObservableScrollView) view;
    view = finder.findRequiredView(source, R.id.empty, "field 'mEmpty'");
    // Kept as a plain View, so no cast is needed.
    target.mEmpty = view;
    // The same view serves as both a field and a click target, so the description names both.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'mBackImage' and method 'onBackButtonClicked'");
    target.mBackImage = (ImageView) view;
    // The listener ignores the clicked View and calls the handler on target, which the anonymous
    // class can reach because it is final.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onBackButtonClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.image_container, "field 'mImageContainer'");
    target.mImageContainer = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.image_viewpager, "field 'mImageViewpager'");
    target.mImageViewpager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.image_count, "field 'mImageCount'");
    target.mImageCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.good_name, "field 'mGoodName'");
    target.mGoodName = (TextView) view;
    view = finder.findRequiredView(source, R.id.price_actual, "field 'mPriceActual'");
    target.mPriceActual = (TextView) view;
    view = finder.findRequiredView(source, R.id.price_origin, "field 'mPriceOrigin'");
    target.mPriceOrigin = (TextView) view;
    view = finder.findRequiredView(source, R.id.stock, "field 'mStock'");
    target.mStock = (TextView) view;
    view = finder.findRequiredView(source, R.id.good_desc, "field 'mGoodDesc'");
    target.mGoodDesc = (TextView) view;
    view = finder.findRequiredView(source, R.id.spec, "field 'mSpec'");
    target.mSpec = (TextView) view;
    view = finder.findRequiredView(source, R.id.brand, "field 'mBrand'");
    target.mBrand = (TextView) view;
    view = finder.findRequiredView(source, R.id.shelf, "field 'mShelf'");
    target.mShelf = (TextView) view;
    view = finder.findRequiredView(source, R.id.good_labels, "field 'mGoodsTags'");
    target.mGoodsTags = (TagListView) view;
    view = finder.findRequiredView(source, R.id.good_buy, "field 'mGoodBuy'");
    target.mGoodBuy = (Button) view;
    // Add-to-cart button: stored and wired to onAddCartClicked in one step, like the back button.
    view = finder.findRequiredView(source, R.id.good_addcart, "field 'mGoodAddCart' and method 'onAddCartClicked'");
    target.mGoodAddCart = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onAddCartClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.good_minus, "field 'mGoodMinus'");
    target.mGoodMinus = (ImageView) view;
    view = finder.findRequiredView(source, R.id.good_amount, "field 'mGoodAmount'");
    target.mGoodAmount = (TextView) view;
    view = finder.findRequiredView(source, R.id.good_plus, "field 'mGoodPlus'");
    target.mGoodPlus = (ImageView) view;
    view = finder.findRequiredView(source, R.id.good_tool, "field 'mGoodTool'");
    target.mGoodTool = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.item_detail_container, "field 'mItemDetailContainer'");
    target.mItemDetailContainer = (ObservableScrollView) view;
    view = finder.findRequiredView(source, R.id.drag_hint_container, "field 'mDragHintContainer'");
    target.mDragHintContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.load_container, "field 'mLoadContainer'");
    target.mLoadContainer = (PullUpToLoadMore) view;
    // The floating cart widget both backs a field and opens the cart on click.
    view = finder.findRequiredView(source, R.id.float_cart, "field 'mFloatCart' and method 'onCartClicked'");
    target.mFloatCart = (FloatCart) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onCartClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.image_detail_container, "field 'mImageDetailContainer'");
    target.mImageDetailContainer = (WebView) view;
    view = finder.findRequiredView(source, R.id.text_detail_container, "field 'mTextDetailContainer'");
    target.mTextDetailContainer = (LinearLayout) view;
    // The two detail tab buttons are each stored and wired to the handler that selects their tab.
    view = finder.findRequiredView(source, R.id.image_detail, "field 'mImageDetailBtn' and method 'onImageDetailClicked'");
    target.mImageDetailBtn = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onImageDetailClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.text_detail, "field 'mTextDetailBtn' and method 'onTextDetailClicked'");
    target.mTextDetailBtn = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onTextDetailClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.stock_detail, "field 'mStockDetail'");
    target.mStockDetail = (TextView) view;
    view = finder.findRequiredView(source, R.id.spec_detail, "field 'mSpecDetail'");
    target.mSpecDetail = (TextView) view;
    view = finder.findRequiredView(source, R.id.shelf_detail, "field 'mShelfDetail'");
    target.mShelfDetail = (TextView) view;
    view = finder.findRequiredView(source, R.id.brand_detail, "field 'mBrandDetail'");
    target.mBrandDetail = (TextView) view;
    // Only a click handler and no field, so nothing is stored on target and reset has nothing to
    // clear for this id.
    view = finder.findRequiredView(source, R.id.reload, "method 'onReloadClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onReloadClicked();
        }
      });
  }

  /**
   * Runs the base reset first, then nulls each field set by inject. Click listeners stay attached
   * to the views; only the fragment's references are dropped.
   */
  public static void reset(org.renrora.xiaohehe.fragment.market.ItemFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.mContent = null;
    target.mEmpty = null;
    target.mBackImage = null;
    target.mImageContainer = null;
    target.mImageViewpager = null;
    target.mImageCount = null;
    target.mGoodName = null;
    target.mPriceActual = null;
    target.mPriceOrigin = null;
    target.mStock = null;
    target.mGoodDesc = null;
    target.mSpec = null;
    target.mBrand = null;
    target.mShelf = null;
    target.mGoodsTags = null;
    target.mGoodBuy = null;
    target.mGoodAddCart = null;
    target.mGoodMinus = null;
    target.mGoodAmount = null;
    target.mGoodPlus = null;
    target.mGoodTool = null;
    target.mItemDetailContainer = null;
    target.mDragHintContainer = null;
    target.mLoadContainer = null;
    target.mFloatCart = null;
    target.mImageDetailContainer = null;
    target.mTextDetailContainer = null;
    target.mImageDetailBtn = null;
    target.mTextDetailBtn = null;
    target.mStockDetail = null;
    target.mSpecDetail = null;
    target.mShelfDetail = null;
    target.mBrandDetail = null;
  }
}
