/*
 * Touch handler that opens the main menu on finger down unless the popup is already showing. It
 * returns true for every event, so the view's own touch handling never runs.
 */
package com.lorvitec.ui.activities;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class MainMenuTouchListener implements OnTouchListener {

    final MainActivity activity;
	
	MainMenuTouchListener(MainActivity activity) {
		this.activity = activity;
	}
	
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			if (activity.menuPopup.isShowing() == false) {
				activity.showMenu();
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return true;
	}
}
