/*
 * Draws a filled circle behind a TextView's text, sized to the view's larger side, and measures
 * the view as a square so that the circle fits.
 */
package org.renrora.xiaohehe.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView的圆角控件，直接可以用该控件显示对应的圆角背景<br/>
 * 效果：仅仅支持圆形背景
 */
public class CircleTextView extends TextView {
    private Paint paint = new Paint();
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public CircleTextView(Context context) {
        super(context);
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets only the circle's fill color, which is black until this is called; nothing is
     * invalidated here, so the new color shows on the next redraw.
     */
    public void setBackGroundColor(int color) {
        paint.setColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Squares the view on its larger side, so text measuring 120 by 40 becomes 120 by 120.
        int finalVal = Math.max(width, height);
        setMeasuredDimension(finalVal, finalVal);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        // The circle is painted before super.draw so the text lands on top; the draw filter adds
        // the anti-aliasing that the plain paint lacks.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, Math.max(getWidth(), getHeight()) / 2, paint);
        super.draw(canvas);
    }
}
