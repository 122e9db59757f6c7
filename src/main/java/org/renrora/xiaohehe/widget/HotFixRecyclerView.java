/*
 * Tracks each gesture from its ACTION_DOWN and uses the parent's
 * requestDisallowInterceptTouchEvent to decide who gets the rest of it. The parent is blocked on
 * down, released on a clearly vertical move, and released again when the gesture ends. Every event
 * still goes on to RecyclerView's own handling.
 */
package org.renrora.xiaohehe.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * A horizontal RecyclerView that can sit inside a vertically scrolling parent, such as the
 * category strip in ShopHeader, which is a ListView header. The fix is for slanted swipes: the
 * parent is kept from taking the gesture until it is clearly more vertical than horizontal, so
 * the strip does not stop scrolling as soon as the finger drifts up or down.
 */
public class HotFixRecyclerView extends RecyclerView {
    /**
     * Scaled touch slop for this device; a vertical move must pass it before the parent may take
     * over.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;

    public HotFixRecyclerView(Context context) {
        this(context, null);
    }

    public HotFixRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotFixRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        // Only a horizontally scrolling strip needs this; a vertical one scrolls like its parent.
        if (parent != null && getLayoutManager() != null
                && getLayoutManager().canScrollHorizontally()) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The start point is stored because each move is measured from the touch-down
                    // point, not from the previous event.
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    // Blocking the parent at once keeps it from intercepting before the strip has
                    // seen any movement.
                    parent.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = Math.abs(ev.getX() - mDownX);
                    // E.g. with a slop of 16px, dx 5 and dy 20 goes to the parent; dx 30 and dy 20
                    // stays with the strip.
                    float dy = Math.abs(ev.getY() - mDownY);
                    // A mostly vertical move past the slop is handed back to the parent.
                    if (dy > mTouchSlop && dy > dx) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The block is lifted when the gesture ends, so the parent handles the next
                    // gesture normally.
                    parent.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
