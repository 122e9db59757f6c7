/*
 * Binds the cart fragment's views and click handlers through a ButterKnife Finder, and clears
 * those bindings again. inject first runs the base fragment's injector. It then looks up each view
 * by id, casts it to the field's type and stores it on the target. Four clickable views get
 * listeners that forward to the fragment's handler methods. reset nulls the same fields after
 * resetting the base ones, so both methods must change together when a binding is added or
 * removed.
 */
package org.renrora.xiaohehe.fragment.tab;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment$$ViewInjector;

public class TabCartFragment$$ViewInjector {
/**
 * The text passed with each lookup names the field or method that needs the view, and
 * findRequiredView reports it when the id is missing from source. Each cast fails with a
 * ClassCastException if the layout's view has a different type than the field.
 */
public static void inject(final ButterKnife.Finder finder, final org.renrora.xiaohehe.fragment.tab.TabCartFragment target, final Object source) {
      // Base bindings run first, so inherited fields are set before this fragment's own.
      BaseFragment$$ViewInjector.inject(finder, target, source);
      target.mBackButton = (TextView) finder.findRequiredView(source, R.id.nav_back_button, "field 'mBackButton'");
      target.mTitle = (TextView) finder.findRequiredView(source, R.id.nav_title, "field 'mTitle'");
      View view;
      // A single lookup serves both the field and the click listener, and the local view variable
      // is reused for each later clickable id.
      view = finder.findRequiredView(source, R.id.nav_right_text_button, "field 'mEditButton' and method 'onEditButtonClicked'");
        target.mEditButton = (TextView) view;
        view.setOnClickListener(
          new View.OnClickListener() {
        @Override public final void onClick(
        android.view.View v) {
          target.onEditButtonClicked();
        }
      });
      target.mListContainer = (PullToRefreshListView) finder.findRequiredView(source, R.id.list_container, "field 'mListContainer'");
      target.mEmptyImageView = (ImageView) finder.findRequiredView(source, R.id.cart_empty_image, "field 'mEmptyImageView'");
      target.mEmptyHintView = (ImageView) finder.findRequiredView(source, R.id.cart_empty_hint, "field 'mEmptyHintView'");
      target.mCartBar = (RelativeLayout) finder.findRequiredView(source, R.id.cart_bar, "field 'mCartBar'");
      target.mCheckBar = (LinearLayout) finder.findRequiredView(source, R.id.check_layout, "field 'mCheckBar'");
      target.cartShopTotalPrice = (TextView) finder.findRequiredView(source, R.id.cart_bar_total_price, "field 'cartShopTotalPrice'");
      target.cartShopTotalQuantity = (TextView) finder.findRequiredView(source, R.id.cart_bar_total_quantity, "field 'cartShopTotalQuantity'");
      target.cartShopTotalExpress = (TextView) finder.findRequiredView(source, R.id.cart_bar_total_express, "field 'cartShopTotalExpress'");
      view = finder.findRequiredView(source, R.id.btn_check, "field 'mBtnCheckEdit' and method 'onCheckButtonClicked'");
        target.mBtnCheckEdit = (ImageButton) view;
        view.setOnClickListener(
          new View.OnClickListener() {
        @Override public final void onClick(
        android.view.View v) {
          target.onCheckButtonClicked();
        }
      });
      // Submit and delete are bound only as click targets, so no field holds them and reset has
      // nothing of theirs to clear.
      view = finder.findRequiredView(source, R.id.cart_bar_submit, "method 'onSubmitClicked'");
        view.setOnClickListener(
          new View.OnClickListener() {
        @Override public final void onClick(
        android.view.View v) {
          target.onSubmitClicked();
        }
      });
      view = finder.findRequiredView(source, R.id.btn_delete, "method 'onDeleteButtonClicked'");
        view.setOnClickListener(
          new View.OnClickListener() {
        @Override public final void onClick(
        android.view.View v) {
          target.onDeleteButtonClicked();
        }
      });
  }

  /**
   * Only field references are cleared here; the click listeners set in inject are not removed from
   * the views.
   */
  public static void reset(org.renrora.xiaohehe.fragment.tab.TabCartFragment target) {
    BaseFragment$$ViewInjector.reset(target);
      target.mBackButton = null;
      target.mTitle = null;
      target.mEditButton = null;
      target.mListContainer = null;
      target.mEmptyImageView = null;
      target.mEmptyHintView = null;
      target.mCartBar = null;
      target.mCheckBar = null;
      target.cartShopTotalPrice = null;
      target.cartShopTotalQuantity = null;
      target.cartShopTotalExpress = null;
      target.mBtnCheckEdit = null;
  }
}
