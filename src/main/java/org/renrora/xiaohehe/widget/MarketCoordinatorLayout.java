/*
 * Passes the vertical distance of each nested pre-scroll to a single optional listener, then lets
 * CoordinatorLayout handle the scroll as usual.
 */
package org.renrora.xiaohehe.widget;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * 超市的顶层CoordinatorLayout
 * <pre>
 * 在嵌套滚动开始前，将纵向滚动距离通知给外部监听器。
 * </pre>
 */
public class MarketCoordinatorLayout extends CoordinatorLayout {
    private OnNestedScrollListener scrollListener;

    public MarketCoordinatorLayout(Context context) {
        super(context);
    }

    public MarketCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarketCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces any earlier listener; passing null turns notification off.
     */
    public void setOnMarketTitleScrollListener(OnNestedScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // The listener runs before super hands the scroll to behaviors, so it sees the full dy
        // even when a behavior consumes part of it.
        if(scrollListener != null) scrollListener.onNestedScroll(dy);
        super.onNestedPreScroll(target, dx, dy, consumed);
    }

    public interface OnNestedScrollListener {
        void onNestedScroll(int dy);
    }
}
