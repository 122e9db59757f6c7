/*
 * Binds the message-detail layout's views to MessageFragment fields and attaches click listeners
 * for the back, reload, call and conversation buttons, while reset nulls the bound fields. inject
 * runs the base injector first, and reset mirrors that order. The reload, call and conversation
 * buttons are looked up only to attach listeners, so they have no fields and reset does not touch
 * them. Their anonymous listeners capture the target fragment and keep it reachable for as long as
 * those views exist.
 */
package org.renrora.xiaohehe.fragment.market;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.base.BaseFragment$$ViewInjector;
import org.renrora.xiaohehe.widget.ObservableScrollView;

public class MessageFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final org.renrora.xiaohehe.fragment.market.MessageFragment target, Object source) {
    BaseFragment$$ViewInjector.inject(finder, target, source);
    target.mContent = (ObservableScrollView) finder.findRequiredView(source, R.id.content, "field 'mContent'");
    // Kept as a plain View with no cast, so any widget type can carry this id.
    target.mEmpty = finder.findRequiredView(source, R.id.empty, "field 'mEmpty'");
    View view;
    // The back button is both stored as a field and given a listener that calls
    // onBackButtonClicked.
    view = finder.findRequiredView(source, R.id.btn_back, "field 'mBackImage' and method 'onBackButtonClicked'");
    target.mBackImage = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(
          View v
        ) {
          target.onBackButtonClicked();
        }
      });
    target.mImageContainer = (RelativeLayout) finder.findRequiredView(source, R.id.image_container, "field 'mImageContainer'");
    target.mImageViewpager = (ViewPager) finder.findRequiredView(source, R.id.image_viewpager, "field 'mImageViewpager'");
    target.mImageCount = (TextView) finder.findRequiredView(source, R.id.image_count, "field 'mImageCount'");
    target.mMessageName = (TextView) finder.findRequiredView(source, R.id.message_name, "field 'mMessageName'");
    target.mPriceContainer = (RelativeLayout) finder.findRequiredView(source, R.id.price_container, "field 'mPriceContainer'");
    target.mPrice = (TextView) finder.findRequiredView(source, R.id.price, "field 'mPrice'");
    target.mMessageDesc = (TextView) finder.findRequiredView(source, R.id.message_desc, "field 'mMessageDesc'");
    // The description names only a method, because no field keeps this view.
    view = finder.findRequiredView(source, R.id.reload, "method 'onReloadClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(
          View v
        ) {
          target.onReloadClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.call_btn, "method 'onCallBtnClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(
          View v
        ) {
          target.onCallBtnClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.conversation_btn, "method 'onConversationBtnClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public final void onClick(
          View v
        ) {
          target.onConversationBtnClicked();
        }
      });
  }

  /**
   * Clears only the fields that inject assigned. The listener-only buttons were never stored, so
   * there is nothing to clear for them.
   */
  public static void reset(org.renrora.xiaohehe.fragment.market.MessageFragment target) {
    BaseFragment$$ViewInjector.reset(target);
    target.mContent = null;
    target.mEmpty = null;
    target.mBackImage = null;
    target.mImageContainer = null;
    target.mImageViewpager = null;
    target.mImageCount = null;
    target.mMessageName = null;
    target.mPriceContainer = null;
    target.mPrice = null;
    target.mMessageDesc = null;
  }
}
