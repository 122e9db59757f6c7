/*
 * Moves a view along a Path over the animation's run. The constructor measures the path once. Each
 * frame, the interpolated time is turned into a distance along that length, and the point found
 * there becomes the frame's translation.
 */
package org.renrora.xiaohehe.animation;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves a view along a Path, e.g. the arc a product image flies along into the cart. The path is
 * in the coordinates of the view's parent and the view is expected to sit at the parent's
 * top-left corner, so a point (x, y) on the path becomes a translation by (x, y).
 */
public class PathAnimation extends Animation {
    private final PathMeasure mPathMeasure;
    private final float mLength;
    private final float[] mPosition = new float[2];

    public PathAnimation(Path path) {
        // forceClosed is false, so the length is that of the path as drawn, with no closing
        // segment back to its start.
        mPathMeasure = new PathMeasure(path, false);
        mLength = mPathMeasure.getLength();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // The interpolated time picks the distance along the path: 0.5 is half way along its
        // length, not half way between its end points.
        if (mPathMeasure.getPosTan(mLength * interpolatedTime, mPosition, null)) {
            // setTranslate replaces whatever the matrix held, so each frame's position stands
            // alone rather than adding to the last one.
            t.getMatrix().setTranslate(mPosition[0], mPosition[1]);
        }
    }
}
