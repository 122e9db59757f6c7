/*
 * BaseMarketCollectionFragment is a collection fragment that adds a floating cart button. Tapping
 * the button opens CartActivity, and the button's quantity badge is refreshed from Cart.instance()
 * on resume and after each add-to-cart animation. startAnimation flies a copy of a tapped item
 * image along a curved path into the cart, then nudges the cart and updates its count. mFloatCart
 * must already be injected before onResume or startAnimation run.
 */
package org.renrora.xiaohehe.fragment;

import android.content.Intent;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import butterknife.InjectView;
import butterknife.OnClick;

import org.renrora.xiaohehe.R;
import org.renrora.xiaohehe.activity.CartActivity;
import org.renrora.xiaohehe.animation.PathAnimation;
import org.renrora.xiaohehe.widget.FloatCart;

import sh.diqi.core.model.entity.cart.Cart;

public abstract class BaseMarketCollectionFragment<T> extends BaseCollectionFragment<T> {
    @InjectView(R.id.float_cart)
    public FloatCart mFloatCart;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_collection_item;
    }

    @SuppressWarnings("UnusedDeclaration")
    @OnClick(R.id.float_cart)
    public void onFloatCartClicked() {
        startActivity(new Intent(getActivity(), CartActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the cart total every time the fragment returns to the foreground, so the badge
        // matches the shared Cart.
        updateCartQuantity();
    }

    public void startAnimation(ImageView v) {
        // Converts dp sizes to pixels for this screen: ws is the size of the flying image (40dp),
        // we is the size used for the cart (60dp), and arc is how far the curve rises (120dp).
        int ws = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getActivity().getResources().getDisplayMetrics());
        int we = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getActivity().getResources().getDisplayMetrics());
        int arc = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getActivity().getResources().getDisplayMetrics());

        // A new ImageView shows the same drawable, so the original item view stays where it is.
        // The copy is added to the cart's parent so that both move in one coordinate space.
        final ImageView img = new ImageView(getActivity());
        img.setImageDrawable(v.getDrawable());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ws, ws);
        ((ViewGroup) mFloatCart.getParent()).addView(img, lp);

        int[] parentLoc = new int[2];
        ((View) mFloatCart.getParent()).getLocationInWindow(parentLoc);
        int[] startLoc = new int[2];
        v.getLocationInWindow(startLoc);
        // Window coordinates are made relative to the cart's parent and then centered on the
        // source view. With density 1, v at window x=100, parent x=0 and v width 80, startX is
        // 100+(80-40)/2=120.
        int startX = startLoc[0] - parentLoc[0] + (v.getWidth() - ws) / 2;
        int startY = startLoc[1] - parentLoc[1] + (v.getHeight() - ws) / 2;

        int[] endLoc = new int[2];
        mFloatCart.getLocationInWindow(endLoc);
        // The cart's top-left is moved by (we-ws)/2 so that the 40dp image lands centered on a
        // 60dp cart. At density 1 that offset is 10px.
        int endX = endLoc[0] - parentLoc[0] + (we - ws) / 2;
        int endY = endLoc[1] - parentLoc[1] + (we - ws) / 2;

        Path path = new Path();

        path.moveTo(startX, startY);

        // The control point sits midway in x and arc pixels above the start, so the path bows
        // upward before it falls into the cart.
        path.quadTo((startX + endX) / 2.0f, startY - arc, endX, endY);
        PathAnimation path_anim = new PathAnimation(path);
        path_anim.setDuration(500);
        path_anim.setInterpolator(new LinearInterpolator());
        path_anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The fragment may be detached or hidden by the time the 500ms flight ends. In
                // that case the image is not removed, no shake runs and the count is not updated.
                if (getActivity() == null || !isVisible()) return;
                ((ViewGroup) mFloatCart.getParent()).removeView(img);
                // The cart moves down by 20% of its own height over 100ms. With the default
                // fillAfter of false, it snaps back afterwards.
                TranslateAnimation shake = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.2f);
                shake.setDuration(100);
                mFloatCart.startAnimation(shake);
                updateCartQuantity();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        img.startAnimation(path_anim);
    }

    /**
     * Reads the total from the shared Cart singleton. mFloatCart must be non-null, meaning the
     * views have been injected.
     */
    protected void updateCartQuantity() {
        mFloatCart.setQuantity(Cart.instance().getTotalQuantity());
    }
}
