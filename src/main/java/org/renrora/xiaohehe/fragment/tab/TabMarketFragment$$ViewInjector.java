/*
 * Binds the market fragment's views to its fields and wires click listeners that forward taps to
 * the fragment's handler methods. inject first runs the base fragment's binding. It then looks up
 * each id in the source with findRequiredView, casts the result to the field's declared type and
 * assigns it. reset later nulls the same fields, so the two must be called as a pair around the
 * view's lifetime.
 */
package org.renrora.xiaohehe.fragment.tab;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment$$ViewInjector;
import org.renrora.xiaohehe.widget.MarketCoordinatorLayout;

public class TabMarketFragment$$ViewInjector {
  /**
   * Each findRequiredView fails with a message built from its quoted description when the id is
   * missing from the source. A wrong view type in the layout fails at the cast instead. A partly
   * bound layout therefore stops here rather than leaving null fields for later code.
   */
  public static void inject(ButterKnife.Finder finder, final TabMarketFragment target, Object source) {
    // Fields declared in the base fragment are bound before this class's own, through the base
    // injector.
    BaseFragment$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.market_layout, "field 'mMarketCoordinatorLayout'");
    target.mMarketCoordinatorLayout = (MarketCoordinatorLayout) view;
    view = finder.findRequiredView(source, R.id.app_bar, "field 'mAppBarLayout'");
    target.mAppBarLayout = view;
    // This id and nav_right_image_button both route to onSearchBtnClicked, so the search row and
    // the search icon open the same screen.
    view = finder.findRequiredView(source, R.id.rl_search, "field 'mRlSearch' and method 'onSearchBtnClicked'");
    target.mRlSearch = (RelativeLayout) view;
    // target is final so the anonymous listeners can capture it. Every listener here ignores the
    // clicked view v and only calls a no-argument method on the fragment.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(
          View v
        ) {
          target.onSearchBtnClicked();
        }
      }
    );
    view = finder.findRequiredView(source, R.id.divider, "field 'mDivider'");
    target.mDivider = view;
    view = finder.findRequiredView(source, R.id.nav_right_image_button, "field 'mIvSearch' and method 'onSearchBtnClicked'");
    target.mIvSearch = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(
          View v
        ) {
          target.onSearchBtnClicked();
        }
      }
    );
    view = finder.findRequiredView(source, R.id.iv_notice, "field 'mIvNotice' and method 'onNoticeClicked'");
    target.mIvNotice = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(
          View v
        ) {
          target.onNoticeClicked();
        }
      }
    );
    view = finder.findRequiredView(source, R.id.shop_image, "field 'mImageShopStatus'");
    target.mImageShopStatus = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title_shop_status, "field 'mTitleShopStatus'");
    target.mTitleShopStatus = (TextView) view;
    view = finder.findRequiredView(source, R.id.nav_shop_status, "field 'mNavShopStatus'");
    target.mNavShopStatus = (TextView) view;
    view = finder.findRequiredView(source, R.id.title_shop_name, "field 'mTitleShopName'");
    target.mTitleShopName = (TextView) view;
    view = finder.findRequiredView(source, R.id.title_shop_address, "field 'mTitleShopAddress'");
    target.mTitleShopAddress = (TextView) view;
    view = finder.findRequiredView(source, R.id.empty_hint, "field 'mEmptyHint'");
    target.mEmptyHint = view;
    view = finder.findRequiredView(source, R.id.category_list, "field 'mCategoryListView'");
    target.mCategoryListView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.item_container, "field 'mItemContainer'");
    target.mItemContainer = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.item_layout, "field 'mMarketListView'");
    target.mMarketListView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.list_empty, "field 'mItemEmptyHint'");
    target.mItemEmptyHint = (TextView) view;
    view = finder.findRequiredView(source, R.id.bulletin, "field 'mBulletin'");
    target.mBulletin = (TextView) view;
    // nav_back_button both fills mNavShopName and calls onNavBackClicked. nav_back_container and
    // nav_bar below call the same method, so three views lead to the same screen.
    view = finder.findRequiredView(source, R.id.nav_back_button, "field 'mNavShopName' and method 'onNavBackClicked'");
    target.mNavShopName = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(
          View v
        ) {
          target.onNavBackClicked();
        }
      }
    );
    view = finder.findRequiredView(source, R.id.target, "field 'mTarget'");
    target.mTarget = view;
    view = finder.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
    target.mEmptyView = view;
    // shop_info_container is looked up only to attach a listener and is stored in no field. The
    // lookup still makes the id mandatory in the layout.
    view = finder.findRequiredView(source, R.id.shop_info_container, "method 'onBulletinClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(
          View v
        ) {
          target.onBulletinClicked();
        }
      }
    );
    view = finder.findRequiredView(source, R.id.nav_back_container, "method 'onNavBackClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(
          View v
        ) {
          target.onNavBackClicked();
        }
      }
    );
    view = finder.findRequiredView(source, R.id.nav_bar, "method 'onNavBackClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(
          View v
        ) {
          target.onNavBackClicked();
        }
      }
    );
    view = finder.findRequiredView(source, R.id.reload, "method 'onReloadButtonClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(
          View v
        ) {
          target.onReloadButtonClicked();
        }
      }
    );
  }

  /**
   * Nulls every field that inject assigned, after the base fields, so the fragment holds no view
   * references once its view is gone. Listener-only views have no field to clear, and the
   * listeners stay on the views themselves.
   */
  public static void reset(TabMarketFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.mMarketCoordinatorLayout = null;
    target.mAppBarLayout = null;
    target.mRlSearch = null;
    target.mDivider = null;
    target.mIvSearch = null;
    target.mIvNotice = null;
    target.mImageShopStatus = null;
    target.mTitleShopStatus = null;
    target.mNavShopStatus = null;
    target.mTitleShopName = null;
    target.mTitleShopAddress = null;
    target.mEmptyHint = null;
    target.mCategoryListView = null;
    target.mItemContainer = null;
    target.mMarketListView = null;
    target.mItemEmptyHint = null;
    target.mBulletin = null;
    target.mNavShopName = null;
    target.mTarget = null;
    target.mEmptyView = null;
  }
}
