/*
 * Plays a flying-image effect. A copy of an image is added to a container and moved along a curved
 * path from one view to another over half a second, and a listener is told when it ends. Window
 * coordinates of all three views are taken, and the container's own position is subtracted, so the
 * path is in the container's space. This code adds the copy to the container and to the optional
 * queue, but never removes it.
 */
package org.renrora.xiaohehe.manager;

import android.app.Activity;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import java.util.List;

import org.renrora.xiaohehe.animation.PathAnimation;

import sh.diqi.core.model.entity.market.Item;

/**
 * Animation manager <br/>
 * <p/>
 */
public class AnimationManager {

    /**
     * Cart item add
     */
    public static class BuyAnimationManager {

        /**
         * Called when the flight ends. It receives the item given to startAnimation (null for the
         * overload without one) and the moving copy.
         */
        public static interface OnAnimationListener {
            public void onAnimationEnd(Item item, ImageView imageView);
        }

        public static void startAnimation(
                final Activity activity,
                final OnAnimationListener listener,
                final ViewGroup container,
                final ImageView original,
                final List<View> queue,
                View fromView, View toView) {

            // Delegates with a null item, so listeners must accept a null first argument.
            startAnimation(null, activity, listener, container, original, queue, fromView, toView);

        }

        public static void startAnimation(
                final Item item,
                final Activity activity,
                final OnAnimationListener listener,
                final ViewGroup container,
                final ImageView original,
                final List<View> queue,
                View fromView, View toView) {

            // size
            final int targetSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                    activity.getResources().getDisplayMetrics());

            // arc height
            final int arcHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120,
                    activity.getResources().getDisplayMetrics());

            // movement
            final int moveDistance = (toView.getWidth() != 0 ?
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                            activity.getResources().getDisplayMetrics()) : 0);

            // initial animation view
            final ImageView circle = new ImageView(activity);
            // The copy shows the same drawable as original, but its size is the fixed 40 dp
            // targetSize, not the original's size.
            circle.setImageDrawable(original.getDrawable());
            container.addView(circle, new ViewGroup.LayoutParams(targetSize, targetSize));

            // The queue is optional. When one is given, it receives each copy created, and the
            // copy also stays in the container.
            if (queue != null) {
                queue.add(circle);
            }

            // container location
            int[] containerLocations = new int[2];
            // fromView and toView may sit under other parents. Subtracting the container's window
            // position turns their positions into offsets inside the container.
            container.getLocationInWindow(containerLocations);

            // start location
            int[] startLocation = new int[2];
            fromView.getLocationInWindow(startLocation);

            // target location
            int[] actionLocation = new int[2];
            toView.getLocationInWindow(actionLocation);

            // x & y
            float startX = startLocation[0] - containerLocations[0]
                    // start view center point x point
                    + (fromView.getWidth() - targetSize) / 2;
            // Centres the copy on fromView. For example, with fromView at window y 500, the
            // container at y 100, fromView's height 200 px and targetSize 80 px: startY = 500 -
            // 100 + (200 - 80) / 2 = 460. The division is on integers.
            float startY = startLocation[1] - containerLocations[1]
                    // y point
                    + (fromView.getHeight() - targetSize) / 2;
            // The end offset uses moveDistance, not toView's size. It is 60 dp when toView has a
            // width and 0 when it does not. With 0, (0 - 80) / 2 = -40 puts the copy's centre on
            // toView's top-left corner. At density 2, (120 - 80) / 2 = 20 px past that corner.
            float endX = actionLocation[0] - containerLocations[0] + (moveDistance - targetSize) / 2;
            float endY = actionLocation[1] - containerLocations[1] + (moveDistance - targetSize) / 2;

            Path path = new Path();
            path.moveTo(startX, startY);
            // The control point sits midway in x and arcHeight (120 dp) above the start, which
            // bows the path upward between the two points.
            path.quadTo((startX + endX) / 2, startY - arcHeight, endX, endY);

            PathAnimation anim = new PathAnimation(path);

            // Lasts half a second at a constant rate.
            anim.setDuration(500);
            anim.setInterpolator(new LinearInterpolator());
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // nothing
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Passes on the same item and copy given to startAnimation. listener must not
                    // be null, because it is called without a check.
                    listener.onAnimationEnd(item, circle);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // nothing
                }
            });
            // Starts the animation and returns before the flight ends, so in this code the
            // listener is the only signal that it finished.
            circle.startAnimation(anim);
        }

    }

}
