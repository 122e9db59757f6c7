/*
 * A SwipeRefreshLayout whose constructors both apply the same four-colour spinner scheme and
 * progress offset.
 */
package org.renrora.xiaohehe.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import org.renrora.xiaohehe.R;

public class SwipeLayout extends SwipeRefreshLayout {

    public SwipeLayout(Context context) {
        super(context);
        setupRefreshStyle();
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupRefreshStyle();
    }

    /**
     * The spinner scales in and travels from 0 to offset_progress pixels from the top.
     */
    private void setupRefreshStyle() {
// Set the colorscheme
        setColorSchemeResources(
                R.color.font_highlight,
                R.color.font_desc,
                R.color.font_header,
                R.color.font_clickable);

        // Set  theoffset
        setProgressViewOffset(true, 0,
                getResources().getDimensionPixelOffset(R.dimen.offset_progress));
    }
}
