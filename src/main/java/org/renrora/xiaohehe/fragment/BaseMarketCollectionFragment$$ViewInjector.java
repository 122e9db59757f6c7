/*
 * The fragment's views are bound through ButterKnife. inject first runs the parent collection
 * fragment's bindings, then finds the required float_cart view, stores it as mFloatCart and sends
 * its clicks to onFloatCartClicked. reset undoes the parent bindings and then clears mFloatCart.
 */
package org.renrora.xiaohehe.fragment;

import android.view.View;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.widget.FloatCart;

public class BaseMarketCollectionFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final org.renrora.xiaohehe.fragment.BaseMarketCollectionFragment target, Object source) {
    BaseCollectionFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // The description string names the field and method bound here, for the error raised when the
    // layout has no float_cart view.
    view = finder.findRequiredView(source, R.id.float_cart, "field 'mFloatCart' and method 'onFloatCartClicked'");
    target.mFloatCart = (FloatCart) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(
          View p0
        ) {
          target.onFloatCartClicked();
        }
      });
  }

  public static void reset(org.renrora.xiaohehe.fragment.BaseMarketCollectionFragment target) {
    // The parent bindings are cleared first, then this class's own field, mirroring the order used
    // in inject.
    BaseCollectionFragment$$ViewInjector.reset(target);
    target.mFloatCart = null;
  }
}
