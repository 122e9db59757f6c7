/*
 * Single-line TextView whose overflowing text scrolls as a marquee without needing real focus.
 */
package org.renrora.xiaohehe.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 专用于滚动显示文本
 */
public class MarqueeTextView extends TextView {
    public MarqueeTextView(Context context) {
        super(context);
        initMarquee();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMarquee();
    }

    /**
     * initial config
     */
    private void initMarquee() {
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setSingleLine(true);
    }

    /**
     * override to return true
     */
    @Override
    public boolean isFocused() {
        // TextView runs its marquee only while the view counts as focused or selected, so always
        // reporting focus keeps the text scrolling.
        return true;
    }
}
