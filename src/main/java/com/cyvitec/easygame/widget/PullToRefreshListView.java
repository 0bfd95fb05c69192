/*
 * Handles two requests, a pull-down refresh and a load-more, each driven by touch or scroll events
 * and ended only by the caller. For refresh, onTouchEvent turns finger travel into the header
 * frame's top padding. On release with the header fully shown, startRefresh sets refreshing, which
 * stops all pull handling until onRefreshComplete hides the header again. For load-more, a footer
 * tap or the list coming to rest on its last position calls startLoadMore, which sets loadingMore
 * and blocks further requests until onLoadMoreComplete. Both requests go to the single
 * OnPullDownListener, when one is set.
 */
package com.cyvitec.easygame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvitec.utils.ResourceUtils;

/**
 * A ListView with the pull-down refresh header (pulllist_refresh_bar) above its first row and the
 * load-more footer (pulllist_refresh_bottom) under its last. Pulling the first row down past the
 * header's height and letting go asks the listener for a refresh; reaching the last row, or tapping
 * the footer, asks it for more rows. onRefreshComplete and onLoadMoreComplete end the two.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {
	private OnPullDownListener refreshListener;
	private LinearLayout headerFrame;
	private ImageView arrowImg;
	private ProgressBar headerProgress;
	private TextView headerText;
	private View footerBar;
	private TextView footerText;
	/**
	 * Header bar height in pixels, from the dimen updatebar_height; it gives both the hidden
	 * offset (-headerHeight) and the release threshold.
	 */
	private int headerHeight;
	private String pullText;
	private String releaseText;
	private String loadingText;
	private boolean pullRefreshEnabled = true;
	private boolean loadMoreEnabled = true;
	/**
	 * True from startRefresh until onRefreshComplete; while set, onTouchEvent passes every event
	 * straight to the list and scrolling starts no load-more.
	 */
	private boolean refreshing = false;
	/**
	 * True from startLoadMore until onLoadMoreComplete; while set, neither a tap nor a scroll
	 * starts another request.
	 */
	private boolean loadingMore = false;
	/**
	 * Set while the current gesture began at, or has reached, the list's top, so its moves are
	 * measured for the header.
	 */
	private boolean pulling = false;
	/**
	 * Set once a move in this gesture showed part of the header; only then does ACTION_UP decide
	 * on a refresh and cancel the rows' press.
	 */
	private boolean pulledDown = false;
	/**
	 * Finger y where measuring began: at the DOWN, or at the first MOVE that found position 0
	 * visible.
	 */
	private float startY;
	private Context context;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		String packageName = context.getPackageName();
		this.headerHeight = getResources().getDimensionPixelSize(ResourceUtils.getResourceId("dimen", "updatebar_height", packageName));
		this.pullText = context.getText(ResourceUtils.getResourceId("string", "drop_dowm", packageName)).toString();
		this.releaseText = context.getText(ResourceUtils.getResourceId("string", "release_update", packageName)).toString();
		this.loadingText = context.getText(ResourceUtils.getResourceId("string", "loading", packageName)).toString();

		LayoutInflater inflater = LayoutInflater.from(context);
		View headerBar = inflater.inflate(ResourceUtils.getResourceId("layout", "pulllist_refresh_bar", packageName), null);
		headerBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.headerHeight));
		FrameLayout tipContent = (FrameLayout) headerBar.findViewById(ResourceUtils.getResourceId("id", "iv_content", packageName));
		this.arrowImg = new ImageView(context);
		this.arrowImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
		this.arrowImg.setImageResource(ResourceUtils.getResourceId("drawable", "pulllist_arrow_down", packageName));
		tipContent.addView(this.arrowImg, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmallInverse);
		this.headerProgress.setVisibility(View.GONE);
		tipContent.addView(this.headerProgress, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		this.headerText = (TextView) headerBar.findViewById(ResourceUtils.getResourceId("id", "tv_title", packageName));
		this.headerText.setText(this.pullText);
		// The frame's top padding slides the bar: -headerHeight hides it, 0 shows it whole.
		this.headerFrame = new LinearLayout(context);
		this.headerFrame.addView(headerBar);
		setHeaderTop(-this.headerHeight);
		// Added as a non-selectable header, so the frame is position 0 above the first row.
		addHeaderView(this.headerFrame, null, false);

		this.footerBar = inflater.inflate(ResourceUtils.getResourceId("layout", "pulllist_refresh_bottom", packageName), null);
		this.footerText = (TextView) this.footerBar.findViewById(ResourceUtils.getResourceId("id", "ref", packageName));
		// setText with an int takes it as a string resource id.
		this.footerText.setText(ResourceUtils.getResourceId("string", "seen_more", packageName));
		this.footerBar.setOnClickListener(this);
		LinearLayout footerFrame = new LinearLayout(context);
		footerFrame.addView(this.footerBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addFooterView(footerFrame, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnPullDownListener listener) {
		this.refreshListener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		this.pullRefreshEnabled = enabled;
	}

	public void setLoadMoreEnabled(boolean enabled) {
		this.loadMoreEnabled = enabled;
		// Only the bar is hidden; its frame stays the list's last position, while loadMoreEnabled
		// false blocks both request paths.
		this.footerBar.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void onRefreshComplete() {
		this.refreshing = false;
		this.headerProgress.setVisibility(View.GONE);
		this.arrowImg.setVisibility(View.VISIBLE);
		this.arrowImg.setImageResource(ResourceUtils.getResourceId("drawable", "pulllist_arrow_down", this.context.getPackageName()));
		this.headerText.setText(this.pullText);
		setHeaderTop(-this.headerHeight);
	}

	public void onLoadMoreComplete() {
		this.loadingMore = false;
		this.footerText.setText(ResourceUtils.getResourceId("string", "seen_more", this.context.getPackageName()));
	}

	private void setHeaderTop(int top) {
		this.headerFrame.setPadding(0, top, 0, 0);
	}

	private void startRefresh() {
		this.refreshing = true;
		setHeaderTop(0);
		this.arrowImg.setVisibility(View.GONE);
		this.headerProgress.setVisibility(View.VISIBLE);
		this.headerText.setText(this.loadingText);
		// Without a listener the header stays in its loading state until onRefreshComplete is
		// called.
		if (this.refreshListener != null) {
			this.refreshListener.onRefresh();
		}
	}

	private void startLoadMore() {
		this.loadingMore = true;
		this.footerText.setText(this.loadingText);
		if (this.refreshListener != null) {
			this.refreshListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While disabled or refreshing, no pull state changes here and every event goes straight
		// to super.
		if (this.pullRefreshEnabled && !this.refreshing) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.pulling = getFirstVisiblePosition() == 0;
				this.pulledDown = false;
				this.startY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// A gesture that began below the top starts pulling only when a move reaches
				// position 0, and measures from there so the header does not jump.
				if (!this.pulling && getFirstVisiblePosition() == 0) {
					this.pulling = true;
					this.startY = ev.getY();
				}
				if (this.pulling) {
					// Half the finger's travel moves the header, e.g. 120 px down shows 60 px of it.
					int pulled = (int) ((ev.getY() - this.startY) / 2);
					if (pulled > 0) {
						this.pulledDown = true;
						// With a 60 px header, a 150 px drag gives pulled 75 and top padding 15,
						// so the bar shows whole with the release text.
						setHeaderTop(pulled - this.headerHeight);
						boolean release = pulled >= this.headerHeight;
						this.headerText.setText(release ? this.releaseText : this.pullText);
						this.arrowImg.setImageResource(ResourceUtils.getResourceId("drawable",
								release ? "pulllist_arrow_up" : "pulllist_arrow_down", this.context.getPackageName()));
						// Consuming the move keeps the list from scrolling while the header is
						// being pulled.
						return true;
					}
					// A drag back above the start point hides the header and lets the list scroll
					// normally.
					setHeaderTop(-this.headerHeight);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (this.pulledDown) {
					// A top padding of 0 or more means the last move had pulled at least
					// headerHeight, the same test that chose the release text.
					if (this.headerFrame.getPaddingTop() >= 0) {
						startRefresh();
					} else {
						setHeaderTop(-this.headerHeight);
					}
					// The rows saw the pull as a press; they are told it ended without a tap.
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
				this.pulling = false;
				this.pulledDown = false;
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		if (this.loadMoreEnabled && !this.loadingMore) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer frames, so this holds when the footer is the
		// last visible position once scrolling stops.
		if (scrollState == SCROLL_STATE_IDLE && this.loadMoreEnabled && !this.loadingMore && !this.refreshing
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}
}
