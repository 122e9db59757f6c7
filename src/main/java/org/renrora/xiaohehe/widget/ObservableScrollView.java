/*
 * A ScrollView that reports scrolling to two kinds of observers. One ScrollListener, set through
 * setScrollListener, is called during finger drags with the current offset and the top or bottom
 * state. Any number of ObservableScrollViewListener objects, added through addListener, receive
 * every scroll delta and every child focus request. The scroll-change and focus callbacks run
 * after the base handling; drag callbacks run before super.onTouchEvent, so they see the offset
 * left by the previous event.
 */
package org.renrora.xiaohehe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;

public class ObservableScrollView extends ScrollView {
    private ScrollListener scrollListener;

    public interface ScrollListener {
        void onScroll(int scrollY);

        void onScrollToBottom();

        void notBottom();

        void onScrollToTop();
    }

    /**
     * Kept in insertion order; addListener skips a listener already present by equals, so adding
     * one twice keeps a single entry.
     */
    private ArrayList<ObservableScrollViewListener> listeners = new ArrayList<>();

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Sends deltas, not positions: scrolling from t=100 to t=140 reports (0, 40).
        for (ObservableScrollViewListener listener : listeners) {
            listener.onScrollChanged(l - oldl, t - oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // Only drags are inspected, so taps and fling momentum after the finger lifts produce
            // no ScrollListener calls.
            case MotionEvent.ACTION_MOVE:
                if (scrollListener != null) {
                    // Content height comes from the first child, so the view must hold a child
                    // whenever a ScrollListener is set.
                    int offset = getChildAt(0).getHeight();
                    int height = getHeight();
                    int scrollY = getScrollY();
                    scrollListener.onScroll(scrollY);
                    // notBottom fires only when the content is taller than the view and its end is
                    // still below the viewport; anything else counts as bottom, including content
                    // that fits. With content 2000 and view 800, scrollY 1199 gives notBottom and
                    // 1200 gives bottom.
                    if ((scrollY + height) < offset && offset > height) {
                        scrollListener.notBottom();
                    } else {
                        scrollListener.onScrollToBottom();
                    }
                    // Checked apart from the bottom test, so at scrollY 0 with tall content both
                    // notBottom and onScrollToTop fire.
                    if (scrollY == 0) {
                        //滑到顶部了
                        scrollListener.onScrollToTop();
                    }
                }
                break;
        }
        final boolean isHandled = super.onTouchEvent(ev);
        // Lets ancestor views intercept this view's touches again after each event.
        requestDisallowInterceptTouchEvent(false);
        return isHandled;
    }

    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        for (ObservableScrollViewListener listener : listeners) {
            listener.onRequestChildFocus(child, focused);
        }
    }

    public void addListener(ObservableScrollViewListener viewListener) {
        if (!listeners.contains(viewListener)) {
            listeners.add(viewListener);
        }
    }

    public interface ObservableScrollViewListener {
        void onScrollChanged(int l, int t);

        void onRequestChildFocus(View child, View focused);
    }
}
