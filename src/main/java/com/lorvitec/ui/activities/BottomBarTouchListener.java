package com.lorvitec.ui.activities;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * A touch on the bottom bar starts the bars-hide timer again. The touch is not consumed.
 */
class BottomBarTouchListener implements OnTouchListener {

	final MainActivity activity;

	BottomBarTouchListener(MainActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		activity.startBarsHideTimer();
		return false;
	}
}
