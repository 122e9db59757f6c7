/*
 * Binds the item-detail layout's views to the fragment's fields and wires the two tab buttons to
 * its click handlers, while reset clears the same fields. inject delegates to the base injector
 * first, so inherited views are bound before this fragment's own views, and reset mirrors that
 * order. Every lookup goes through findRequiredView, which fails straight away if an id is missing
 * from the layout instead of leaving a field null.
 */
package org.renrora.xiaohehe.fragment.market;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment$$ViewInjector;

public class ItemDetailFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final org.renrora.xiaohehe.fragment.market.ItemDetailFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);
    target.mImageDetailContainer = (WebView) finder.findRequiredView(source, R.id.image_detail_container, "field 'mImageDetailContainer'");
    target.mTextDetailContainer = (LinearLayout) finder.findRequiredView(source, R.id.text_detail_container, "field 'mTextDetailContainer'");
    View view;
    // One lookup serves both the button field and its listener, and the listener forwards taps to
    // onImageDetailClicked, which selects tab 0.
    view = finder.findRequiredView(source, R.id.image_detail, "field 'mImageDetailBtn' and method 'onImageDetailClicked'");
    target.mImageDetailBtn = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(
          View v
        ) {
          target.onImageDetailClicked();
        }
      });
    // Same pattern for the second tab button, whose taps select tab 1.
    view = finder.findRequiredView(source, R.id.text_detail, "field 'mTextDetailBtn' and method 'onTextDetailClicked'");
    target.mTextDetailBtn = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(
          View v
        ) {
          target.onTextDetailClicked();
        }
      });
    target.mStock = (TextView) finder.findRequiredView(source, R.id.stock, "field 'mStock'");
    target.mSpec = (TextView) finder.findRequiredView(source, R.id.spec, "field 'mSpec'");
    target.mShelf = (TextView) finder.findRequiredView(source, R.id.shelf, "field 'mShelf'");
    target.mBrand = (TextView) finder.findRequiredView(source, R.id.brand, "field 'mBrand'");
  }

  /**
   * Nulls every field that inject set, so after its view is torn down the fragment keeps no
   * references to the old views.
   */
  public static void reset(org.renrora.xiaohehe.fragment.market.ItemDetailFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.mImageDetailContainer = null;
    target.mTextDetailContainer = null;
    target.mImageDetailBtn = null;
    target.mTextDetailBtn = null;
    target.mStock = null;
    target.mSpec = null;
    target.mShelf = null;
    target.mBrand = null;
  }
}
