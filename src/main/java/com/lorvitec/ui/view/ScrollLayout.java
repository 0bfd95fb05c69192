/*
 * Lays its children side by side, each measured to the layout's full width and height, and scrolls
 * horizontally between them as screens. onInterceptTouchEvent decides when a horizontal drag takes
 * events away from the children, and onTouchEvent drags the content and, on release, picks a
 * screen by fling speed or by nearest position. snapToScreen starts a Scroller animation,
 * computeScroll advances it frame by frame, and once it finishes notifyIndexChanged posts one
 * ScrollLayoutRunnable. currentScreen changes when a snap starts, not when it ends, and onMeasure
 * scrolls back to it.
 */
package com.lorvitec.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页的 ViewGroup：每个子 View 占满一屏，左右滑动或 snapToScreen 切换到相邻的屏。
 * 滚动停在新的屏后，把 ScrollLayoutRunnable 投递出去，通知 indexChangedListener。
 */
public class ScrollLayout extends ViewGroup {
	/**
	 * Pixels per second, because onTouchEvent computes velocity with units of 1000 ms.
	 */
	private static final int SNAP_VELOCITY = 600;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int currentScreen;
	private int touchState = TOUCH_STATE_REST;
	private int touchSlop;
	private float lastMotionX;
	/**
	 * Set by every snapToScreen and cleared by the first notifyIndexChanged after it, so the
	 * repeated computeScroll calls of a finished scroller post only one runnable per snap.
	 */
	private boolean notifyPending = false;

	OnIndexChangedListener indexChangedListener;

	public ScrollLayout(Context context) {
		this(context, null);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		currentScreen = 0;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed left to right at their measured widths, and GONE children take no
		// space; with every child full width, child i starts at i * width.
		int childLeft = 0;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				int childWidth = childView.getMeasuredWidth();
				childView.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
		// Keeps the current screen in view after a size change: on screen 2 at width 480 the
		// scroll becomes 960.
		scrollTo(currentScreen * width, 0);
	}

	/**
	 * 根据当前滚动位置，滑到最近的一屏
	 */
	public void snapToDestination() {
		int screenWidth = getWidth();
		if (screenWidth <= 0) {
			return;
		}
		// Rounds to the nearest screen: at width 480 a scroll of 700 gives (700 + 240) / 480 = 1,
		// and a scroll of 730 gives 2.
		int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;
		snapToScreen(destScreen);
	}

	/**
	 * 滑到第 whichScreen 屏（超出范围时取最近的一屏）
	 */
	public void snapToScreen(int whichScreen) {
		// Clamps to the valid range; with no children, min gives -1 and max turns it into 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		// The duration is twice the distance in milliseconds, so a full screen of 480 pixels takes
		// 960 ms.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		currentScreen = whichScreen;
		notifyPending = true;
		invalidate();
		// With nothing to scroll, the listener is notified at once; the cleared flag stops
		// computeScroll from posting a second time.
		if (delta == 0) {
			notifyIndexChanged();
		}
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	public void setOnIndexChangedListener(OnIndexChangedListener listener) {
		this.indexChangedListener = listener;
	}

	private void notifyIndexChanged() {
		if (notifyPending) {
			notifyPending = false;
			if (indexChangedListener != null) {
				post(new ScrollLayoutRunnable(this));
			}
		}
	}

	@Override
	public void computeScroll() {
		// While the scroller is still running, each frame moves the view and asks for another
		// frame; the first frame after it ends sends the pending notification.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else {
			notifyIndexChanged();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// Once a drag has been taken over, further moves are intercepted without checking the slop
		// again.
		if ((action == MotionEvent.ACTION_MOVE) && (touchState != TOUCH_STATE_REST)) {
			return true;
		}
		float x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			// Measured from the down position, because lastMotionX is not updated here; past the
			// touch slop the drag becomes a scroll and the children stop getting events.
			int xDiff = (int) Math.abs(lastMotionX - x);
			if (xDiff > touchSlop) {
				touchState = TOUCH_STATE_SCROLLING;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			lastMotionX = x;
			// A touch during a running animation is intercepted at once, so the user can catch the
			// moving page.
			touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			touchState = TOUCH_STATE_REST;
			break;
		}
		return touchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		int action = event.getAction();
		float x = event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left gives a positive delta and scrolls toward later screens; the
			// clamp keeps the drag between the first and last screen, e.g. 0 to 960 for three
			// screens of width 480.
			int deltaX = (int) (lastMotionX - x);
			lastMotionX = x;
			int maxScroll = (getChildCount() - 1) * getWidth();
			int target = Math.max(0, Math.min(getScrollX() + deltaX, maxScroll));
			scrollTo(target, 0);
			break;
		case MotionEvent.ACTION_UP:
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			// Positive speed means the finger moved right, which goes to the previous screen; a
			// fling only counts above 600 px/s and when a neighbouring screen exists.
			if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
				// 向右快速滑动：上一屏
				snapToScreen(currentScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
				// 向左快速滑动：下一屏
				snapToScreen(currentScreen + 1);
			} else {
				snapToDestination();
			}
			// The tracker is given back at the end of each gesture and obtained again on the next
			// event.
			velocityTracker.recycle();
			velocityTracker = null;
			touchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			touchState = TOUCH_STATE_REST;
			// A cancelled gesture still settles on the nearest screen, so the view never stays
			// between two pages.
			snapToDestination();
			break;
		}
		// Every event is consumed, so the layout keeps getting the rest of the gesture.
		return true;
	}
}
