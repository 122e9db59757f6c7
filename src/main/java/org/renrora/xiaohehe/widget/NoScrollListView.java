/*
 * Measures a ListView at the full height of all its rows by always giving it a large AT_MOST
 * height, whatever limit the parent sets.
 */
package org.renrora.xiaohehe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that is as tall as all of its rows, so it can sit inside a scrolling parent (a
 * ScrollView or another list's header/footer) without scrolling on its own.
 */
public class NoScrollListView extends ListView {
    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size makes ListView measure every row and take their total height;
        // the shift keeps the size within MeasureSpec's size bits.
        int h = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Only the height is replaced; the parent's width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, h);
    }
}
