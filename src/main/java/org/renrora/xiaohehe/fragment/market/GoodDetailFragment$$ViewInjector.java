/*
 * Binds each view field of GoodDetailFragment to the view found under its resource id in a source,
 * and clears those fields again. inject looks up each id through the Finder, casts the view to the
 * field's declared type and assigns it. For the add-to-cart button and the floating cart it also
 * installs a click listener that forwards to the fragment's handler. inject must run before the
 * fragment reads any of these fields, and reset undoes only the field assignments.
 */
package org.renrora.xiaohehe.fragment.market;

import android.view.View;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.R;

public class GoodDetailFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final org.renrora.xiaohehe.fragment.market.GoodDetailFragment target, Object source) {
    View view;
    // Each lookup is required; the quoted text names the field, and the method where there is one,
    // for the error raised when the id is absent.
    view = finder.findRequiredView(source, R.id.image_container, "field 'mImageContainer'");
    target.mImageContainer = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.image_viewpager, "field 'mImageViewpager'");
    target.mImageViewpager = (android.support.v4.view.ViewPager) view;
    view = finder.findRequiredView(source, R.id.image_count, "field 'mImageCount'");
    target.mImageCount = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.good_name, "field 'mGoodName'");
    target.mGoodName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.price_actual, "field 'mPriceActual'");
    target.mPriceActual = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.price_origin, "field 'mPriceOrigin'");
    target.mPriceOrigin = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.good_desc, "field 'mGoodDesc'");
    target.mGoodDesc = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.good_buy, "field 'mGoodBuy'");
    target.mGoodBuy = (android.widget.Button) view;
    // The description names both the field and the handler because this view gets a click listener
    // as well as a field.
    view = finder.findRequiredView(source, R.id.good_addcart, "field 'mGoodAddCart' and method 'onAddCartClicked'");
    target.mGoodAddCart = (android.widget.Button) view;
    // The listener ignores the clicked view and calls the handler on the captured target, which is
    // why target is final.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onAddCartClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.good_minus, "field 'mGoodMinus'");
    target.mGoodMinus = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.good_amount, "field 'mGoodAmount'");
    target.mGoodAmount = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.good_plus, "field 'mGoodPlus'");
    target.mGoodPlus = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.good_tool, "field 'mGoodTool'");
    target.mGoodTool = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.good_labels, "field 'mGoodLabels'");
    target.mGoodLabels = (org.renrora.xiaohehe.widget.TagListView) view;
    // Same pattern as the add-to-cart button: the field is assigned, then clicks are forwarded to
    // onCartClicked.
    view = finder.findRequiredView(source, R.id.float_cart, "field 'mFloatCart' and method 'onCartClicked'");
    target.mFloatCart = (org.renrora.xiaohehe.widget.FloatCart) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onCartClicked();
        }
      });
  }
  /**
   * Nulls exactly the fifteen fields that inject assigned; the click listeners stay attached to
   * the views themselves.
   */
  public static void reset(org.renrora.xiaohehe.fragment.market.GoodDetailFragment target) {
    target.mImageContainer = null;
    target.mImageViewpager = null;
    target.mImageCount = null;
    target.mGoodName = null;
    target.mPriceActual = null;
    target.mPriceOrigin = null;
    target.mGoodDesc = null;
    target.mGoodBuy = null;
    target.mGoodAddCart = null;
    target.mGoodMinus = null;
    target.mGoodAmount = null;
    target.mGoodPlus = null;
    target.mGoodTool = null;
    target.mGoodLabels = null;
    target.mFloatCart = null;
  }
}
