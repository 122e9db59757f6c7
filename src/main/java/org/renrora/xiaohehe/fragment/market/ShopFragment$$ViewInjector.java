/*
 * Binds ShopFragment's views and click handlers from a view source through ButterKnife's Finder,
 * and clears those bindings again. inject lets the base class bind first, then looks up each
 * required view by id, casts it into the matching field on the target and wires clicks to the
 * fragment's handler methods. reset undoes the field bindings in the same base-first order.
 */
package org.renrora.xiaohehe.fragment.market;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment$$ViewInjector;
import org.renrora.xiaohehe.widget.FloatCart;

// This class is not public API, but code generated. Change at your own risk.
//noinspection ALL
public class ShopFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final org.renrora.xiaohehe.fragment.market.ShopFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);

    View view;
    // findRequiredView fails when the id is absent, and the quoted text names the field and
    // method, so the failure says which binding broke.
    view = finder.findRequiredView(source, R.id.nav_right_image_button, "field 'mSearchButton' and method 'onSearchButtonClicked'");
    target.mSearchButton = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(
          android.view.View p0) {
          target.onSearchButtonClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.list_container, "field 'mListContainer'");
    target.mListContainer = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.float_cart, "field 'mFloatCart' and method 'onCartButtonClicked'");
    target.mFloatCart = (FloatCart) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(
          android.view.View p0) {
          target.onCartButtonClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
    target.mEmptyView = (View) view;
    // The reload view gets a click listener but no field, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.reload, "method 'onReloadButtonClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(
          android.view.View p0) {
          target.onReloadButtonClicked();
        }
      });
  }

  public static void reset(org.renrora.xiaohehe.fragment.market.ShopFragment target) {
    BaseFragment$$ViewInjector.reset(target);

    target.mSearchButton = null;
    target.mListContainer = null;
    target.mFloatCart = null;
    target.mEmptyView = null;
  }
}
