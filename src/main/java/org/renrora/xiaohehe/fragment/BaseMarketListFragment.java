/*
 * Adds a floating cart to the paged list. Tapping it opens CartActivity, and its badge is updated
 * on resume and after each add-to-cart animation. The load-more footer is attached here, and
 * getListData drives the footer's status. A subclass's fetch override should call super to keep
 * the footer in step.
 */
package org.renrora.xiaohehe.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import butterknife.InjectView;
import butterknife.OnClick;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.activity.CartActivity;
import org.renrora.xiaohehe.manager.AnimationManager;
import org.renrora.xiaohehe.widget.FloatCart;

import sh.diqi.core.model.entity.cart.Cart;
import sh.diqi.core.model.entity.market.Item;

public abstract class  BaseMarketListFragment<T> extends BaseListFragment<T>
        implements AnimationManager.BuyAnimationManager.OnAnimationListener {
    @InjectView(R.id.float_cart)
    public FloatCart mFloatCart;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_market;
    }

    @OnClick(R.id.float_cart)
    public void onFloatCartClicked() {
        startActivity(new Intent(getActivity(), CartActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        updateCartQuantity();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // Runs after super.initView, so the footer follows the header and adapter setup.
        mListContent.addFooterView(mFooter.getView());
    }

    @Override
    protected void getListData(int page, int pageSize) {
        // Offset 0 is a refresh, so the footer is hidden. Any other offset is a load-more, so the
        // footer shows its loading state.
        if(page == 0){
            mFooter.setVisibility(View.GONE);
        }else{
            mFooter.setLoadingUIStatus();
        }
    }

    public void startAnimation(Item item, ImageView ivBuy){
        // The cart's parent is the container the flying image moves through, with the cart as its
        // target.
        AnimationManager.BuyAnimationManager.startAnimation(item, getActivity(), this,
                (ViewGroup)mFloatCart.getParent(), ivBuy, null, ivBuy, mFloatCart);
    }

    protected void updateCartQuantity(){
        mFloatCart.setQuantity(Cart.instance().getTotalQuantity());
    }

    @Override
    public void onAnimationEnd(Item item, ImageView ivBuy) { //add to cart animation completed
        // Skips the rest when the fragment is detached or hidden, since the views and activity may
        // no longer be usable.
        if (getActivity() == null || !isVisible()) return;

        ((ViewGroup) mFloatCart.getParent()).removeView(ivBuy);
        // Moves the cart down by 20% of its own height over 100ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0.2f);
        translateAnimation.setDuration(100);
        mFloatCart.startAnimation(translateAnimation);
        // Adds one unit to the shared cart, then refreshes the badge from its new total.
        Cart.instance().addGoods(item, 1);
        updateCartQuantity();
    }
}
