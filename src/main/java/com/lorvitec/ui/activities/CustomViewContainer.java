package com.lorvitec.ui.activities;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Black full-window frame that holds a page's full-screen (video) view. Touches that the video
 * view leaves go no further, so the page below does not get them.
 */
class CustomViewContainer extends FrameLayout {

	CustomViewContainer(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
