package com.cyvitec.easygame.widget;

import android.widget.Scroller;

/**
 * Slides the header (and the list under it) upward by a distance over a duration, one frame (16 ms)
 * at a time, through moveContent with clamping at the view's targetOffset.
 */
class FlingRunnable implements Runnable {
	final PullDownListView view;
	private Scroller scroller;
	private int lastY;

	FlingRunnable(PullDownListView view) {
		this.view = view;
		this.scroller = new Scroller(view.getContext());
	}

	void startScroll(int distance, int duration) {
		this.view.removeCallbacks(this);
		this.lastY = 0;
		this.scroller.startScroll(0, 0, 0, distance, duration);
		this.view.post(this);
	}

	@Override
	public void run() {
		boolean more = this.scroller.computeScrollOffset();
		int y = this.scroller.getCurrY();
		int delta = y - this.lastY;
		this.lastY = y;
		if (delta != 0) {
			this.view.moveContent(delta, true);
		}
		if (more) {
			// next frame
			this.view.postDelayed(this, 16);
		}
	}
}
