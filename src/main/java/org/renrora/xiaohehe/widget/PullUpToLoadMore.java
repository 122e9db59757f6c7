/*
 * Measures every child at this view's own size and lays the children out top to bottom, so the
 * second page starts one view-height down. Switching pages is done by scrolling this view.
 * onInterceptTouchEvent decides when a vertical move stops belonging to a child and becomes a page
 * drag. onTouchEvent moves the pages while the finger drags, and settle animates to the chosen
 * page through the Scroller, which computeScroll advances frame by frame. mCurrentPage and
 * mDragging are shared by all of these.
 */
package org.renrora.xiaohehe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two pages stacked vertically, each as tall as this view: the first child (the item page) and
 * the second child (the item's detail page). Pulling up once the first child cannot scroll any
 * further down drags the second page in; pulling down once the second child is scrolled to its
 * top drags the first page back. A drag longer than a threshold switches pages on release,
 * anything shorter springs back. Both children should be scrolling views, e.g. ScrollViews.
 */
public class PullUpToLoadMore extends ViewGroup {
    /**
     * Length of the settle animation in milliseconds.
     */
    private static final int SETTLE_DURATION = 300;

    private final Scroller mScroller;
    private final int mTouchSlop;
    /**
     * How far a page has to be dragged, 80dp, before releasing switches to the other page.
     */
    private final int mSwitchDistance;

    /**
     * When false, canPull fails and the touch handlers pass every gesture to the children.
     */
    private boolean mNeedLoadMore = true;
    /**
     * 0 while the first child is showing, 1 while the second is.
     */
    private int mCurrentPage = 0;
    /**
     * True from the moment a page drag starts until release. While it is set, onLayout does not
     * reset the scroll position.
     */
    private boolean mDragging;
    /**
     * Where the gesture went down, used for the slop test before a drag starts.
     */
    private float mDownY;
    /**
     * Finger position at the previous drag step; each step scrolls by the difference.
     */
    private float mLastY;

    public PullUpToLoadMore(Context context) {
        this(context, null);
    }

    public PullUpToLoadMore(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullUpToLoadMore(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // E.g. at density 2.0 this is 160px.
        mSwitchDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                context.getResources().getDisplayMetrics());
    }

    /**
     * With false the second page cannot be pulled in, e.g. when the item has no detail to show;
     * if it is showing, the first page comes back at once.
     */
    public void setNeedLoadMore(boolean needLoadMore) {
        mNeedLoadMore = needLoadMore;
        if (!needLoadMore) {
            mDragging = false;
            mCurrentPage = 0;
            mScroller.abortAnimation();
            // Jumps straight back to the first page with no animation.
            scrollTo(0, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Every child is measured to fill this view, so each one is a full page.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children stack with no gaps, so with a height of 1000px the second child's top is 1000.
        int top = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
                top += child.getMeasuredHeight();
            }
        }
        // Keeps the second page in place if the size changes while it is showing.
        if (mScroller.isFinished() && !mDragging) {
            // When nothing is animating or dragging, the scroll position snaps to the exact top of
            // the current page.
            scrollTo(0, mCurrentPage == 1 ? getSecondPageTop() : 0);
        }
    }

    private boolean canPull() {
        // Page dragging needs a visible second child, as well as mNeedLoadMore.
        return mNeedLoadMore && getChildCount() >= 2 && getChildAt(1).getVisibility() != GONE;
    }

    private int getSecondPageTop() {
        // The scroll offset at which the second page fully fills the view.
        return getChildCount() >= 2 ? getChildAt(1).getTop() : 0;
    }

    /**
     * Starts a page drag for a move of dy since the touch went down, when the page showing has
     * reached the edge in that direction.
     */
    private void checkStartDrag(float dy, float y) {
        // Moves within the slop are ignored; the drag direction is only judged once the finger has
        // clearly moved.
        if (Math.abs(dy) <= mTouchSlop) {
            return;
        }
        // dy < 0 means the finger moved up. The first page may only be pulled away once it cannot
        // scroll further down, and the second page only once it is at its top.
        if (mCurrentPage == 0 && dy < 0 && !getChildAt(0).canScrollVertically(1)) {
            mDragging = true;
        } else if (mCurrentPage == 1 && dy > 0 && !getChildAt(1).canScrollVertically(-1)) {
            mDragging = true;
        }
        if (mDragging) {
            // mLastY restarts here, so the first drag step scrolls from this point rather than
            // jumping by the whole slop distance.
            mLastY = y;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                // A touch during the settle animation catches the pages where they are.
                mDragging = !mScroller.isFinished();
                mScroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    checkStartDrag(ev.getY() - mDownY, ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    settle();
                }
                mDragging = false;
                break;
        }
        // Returning true takes the rest of the gesture from the child, which gets ACTION_CANCEL,
        // and the following events go to onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only reached when no child took the touch.
                mDownY = mLastY = ev.getY();
                // Returning true on down keeps the later events of this gesture coming here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    checkStartDrag(ev.getY() - mDownY, ev.getY());
                }
                if (mDragging) {
                    // mLastY minus the new y is positive when the finger moves up, so moving up
                    // scrolls toward the second page.
                    int scrollY = getScrollY() + (int) (mLastY - ev.getY());
                    mLastY = ev.getY();
                    // The offset is clamped to 0 at least and to the second page's top at most, so
                    // neither page can be dragged past its edge.
                    scrollTo(0, Math.max(0, Math.min(scrollY, getSecondPageTop())));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    settle();
                }
                mDragging = false;
                return true;
        }
        return true;
    }

    /**
     * Switches page when the drag went past mSwitchDistance, otherwise goes back to the page the
     * drag started from.
     */
    private void settle() {
        int scrollY = getScrollY();
        int secondTop = getSecondPageTop();
        if (mCurrentPage == 0) {
            // E.g. with a switch distance of 160px, a drag from the first page to 200 switches and
            // a drag to 100 springs back. From the second page at 1000, stopping at 820 (below
            // 840) goes back to the first page.
            mCurrentPage = scrollY > mSwitchDistance ? 1 : 0;
        } else {
            mCurrentPage = scrollY < secondTop - mSwitchDistance ? 0 : 1;
        }
        int targetY = mCurrentPage == 1 ? secondTop : 0;
        // The animation runs from the offset where the finger let go to the chosen page's top.
        mScroller.startScroll(0, scrollY, 0, targetY - scrollY, SETTLE_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // computeScroll runs while drawing; invalidating again keeps frames coming until the
        // Scroller reports it is done.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            invalidate();
        }
    }
}
