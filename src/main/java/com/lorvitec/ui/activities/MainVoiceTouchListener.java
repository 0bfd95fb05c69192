/*
 * Touch handler that starts voice search on finger down through the static MainActivity.instance
 * rather than the held activity, and consumes every touch event.
 */
package com.lorvitec.ui.activities;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class MainVoiceTouchListener implements OnTouchListener {

    final MainActivity activity;
	
	MainVoiceTouchListener(MainActivity activity) {
		this.activity = activity;
	}
	
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			MainActivity.instance.startVoiceSearch();
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return true;
	}
}
