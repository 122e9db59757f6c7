package org.renrora.xiaohehe.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

public abstract class EndlessScrollListener implements OnScrollListener {
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 5;
    // The current offset index of data you have loaded
    private int currentPage = 0;
    // The total number of items in the dataset after the last load
    private int previousTotalItemCount = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;
    // Sets the starting page index
    private int startingPageIndex = 0;
    // Handle Header and footer
    private int headerAndFooterCounts = 0;
    // Tracks the drag direction on the list
    private TouchListener touchListener = new TouchListener();

    private int mFirstVisibleItem;
    private int mFirstVisibleTop, mFirstVisibleBottom;
    private int mFirstVisibleHeight;
    private boolean mListScrollStarted;
    private int mTotalScrollDistance;

    public EndlessScrollListener() {
    }

    public EndlessScrollListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    public EndlessScrollListener(int visibleThreshold, int headerAndFooterCounts) {
        this.visibleThreshold = visibleThreshold;
        this.headerAndFooterCounts = headerAndFooterCounts;
    }

    // Records whether the finger last moved upwards (list content scrolling down)
    class TouchListener implements OnTouchListener {
        private float lastTouchY;
        private boolean isScrollingDown;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float diffY = event.getY() - lastTouchY;
                    // A finger moving down the screen means content scrolls toward the start; zero
                    // movement keeps the previous direction.
                    if (diffY > 0) {
                        isScrollingDown = false;
                    } else if (diffY < 0) {
                        isScrollingDown = true;
                    }
                    break;
            }

            // Returning false leaves the event to the list so normal scrolling still happens.
            return false;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // The touch listener is reattached on every scroll callback, so any other touch listener
        // set on the list is replaced.
        view.setOnTouchListener(touchListener);

        // Handle Header and footer
        totalItemCount -= headerAndFooterCounts;

        // If the total item count is less than the previous one, assume the
        // list is invalidated and should be reset back to initial state
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            // An empty list re-arms loading, so the first non-empty count advances currentPage to
            // the starting index plus one.
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        // If it’s still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the current page
        // number and total item count.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
            currentPage++;
        }

        // If it isn’t currently loading and the user is dragging towards the end,
        // we check to see if we have breached the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)
                && touchListener.isScrollingDown) {
            onLoadMore(currentPage + 1, totalItemCount);
            loading = true;
        }

        // Distance is tracked only between a touch scroll start and the next idle state, since the
        // baseline is captured on TOUCH_SCROLL.
        if ((totalItemCount != 0) && mListScrollStarted) {
            final View topChild = view.getChildAt(0);
            int firstVisibleTop = topChild.getTop();
            int firstVisibleBottom = topChild.getBottom();
            int firstVisibleHeight = topChild.getHeight();
            int scrollDistance;

            // Scroll up
            if (firstVisibleItem > mFirstVisibleItem) {
                // When the first visible row advanced, the old top moves by the old row height so
                // both tops refer to the same row, e.g. old top -30, height 100, new top -10 gives
                // distance -10 - 70 = -80.
                mFirstVisibleTop += mFirstVisibleHeight;
                scrollDistance = firstVisibleTop - mFirstVisibleTop;
            }
            // Scroll down or static
            else {
                if (firstVisibleItem < mFirstVisibleItem) {
                    // Moving back one row shifts the old bottom up by the old height before
                    // comparing bottoms.
                    mFirstVisibleBottom -= mFirstVisibleHeight;
                }
                scrollDistance = firstVisibleBottom - mFirstVisibleBottom;
            }

            mTotalScrollDistance += scrollDistance;
            onScrollDistanceChanged(scrollDistance, mTotalScrollDistance);

            mFirstVisibleTop = firstVisibleTop;
            mFirstVisibleBottom = firstVisibleBottom;
            mFirstVisibleHeight = firstVisibleHeight;
            mFirstVisibleItem = firstVisibleItem;
        }
    }

    /**
     * Hook for subclasses; delta is negative when content moves up, and total resets to zero at
     * each touch scroll start.
     */
    public void onScrollDistanceChanged(int delta, int total) {
    }

    // onLoadMore needs to be implemented and will be called by the scroll listener.
    // The parameter here is the next number of page that would need to be loaded
    public abstract void onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With no items there is no child at index 0 to measure.
        if (view.getCount() == 0)
            return;

        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_FLING:
                break;
            case OnScrollListener.SCROLL_STATE_IDLE:
                mListScrollStarted = false;
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                View topChild = view.getChildAt(0);
                mFirstVisibleItem = view.getFirstVisiblePosition();
                mFirstVisibleTop = topChild.getTop();
                mFirstVisibleBottom = topChild.getBottom();
                mFirstVisibleHeight = topChild.getHeight();
                mListScrollStarted = true;
                mTotalScrollDistance = 0;
                break;
        }
    }
}
