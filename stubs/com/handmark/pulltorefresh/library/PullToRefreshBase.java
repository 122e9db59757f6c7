// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), which no
// package registry serves: a small working replacement written from the app's calls alone. A
// vertical LinearLayout holds a refresh indicator above (and one below) the refreshable view; a
// touch drag past the edge of the content, or setRefreshing(), starts a refresh and calls the
// OnRefreshListener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wraps a refreshable view T. Pulling down while T shows its first row (PULL_FROM_START, BOTH) or
 * up while it shows its last row (PULL_FROM_END, BOTH) by more than the indicator height and
 * letting go starts a refresh. A refresh lasts until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pull gestures start a refresh. setRefreshing() works in every mode. */
    public enum Mode {
        /** No pull gesture. */
        DISABLED,
        /** Pull down at the top. The default. */
        PULL_FROM_START,
        /** Pull up at the bottom. */
        PULL_FROM_END,
        /** Both gestures. */
        BOTH,
        /** No pull gesture; only setRefreshing() starts a refresh. */
        MANUAL_REFRESH_ONLY
    }

    /** Told when a refresh starts, by a pull gesture or by setRefreshing(). */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Drag distance is divided by this, so the indicator follows the finger at half speed. */
    private static final float FRICTION = 2.0f;

    private final T mRefreshableView;
    private final Indicator mHeader;
    private final Indicator mFooter;
    private final int mTouchSlop;
    private final int mIndicatorHeight;

    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mRefreshing;

    private boolean mBeingDragged;
    private boolean mDragFromStart;
    private float mInitialX;
    private float mInitialY;
    private int mPullDistance;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Padding from the layout is given to the refreshable view (which reads the same
        // attributes), so it is not applied twice.
        setPadding(0, 0, 0, 0);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mIndicatorHeight = dp(56);

        mHeader = new Indicator(context, "下拉刷新");
        mFooter = new Indicator(context, "上拉刷新");
        mRefreshableView = createRefreshableView(context, attrs);

        // The header and footer change their own height here, so the wrapped view shrinks while a
        // pull goes on; the library instead scrolls the whole layout, moving the content down or
        // up.
        addView(mHeader, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableView,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    /** Builds the wrapped view; called once from the constructor. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its very first row, so a downward pull may start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the wrapped view shows its very last row, so an upward pull may start. */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setMode(Mode mode) {
        mMode = mode == null ? Mode.PULL_FROM_START : mode;
        if (mBeingDragged && !pullAllowed(mDragFromStart)) {
            mBeingDragged = false;
            if (!mRefreshing) {
                hideIndicators();
            }
        }
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Same as setRefreshing(true). */
    public void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * Starts a refresh as if the user had pulled: shows the top indicator when showIndicator is
     * true, then calls the OnRefreshListener at once. Does nothing while a refresh is running.
     */
    public void setRefreshing(boolean showIndicator) {
        if (mRefreshing) {
            return;
        }
        mBeingDragged = false;
        startRefresh(true, showIndicator);
    }

    /** Ends the running refresh and hides the indicators. */
    public void onRefreshComplete() {
        // The indicators vanish at once here; the library scrolls them back out of sight with an
        // animation.
        mRefreshing = false;
        mBeingDragged = false;
        hideIndicators();
    }

    // ------------------------------------------------------------------ touch handling

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a refresh runs, the touch is left to the wrapped view, so it keeps scrolling; the
        // library by default intercepts moves during a refresh unless scrolling while refreshing
        // has been enabled.
        if (mRefreshing || !anyPullAllowed()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    float dy = ev.getY() - mInitialY;
                    float dx = ev.getX() - mInitialX;
                    if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                        if (dy > 0 && pullAllowed(true) && isReadyForPullStart()) {
                            beginDrag(true, ev.getY());
                        } else if (dy < 0 && pullAllowed(false) && isReadyForPullEnd()) {
                            beginDrag(false, ev.getY());
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
            default:
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing || !anyPullAllowed()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch (e.g. outside the wrapped view).
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (!mBeingDragged) {
                    float dy = ev.getY() - mInitialY;
                    if (Math.abs(dy) > mTouchSlop) {
                        if (dy > 0 && pullAllowed(true) && isReadyForPullStart()) {
                            beginDrag(true, ev.getY());
                        } else if (dy < 0 && pullAllowed(false) && isReadyForPullEnd()) {
                            beginDrag(false, ev.getY());
                        }
                    }
                    return true;
                }
                float moved = mDragFromStart ? ev.getY() - mInitialY : mInitialY - ev.getY();
                mPullDistance = Math.max(0, Math.round(moved / FRICTION));
                Indicator indicator = mDragFromStart ? mHeader : mFooter;
                indicator.showPulling(mPullDistance, mPullDistance >= mIndicatorHeight);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (!mBeingDragged) {
                    return true;
                }
                mBeingDragged = false;
                boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && mPullDistance >= mIndicatorHeight;
                mPullDistance = 0;
                if (release) {
                    startRefresh(mDragFromStart, true);
                } else {
                    hideIndicators();
                }
                return true;
            }
            default:
                return true;
        }
    }

    // ------------------------------------------------------------------ internals

    private void beginDrag(boolean fromStart, float y) {
        mBeingDragged = true;
        mDragFromStart = fromStart;
        mInitialY = y;
        mPullDistance = 0;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void startRefresh(boolean fromStart, boolean showIndicator) {
        mRefreshing = true;
        if (showIndicator) {
            (fromStart ? mHeader : mFooter).showRefreshing(mIndicatorHeight);
            (fromStart ? mFooter : mHeader).hide();
        }
        OnRefreshListener<T> listener = mOnRefreshListener;
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private void hideIndicators() {
        mHeader.hide();
        mFooter.hide();
    }

    private boolean anyPullAllowed() {
        return pullAllowed(true) || pullAllowed(false);
    }

    private boolean pullAllowed(boolean fromStart) {
        switch (mMode) {
            case PULL_FROM_START:
                return fromStart;
            case PULL_FROM_END:
                return !fromStart;
            case BOTH:
                return true;
            default:
                return false;
        }
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    /** The row shown above or below the wrapped view while pulling or refreshing. */
    private static final class Indicator extends LinearLayout {
        private final ProgressBar mProgress;
        private final TextView mLabel;
        private final String mPullText;

        Indicator(Context context, String pullText) {
            super(context);
            mPullText = pullText;
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            mProgress.setIndeterminate(true);
            mProgress.setVisibility(GONE);
            mLabel = new TextView(context);
            mLabel.setTextColor(Color.GRAY);
            mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mLabel.setPadding(Math.round(8 * getResources().getDisplayMetrics().density), 0, 0, 0);
            addView(mProgress);
            addView(mLabel);
            setVisibility(GONE);
        }

        void showPulling(int height, boolean beyondThreshold) {
            mProgress.setVisibility(GONE);
            mLabel.setText(beyondThreshold ? "松开刷新" : mPullText);
            setHeight(height);
        }

        void showRefreshing(int height) {
            mProgress.setVisibility(VISIBLE);
            mLabel.setText("正在刷新…");
            setHeight(height);
        }

        void hide() {
            setHeight(0);
        }

        private void setHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp != null && lp.height != height) {
                lp.height = height;
                setLayoutParams(lp);
            }
            setVisibility(height > 0 ? VISIBLE : GONE);
        }
    }
}
