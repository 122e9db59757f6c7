/*
 * Binds ShopDetailFragment's view fields to views found by id in source, and makes the
 * contact_mobile view call onMobileButtonClicked when clicked. inject runs the BaseFragment
 * injector first, so the base bindings exist before these. findRequiredView fails and reports the
 * quoted description when an id is absent from the layout. reset nulls the same fields, but the
 * click listener stays attached to its view.
 */
package org.renrora.xiaohehe.fragment.market;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment$$ViewInjector;
import org.renrora.xiaohehe.widget.NoScrollListView;

public class ShopDetailFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final org.renrora.xiaohehe.fragment.market.ShopDetailFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);
    // The nav title is bound here for this fragment as well as whatever the base injector binds.
    target.mNavTitle = (TextView) finder.findRequiredView(source, R.id.nav_title, "field 'mNavTitle'");
    target.mShopName = (TextView) finder.findRequiredView(source, R.id.shop_name, "field 'mShopName'");
    target.mShopAuth = (ImageView) finder.findRequiredView(source, R.id.shop_auth, "field 'mShopAuth'");
    target.mShopDetail = (TextView) finder.findRequiredView(source, R.id.shop_detail, "field 'mShopDetail'");
    target.listView = (NoScrollListView) finder.findRequiredView(source, R.id.list, "field 'listView'");
    target.mContactQQ = (TextView) finder.findRequiredView(source, R.id.contact_qq, "field 'mContactQQ'");
    View view;
    // The view is looked up only to attach the click handler. No field keeps it, so reset has
    // nothing of it to clear.
    view = finder.findRequiredView(source, R.id.contact_mobile, "method 'onMobileButtonClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public final void onClick(
          View p0
        ) {
          target.onMobileButtonClicked();
        }
      });
  }

  public static void reset(org.renrora.xiaohehe.fragment.market.ShopDetailFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.mNavTitle = null;
    target.mShopName = null;
    target.mShopAuth = null;
    target.mShopDetail = null;
    target.listView = null;
    target.mContactQQ = null;
  }
}
