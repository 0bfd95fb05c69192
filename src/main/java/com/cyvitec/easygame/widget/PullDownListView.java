/*
 * Wraps a ListView from XML with a pull-to-refresh header and a load-more footer. The refresh bar
 * is added in the constructor, before inflation adds the XML list, so the bar is child 0 and the
 * list is child 1. onLayout places the header at contentOffset and the list directly below it, and
 * moveContent slides both together while keeping contentOffset in step. dispatchTouchEvent feeds
 * every event to a GestureDetector, whose onScroll drives moveContent. On release, handUpOperation
 * either starts a refresh or slides the header back. upPullingState drives the flow: 3 means
 * refresh requested, 1 loading, 2 refresh finished and -1 load-more finished. The caller must
 * answer onRefresh or onLoadMore with finishRefresh or finishLoadMore.
 */
package com.cyvitec.easygame.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvitec.utils.ResourceUtils;

public class PullDownListView extends FrameLayout implements GestureDetector.OnGestureListener, Animation.AnimationListener {
	private static final int LOADING_MORE = -1;

	/**
	 * Static, so every instance shares it, and each new instance's initAttribute overwrites it.
	 */
	public static int headerHeight = 0;
	boolean isHandled;
	private String pullText;
	private String releaseText;
	private String loadingText;
	MotionEvent lastDownEvent;
	private float lastY;
	public ListView listView;
	LinearLayout footLoader;
	LinearLayout layoutFull;
	LinearLayout viewEmptyLayout;
	View refreshIndicator;
	private Animation rotateUp;
	private Animation rotateDown;
	private ImageView opTipImg;
	private View emptyView;
	private ProgressBar refreshPgsBar;
	private TextView loadMoreTxt;
	int upPullingState;
	private TextView opTipText;
	/**
	 * Current header top, read by onLayout. It must follow every offset change or the next layout
	 * pass would snap the header back.
	 */
	private int contentOffset;
	/**
	 * Limit that moveContent's noBounce path clamps to: 0 when refreshing and -headerHeight when
	 * hiding.
	 */
	private int targetOffset;
	private int lastTop;
	private LinearLayout headerContent;
	private FrameLayout tipContent;
	private OnPullDownListener pullDownListener;
	boolean isVertical = false;
	boolean isHortizon = true;
	boolean isResetViews = true;
	private boolean isBouncing = false;
	private boolean loadingMore = false;
	private boolean isLongPressHasHappen = false;
	Rect contentRect = new Rect();
	private LongPressListener longPressRunnable = new LongPressListener(this);
	BounceBack bounceBack = new BounceBack(this);
	private boolean useEmptyView = true;
	String tag = "PullDownListView";
	private GestureDetector gestureDetector;
	private FlingRunnable flingRunnable;
	private Context context;

	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.useEmptyView = attrs.getAttributeBooleanValue(null, "useempty", true);
		this.gestureDetector = new GestureDetector(this);
		this.flingRunnable = new FlingRunnable(this);
		this.context = context;
		initAttribute();
		initUI();
	}

	// Moves the header and the list by delta; noBounce clamps the movement at targetOffset
	final boolean moveContent(float delta, boolean noBounce) {
		// A positive delta means the finger moves up. If the header is already fully hidden there
		// is nothing to move, so false tells the caller the scroll was not consumed.
		if ((delta > 0.0F) && (this.headerContent.getTop() == -headerHeight)) {
			this.contentOffset = (-PullDownListView.headerHeight);
			return false;
		}
		if (noBounce) {
			// Clamps so the header stops exactly at targetOffset. Example with headerHeight 60:
			// top -20, target -60 and delta 50 would give -70, so delta becomes 40 and the top
			// lands at -60.
			if ((this.headerContent.getTop() - delta < this.targetOffset)) {
				delta = this.headerContent.getTop() - this.targetOffset;
			}
			this.headerContent.offsetTopAndBottom((int) (-delta));
			this.listView.offsetTopAndBottom((int) (-delta));
			this.contentOffset = this.headerContent.getTop();

			// Reaching top 0 with a refresh requested (state 3) switches to loading and notifies
			// the listener.
			if ((this.targetOffset == 0) && (this.headerContent.getTop() == 0) && (this.upPullingState == 3))
				showRefresh();
			invalidate();
			updateImageAndViewState();
			return true;
		}
		// While loading, only downward drags move the header, and never past top 0. Example: top
		// -10 and delta -30 would give 20, so delta becomes -10 and the top ends at 0.
		if (this.upPullingState == 1) {
			if ((delta < 0.0F) && (this.headerContent.getTop() <= 0)) {
				if (this.headerContent.getTop() - delta > 0) {
					delta = this.headerContent.getTop();
				}
				this.headerContent.offsetTopAndBottom((int) (-delta));
				this.listView.offsetTopAndBottom((int) (-delta));
				this.contentOffset = this.headerContent.getTop();
			}
		} else {
			this.headerContent.offsetTopAndBottom((int) (-delta));
			this.listView.offsetTopAndBottom((int) (-delta));
			this.contentOffset = this.headerContent.getTop();
		}

		// Overshooting upward past the hidden position is corrected by the positive amount h.
		// Example: with headerHeight 60 and top -75, h is 15 and the top returns to -60.
		if ((delta > 0.0F) && (headerContent.getTop() <= -headerHeight)) {
			this.contentOffset = (-PullDownListView.headerHeight);
			float h = -headerHeight - headerContent.getTop();
			this.headerContent.offsetTopAndBottom((int) h);
			this.listView.offsetTopAndBottom((int) h);
			this.contentOffset = this.headerContent.getTop();

			updateImageAndViewState();
			invalidate();
			return false;
		}

		updateImageAndViewState();
		invalidate();
		return true;
	}

	// Dispatches an event through FrameLayout's own handling, bypassing this class's override
	static boolean dispatchSuperTouchEvent(PullDownListView view, MotionEvent event) {
		return view.superDispatchTouchEvent(event);
	}

	/**
	 * Must run in the constructor, before the XML children are added. getChildAt(0) here and
	 * getChildAt(1) in onFinishInflate both depend on this.
	 */
	private void initUI() {
		this.rotateDown = AnimationUtils.loadAnimation(getContext(),ResourceUtils.getResourceId("anim", "pulllist_rotate_up",context.getPackageName()));
		this.rotateDown.setAnimationListener(this);
		this.rotateUp = AnimationUtils.loadAnimation(getContext(),ResourceUtils.getResourceId("anim", "pulllist_rotate_down",context.getPackageName()));
		this.rotateUp.setAnimationListener(this);

		this.refreshIndicator = LayoutInflater.from(getContext()).inflate(ResourceUtils.getResourceId("layout", "pulllist_refresh_bar",context.getPackageName()),null);
		addView(this.refreshIndicator);

		this.headerContent = ((LinearLayout) this.refreshIndicator);
		// getChildAt(0) is the refresh bar added just above. iv_content inside it holds both the
		// arrow and the progress bar, stacked, and only one of them is shown at a time.
		this.tipContent = ((FrameLayout) getChildAt(0).findViewById(ResourceUtils.getResourceId("id", "iv_content",context.getPackageName())));
		this.opTipImg = new ImageView(getContext());
		FrameLayout.LayoutParams imgLayoutParas = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.opTipImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
		this.opTipImg.setLayoutParams(imgLayoutParas);
		this.opTipImg.setImageResource(ResourceUtils.getResourceId("drawable", "pulllist_arrow_down",context.getPackageName()));
		this.tipContent.addView(this.opTipImg);
		FrameLayout.LayoutParams refreshProgressBarParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		refreshProgressBarParams.gravity = Gravity.CENTER;
		this.refreshPgsBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmallInverse);
		this.refreshPgsBar.setIndeterminate(false);
		int padding = getResources().getDimensionPixelSize(ResourceUtils.getResourceId("dimen", "updatebar_padding",context.getPackageName()));
		this.refreshPgsBar.setPadding(padding, padding, padding, padding);
		this.refreshPgsBar.setLayoutParams(refreshProgressBarParams);
		this.tipContent.addView(this.refreshPgsBar);
		// Searching from this view finds tv_title inside the refresh bar, the only child at this
		// point.
		this.opTipText = ((TextView) findViewById(ResourceUtils.getResourceId("id", "tv_title",context.getPackageName())));
	}

	private void initAttribute() {
		// Header height in pixels, read from the dimen resource.
		PullDownListView.headerHeight = getResources().getDimensionPixelSize(ResourceUtils.getResourceId("dimen", "updatebar_height",context.getPackageName()));
		setDrawingCacheEnabled(false);
		setBackgroundDrawable(null);
		setClipChildren(false);
		// The detector's long-press handling is turned off; long press is handled by the runnable
		// posted on ACTION_DOWN instead.
		this.gestureDetector.setIsLongpressEnabled(false);
		// The header starts hidden, exactly its height above the top edge. lastTop starts there
		// too, so the first move does not count as a crossing of 0.
		this.contentOffset = (-PullDownListView.headerHeight);
		this.lastTop = (-PullDownListView.headerHeight);
		this.pullText = getContext().getText(ResourceUtils.getResourceId("string", "drop_dowm",context.getPackageName())).toString();
		this.releaseText = getContext().getText(ResourceUtils.getResourceId("string", "release_update",context.getPackageName())).toString();
		this.loadingText = getContext().getText(ResourceUtils.getResourceId("string", "loading",context.getPackageName())).toString();
	}

	private void updateImageAndViewState() {
		// While loading (state 1), the loading text and progress bar are left alone; only lastTop
		// is updated.
		if (this.upPullingState != 1)
			if (this.headerContent.getTop() < 0) {
				this.opTipImg.setVisibility(View.VISIBLE);
				this.refreshPgsBar.setVisibility(View.INVISIBLE);
				this.opTipText.setText(this.pullText);
				// The arrow rotates only when the top crosses 0 from at or above it to below it,
				// and not while sliding back after a finished refresh (state 2). A top of exactly
				// 0 matches neither branch.
				if ((this.lastTop >= 0) && (this.upPullingState != 2))
					this.opTipImg.startAnimation(this.rotateDown);
			} else if (this.headerContent.getTop() > 0) {
				this.opTipText.setText(this.releaseText);
				this.refreshPgsBar.setVisibility(View.INVISIBLE);
				this.opTipImg.setVisibility(View.VISIBLE);
				if (this.lastTop <= 0)
					this.opTipImg.startAnimation(this.rotateUp);
			}
		// Remembers the top so the next call can detect a crossing of 0.
		this.lastTop = this.headerContent.getTop();
	}

	// Releases the header: refreshes when pulled past its full height, otherwise slides it back
	private boolean handUpOperation() {
		boolean handled = false;
		// A pending bounce consumes the release and clears the flag; no refresh or slide-back
		// starts.
		if (this.isBouncing) {
			this.isBouncing = false;
			handled = true;
		} else {
			// A top above 0 means the header was pulled past full exposure. Example: top 15 starts
			// a refresh, while top -5 slides back.
			if (this.headerContent.getTop() > 0) {
				startRefresh(false);
			} else {
				animateBack();
			}
			invalidate();
		}
		return handled;
	}

	private void animateBack() {
		this.targetOffset = (-PullDownListView.headerHeight);
		// Scrolls by headerHeight over 300 ms, with -headerHeight as the clamp target.
		this.flingRunnable.startScroll(PullDownListView.headerHeight, 300);
	}

	private void showRefresh() {
		// State 1 freezes the header text and makes ACTION_UP go straight to the children.
		this.upPullingState = 1;
		this.opTipText.setText(this.loadingText);
		this.refreshPgsBar.setVisibility(View.VISIBLE);
		this.opTipImg.setVisibility(View.INVISIBLE);
		if (this.pullDownListener != null)
			this.pullDownListener.onRefresh();
	}

	// Shows the empty view when the list has no data rows, otherwise removes it
	private void updateTitleView() {
		// getCount includes header and footer views, so equal counts mean the adapter has no rows.
		if (listView.getCount() == listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
			Log.e("out", "\u6570\u636e\u4e3a\u7a7a");
			if (useEmptyView)
				showFoot();
		} else {
			hideFoot();
			listView.setFooterDividersEnabled(false);
			// Removes the load-more footer's contents. setLoadMoreVisible must be called again to
			// show it.
			layoutFull.removeAllViews();
		}
	}

	public void showFoot() {
		// Emptying the container first keeps emptyView from being added twice. It requires
		// useempty to be true, since viewEmptyLayout is created only then.
		viewEmptyLayout.removeAllViews();
		if (emptyView != null)
			viewEmptyLayout.addView(emptyView);
	}

	public void setPullDownListener(OnPullDownListener listener) {
		this.pullDownListener = listener;
	}

	public void onLoadFinish(String message) {
		// State 2 stops the arrow from rotating while the header slides back. The arrow image is
		// reset for the next pull.
		this.upPullingState = 2;
		this.opTipImg.setImageResource(ResourceUtils.getResourceId("drawable", "pulllist_arrow_down",context.getPackageName()));
		updateTitleView();
		animateBack();
	}

	public void startRefresh(boolean isAuto) {
		// State 3 with target 0 lets moveContent call showRefresh once the header reaches top 0.
		this.upPullingState = 3;
		this.targetOffset = 0;
		if (isAuto) {
			// An automatic refresh scrolls a fixed 50 px. A manual one scrolls by the header's
			// current top.
			this.flingRunnable.startScroll(50, 300);
		} else {
			this.flingRunnable.startScroll(this.headerContent.getTop(), 300);
		}
	}

	public void hideFoot() {
		if (emptyView != null)
			viewEmptyLayout.removeView(emptyView);
	}

	public void onLoadMoreComplete(String message) {
		this.upPullingState = LOADING_MORE;
		// setText with an int resolves it as a string resource.
		this.loadMoreTxt.setText(ResourceUtils.getResourceId("string", "seen_more",context.getPackageName()));
		updateTitleView();
		if (loadingMore)
			loadingMore = false;
		// Re-enables the footer that startLoadMore disabled, so the next tap can load more.
		this.footLoader.setEnabled(true);
	}

	public void setLoadMoreVisible(boolean visible) {
		// layoutFull is the list footer. It holds footLoader only while visible, and clearing it
		// first avoids adding footLoader twice.
		if (visible) {
			listView.setFooterDividersEnabled(true);
			layoutFull.removeAllViews();
			layoutFull.addView(footLoader);
		} else {
			listView.setFooterDividersEnabled(false);
			layoutFull.removeAllViews();
		}
	}

	public void finishRefresh() {
		this.onLoadFinish(null);
	}

	public void startLoadMore() {
		// The footer stays disabled until onLoadMoreComplete, so repeated taps do not start
		// overlapping loads.
		this.footLoader.setEnabled(false);
		this.upPullingState = 1;
		this.loadMoreTxt.setText(ResourceUtils.getResourceId("string", "loading",context.getPackageName()));
		if (pullDownListener != null) {
			pullDownListener.onLoadMore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = false;
		if (!loadingMore) {
			float f1 = ev.getY();
			int i = ev.getAction();
			// An event is processed unless isHandled is set. ACTION_DOWN always passes, and the
			// DOWN case clears the flag again.
			if (!isHandled || i == MotionEvent.ACTION_DOWN) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN)
					isHandled = true;
				// Every processed event reaches the detector first, so onScroll may already have
				// moved the header before the switch chooses what the children see.
				boolean gestureHandled = gestureDetector.onTouchEvent(ev);
				switch (i) {
				case MotionEvent.ACTION_DOWN:
					this.lastDownEvent = ev;
					lastY = f1;
					isHandled = false;
					// The long-press check fires 100 ms after the system long-press timeout,
					// unless the first ACTION_MOVE cancels it.
					postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout() + 100);
					isLongPressHasHappen = false;
					// ACTION_DOWN always reaches the children so the list can track the gesture
					// from its start.
					super.dispatchTouchEvent(ev);
					break;
				case MotionEvent.ACTION_UP:
					boolean inList = false;
					if (listView.getTop() <= ev.getY() && ev.getY() <= listView.getBottom())
						inList = true;
					// Because && binds tighter than ||, ACTION_UP reaches the children when the
					// detector did nothing, the header is hidden and the finger is inside the
					// list, or whenever loading is in progress. Otherwise the release goes to
					// handUpOperation and the children never see the UP.
					if (!gestureHandled && headerContent.getTop() == -headerHeight && inList || upPullingState == 1) {
						super.dispatchTouchEvent(ev);
						break;
					}
					handUpOperation();
					break;
				case MotionEvent.ACTION_MOVE:
					// Positive when the finger moves up, matching moveContent's sign.
					float deltaY = lastY - f1;
					lastY = f1;
					// Once the finger moves, cancel the pending long-press check
					if (!isLongPressHasHappen) {
						removeCallbacks(this.longPressRunnable);
						this.isLongPressHasHappen = true;
					}
					// With the header hidden and nothing consumed by the detector, the list
					// scrolls normally and its result is returned.
					if (!gestureHandled && this.headerContent.getTop() == -headerHeight) {
						try {
							return super.dispatchTouchEvent(ev);
						} catch (Exception ex) {
							ex.printStackTrace();
							return true;
						}
					}
					// While the header is being pulled down, the list receives a cancel so it
					// stops tracking the drag. This changes the event's action in place.
					if (gestureHandled && listView.getTop() > 0 && deltaY < 0.0F) {
						ev.setAction(MotionEvent.ACTION_CANCEL);
						super.dispatchTouchEvent(ev);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					// A cancel is handled like a release, so the header still refreshes or slides
					// back.
					handUpOperation();
					super.dispatchTouchEvent(ev);
					break;
				default:
					break;
				}
				// Every processed event reports handled, whatever the children returned.
				handled = true;
			}
		}
		return handled;
	}

	public void finishLoadMore() {
		this.onLoadMoreComplete(null);
	}

	public ListView getListView() {
		return listView;
	}

	@Override
	public void onAnimationEnd(Animation paramAnimation) {
		// Once a rotation ends, the still image is set to match where the arrow now points. At top
		// 0 the direction comes from comparing with lastTop.
		int i = this.headerContent.getTop();
		if (i < 0) {
			this.opTipImg.setImageResource(ResourceUtils.getResourceId("drawable", "pulllist_arrow_down",context.getPackageName()));
		} else if (i > 0) {
			this.opTipImg.setImageResource(ResourceUtils.getResourceId("drawable", "pulllist_arrow_up",context.getPackageName()));
		} else if (i < lastTop) {
			this.opTipImg.setImageResource(ResourceUtils.getResourceId("drawable", "pulllist_arrow_down",context.getPackageName()));
		} else {
			this.opTipImg.setImageResource(ResourceUtils.getResourceId("drawable", "pulllist_arrow_up",context.getPackageName()));
		}
	}

	@Override
	public void onAnimationRepeat(Animation paramAnimation) {
	}

	@Override
	public void onAnimationStart(Animation paramAnimation) {
	}

	@Override
	public boolean onDown(MotionEvent paramMotionEvent) {
		return false;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child 1 is the XML list, because the refresh bar was added as child 0 in the
		// constructor.
		this.listView = ((ListView) getChildAt(1));
		// layoutFull reuses the empty-view layout as the footer wrapper that setLoadMoreVisible
		// fills.
		this.layoutFull = ((LinearLayout) LayoutInflater.from(getContext()).inflate(
				ResourceUtils.getResourceId("layout", "pulllist_empty_main",context.getPackageName()), null));
		this.footLoader = ((LinearLayout) LayoutInflater.from(getContext()).inflate(
				ResourceUtils.getResourceId("layout", "pulllist_refresh_bottom",context.getPackageName()), null));
		this.loadMoreTxt = ((TextView) this.footLoader.findViewById(ResourceUtils.getResourceId("id", "ref",context.getPackageName())));

		if (this.useEmptyView) {
			this.viewEmptyLayout = ((LinearLayout) LayoutInflater.from(getContext()).inflate(
					ResourceUtils.getResourceId("layout", "pulllist_empty_main",context.getPackageName()), null));
			// The empty-view container is a list header, so getCount() is never 0 when useempty is
			// true. It is not selectable, so a tap on it opens no row.
			this.listView.addHeaderView(this.viewEmptyLayout, null, false);
		}
		// Headers and footers are added here, before any adapter is set from outside; older
		// platform versions reject addHeaderView after setAdapter.
		this.listView.addFooterView(this.layoutFull);
		this.footLoader.setOnClickListener(new FootClickListener(this));
		this.listView.setOnScrollListener(new ListViewScrollListener(this));
	}

	@Override
	public boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1,
			float paramFloat2) {
		return false;
	}

	@Override
	protected void onLayout(boolean paramBoolean, int l, int t, int r, int b) {
		// The given bounds are ignored. Example: with headerHeight 60 and contentOffset -60, the
		// header spans -60 to 0 and the list spans 0 to the measured height.
		int j = this.contentOffset;
		int k = getMeasuredWidth();
		this.headerContent.layout(0, j, k, j + PullDownListView.headerHeight);
		int m = j + PullDownListView.headerHeight;
		int n = m + getMeasuredHeight();
		this.listView.layout(0, m, k, n);
	}

	@Override
	public void onLongPress(MotionEvent paramMotionEvent) {
	}

	@Override
	public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX,
			float distanceY) {
		// Scroll distance is damped by 0.9. Example: distanceY -20 gives -18, moving the header 18
		// px down.
		float distY = (float) (distanceY * 0.9);
		boolean isFirstItemAtTop = true;
		// An empty list counts as at the top. Otherwise the first row must be position 0 with its
		// top at 0.
		if (this.listView.getCount() != 0) {
			View firstChild = this.listView.getChildAt(0);
			if (this.listView.getFirstVisiblePosition() != 0 || firstChild == null || firstChild.getTop() != 0)
				isFirstItemAtTop = false;
		}
		// A downward drag with the list at its top, or any drag while the header is partly
		// showing, moves the header instead of the list.
		if ((distY < 0.0F && isFirstItemAtTop) || getChildAt(0).getTop() > -headerHeight)
			return moveContent(distY, false);
		return false;
	}

	@Override
	public void onShowPress(MotionEvent paramMotionEvent) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent paramMotionEvent) {
		return false;
	}

	/**
	 * Lets the static dispatchSuperTouchEvent reach FrameLayout's dispatch, skipping the override
	 * above.
	 */
	private boolean superDispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

}
