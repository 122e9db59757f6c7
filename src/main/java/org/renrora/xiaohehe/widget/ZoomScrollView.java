/*
 * Adds an elastic overscroll to a ScrollView: pulling down while scrolled to the top stretches a
 * header view's height, and pushing up past the bottom shifts the content child upward, each by a
 * fraction of the finger travel. onFinishInflate picks the content and the default header.
 * onLayout records the header's rest height and the content's rest rectangle. onTouchEvent uses
 * these to choose a drag mode on ACTION_MOVE and to start a spring-back runnable on ACTION_UP. The
 * two inner runnables repost themselves on this view each frame, easing from the dragged position
 * back to the rest values over about 250 ms.
 */
package org.renrora.xiaohehe.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class ZoomScrollView extends ScrollView {
	/**
	 * dragState holds one of these three values; in idle mode, moves go to ScrollView's own
	 * handling.
	 */
	private final int contentMode = 1;
	private final int headerMode = 2;
	private final int idleMode = 0;
	/**
	 * Finger travel is divided by this, so a 100 px pull moves the content 40 px.
	 */
	private final float dragRatio = 2.5f;

	/**
	 * Content bounds from the latest layout; content drags and the end animation position the
	 * content relative to this rectangle.
	 */
	private Rect originalRect;
	private View headerView, contentView;

	/**
	 * headerHeight stays -1 until a layout with a header measures it, and after that it is the
	 * header's rest height.
	 */
	private int headerHeight, dragState = 0;
	private float touchSlop;

	private Runnable contentAnimator, headerAnimator;
	private Interpolator interpolator;

	private float dragStartY, lastY;

	public ZoomScrollView(Context context) {
		super(context);
		init(context);
	}

	public ZoomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ZoomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.headerHeight = 0;
		this.interpolator = new Interpolator() {
			@Override
			public float getInterpolation(float t) {
				// Gives 1 at the start of the animation and falls to 0 at 250 ms; past that the
				// base goes negative, the odd power keeps the result negative, and the runnables
				// treat t <= 0 as finished.
				return (float) Math.pow(1.0f - t, 9);
			}
		};
		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// -1 marks the rest height as not yet measured; onLayout fills it in once.
		this.headerHeight = -1;
		this.originalRect = new Rect();
	}

	/**
	 * Called before inflation finishes, this keeps onFinishInflate from picking the content's
	 * first child; the view's layout params must be LinearLayout.LayoutParams, because header
	 * drags cast them.
	 */
	public void setHeaderContainer(View v) {
		this.headerView = v;
	}

	protected void onFinishInflate() {
		// The single ScrollView child is the content; when no header was set it must be a
		// ViewGroup, since its first child becomes the default header.
		this.contentView = this.getChildAt(0);
		if (this.contentView != null && this.headerView == null) {
			this.headerView = ((ViewGroup) this.contentView).getChildAt(0);
		}
		super.onFinishInflate();
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Only the first layout with a header records its height, so later layouts of a stretched
		// header leave the rest height unchanged.
		if (this.headerHeight == -1 && this.headerView != null) {
			this.headerHeight = this.headerView.getHeight();
		}

		// Refreshed on every layout pass, so the rest rectangle follows size changes of the
		// content.
		if (this.contentView != null) {
			this.originalRect.set(this.contentView.getLeft(),
					this.contentView.getTop(), this.contentView.getRight(),
					this.contentView.getBottom());
		}
	}

	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Recording the start here as well keeps a start point when a child consumes the down
			// event and onTouchEvent never sees it; touches that start at a screen edge are
			// skipped.
			if (event.getEdgeFlags() == 0) {
				this.dragStartY = (this.lastY = event.getY());
			}
			break;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dragStartY = lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Springs the header back from its current height to the rest height; calling stop
			// first discards a running animation so the new one starts from the current height.
			if (this.dragState == this.headerMode) {
				// header: switch back to the start position
				if (this.headerAnimator == null) {
					this.headerAnimator = new SmoothToTopRunnable(headerView);
				}
				((SmoothToTopRunnable) this.headerAnimator).stop();
				((SmoothToTopRunnable) this.headerAnimator).startAnimation(
						this.headerView.getHeight(), this.headerHeight);
			} else if (this.dragState == this.contentMode) {
				// content: switch back to the start position
				if (this.contentAnimator == null) {
					// The content animator is the subclass that moves the view rather than
					// resizing it; the casts to the base type below hold because
					// SmoothToEndRunnable extends it.
					this.contentAnimator = new SmoothToEndRunnable(
							this.contentView);
				}
				((SmoothToTopRunnable) this.contentAnimator).stop();
				((SmoothToTopRunnable) this.contentAnimator).startAnimation(
						this.contentView.getTop(), this.originalRect.top);
			}

			// Every release ends the drag, so the next gesture must pass the slop check again.
			dragState = idleMode;
			break;
		case MotionEvent.ACTION_MOVE:
			float currentY = event.getY();
			// Measured from the previous event rather than the gesture start, so the slop test
			// needs a single event that moves at least touchSlop.
			int delta = (int) (currentY - this.lastY);

			if (this.dragState == this.idleMode
					&& Math.abs(delta) >= touchSlop) {
				boolean isScrollTop = getScrollY() == 0;

				// A downward move at scroll top, with the header at or above its rest height,
				// starts a header stretch; dragStartY is reset to the last position so the stretch
				// starts from zero.
				if (delta >= 1.0f
						&& isScrollTop
						&& this.headerView != null
						&& this.headerView.getHeight() >= this.headerHeight) {
					// header
					this.dragStartY = this.lastY;
					this.dragState = this.headerMode;
				} else if (delta <= -1.0f && this.contentView != null
						&& this.contentView.getHeight() <= this.getHeight() + getScrollY()) {
					// content
					this.dragStartY = this.lastY;
					// Reached on an upward move when the content's bottom is already in view, that
					// is when content height is at most view height plus scroll offset.
					this.dragState = this.contentMode;
				}
			}

			this.lastY = currentY;

			if (this.dragState == this.headerMode) {
				// header: zoom the layout
				float delta2 = currentY - dragStartY;
				// Moving back above the start point returns to idle and hands the event to
				// super.onTouchEvent, which scrolls normally.
				if (delta2 <= 0.0f) {
					// drag went back past the start point
					this.dragState = this.idleMode;
					break;
				}

				// A new pull cancels a spring-back still in progress, so the two never set the
				// height at the same time.
				if (this.headerAnimator != null) {
					((SmoothToTopRunnable) this.headerAnimator).stop();
				}

				// The divisor grows as the header stretches: with rest height 200, lp.height 200
				// and a 100 px pull, the extra is 100 / 2.5 = 40, giving 240; a 150 px pull then
				// divides by 2.5 * 240 / 200 = 3, adding 50 for 250.
				int headerViewHeight = (int) (delta2 / (dragRatio
						* ((LinearLayout.LayoutParams) this.headerView
								.getLayoutParams()).height / this.headerHeight));
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.headerView
						.getLayoutParams();
				lp.height = this.headerHeight + headerViewHeight;
				this.headerView.setLayoutParams(lp);
				// Consuming the move keeps ScrollView from scrolling while the header stretches.
				return true;
			} else if (this.dragState == this.contentMode) {
				// content: layout the content area
				float delta2 = currentY - dragStartY;
				if (delta2 >= 0.0f) {
					// drag went back past the start point
					this.dragState = this.idleMode;
					break;
				}

				if (this.contentAnimator != null) {
					((SmoothToTopRunnable) this.contentAnimator).stop();
				}

				// A 100 px upward pull gives dy = -40, so the content is laid out 40 px above its
				// rest position without a layout request.
				int dy = (int) (delta2 / dragRatio);
				this.contentView.layout(this.originalRect.left,
						this.originalRect.top + dy, this.originalRect.right,
						this.originalRect.bottom + dy);
				return true;
			}
			break;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Animates a view's layout height back to a rest value, reposting itself on the enclosing view
	 * each frame until the interpolator reaches zero.
	 */
	class SmoothToTopRunnable implements Runnable {
		public View view;
		public int startHeight, targetHeight;
		public long startTime;
		public boolean finished;

		public SmoothToTopRunnable(View view) {
			this.view = view;
		}

		public void run() {
			if (this.finished)
				return;

			long currentTime = SystemClock.uptimeMillis();
			float t = interpolator
					.getInterpolation((currentTime - this.startTime) / 250.0F);

			ViewGroup.LayoutParams layoutParams = this.view.getLayoutParams();
			// Once the curve reaches zero, the height snaps to the rest value and the runnable
			// stops reposting.
			if (t <= 0.0F) {
				if (layoutParams.height != this.startHeight) {
					layoutParams.height = this.startHeight;
					this.view.setLayoutParams(layoutParams);
				}
				this.finished = true;
			} else {
				// As t falls from 1 to 0, the height moves from targetHeight (the dragged value)
				// to startHeight (the rest value).
				layoutParams.height = ((int) (t
						* (this.targetHeight - this.startHeight) + this.startHeight));
				this.view.setLayoutParams(layoutParams);
				post(this);
			}
		}

		/**
		 * Parameters are stored crosswise: targetHeight keeps the current value and startHeight
		 * the rest value, which matches run easing from target to start as t drops. For a header
		 * at 300 with rest 200, t = 0.5 gives 250.
		 */
		public final void startAnimation(int startHeight, int targetHeight) {
			this.targetHeight = startHeight;
			this.startHeight = targetHeight;
			this.startTime = SystemClock.uptimeMillis();
			this.finished = false;
			post(this);
		}

		/**
		 * Removes any queued frame and marks the runnable finished, so a frame already running
		 * returns at once.
		 */
		public final void stop() {
			removeCallbacks(this);
			this.finished = true;
		}

	}

	/**
	 * Moves the content view instead of resizing it, reusing startHeight and targetHeight as the
	 * rest top and dragged top.
	 */
	class SmoothToEndRunnable extends SmoothToTopRunnable {
		public SmoothToEndRunnable(View view) {
			super(view);
		}

		public void run() {
			if (this.finished)
				return;

			long currentTime = SystemClock.uptimeMillis();
			float t = interpolator
					.getInterpolation((currentTime - this.startTime) / 250.0F);

			// Offset from the rest rectangle, scaled by t: a top dragged 40 px above rest gives dy
			// = -40 at t = 1 and -20 at t = 0.5.
			int dy = (int) (t * (this.targetHeight - this.startHeight));
			if (t <= 0.0F) {
				// At the end the content is put back at its exact rest rectangle, unless the last
				// offset is already zero.
				if (dy != 0) {
					this.view.layout(originalRect.left, originalRect.top,
							originalRect.right, originalRect.bottom);
				}
				this.finished = true;
			} else {
				this.view.layout(originalRect.left, originalRect.top + dy,
						originalRect.right, originalRect.bottom + dy);
				post(this);
			}
		}

	}

}
