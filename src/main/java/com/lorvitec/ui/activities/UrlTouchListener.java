package com.lorvitec.ui.activities;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * The first tap on the address field focuses it, selects its whole text and shows the keyboard,
 * so typing replaces the address. Taps on the focused field go on to the field itself.
 */
class UrlTouchListener implements OnTouchListener {

	final MainActivity activity;

	UrlTouchListener(MainActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && !v.hasFocus()) {
			v.setPressed(false);
			v.requestFocus();
			activity.selectUrlText();
			activity.showKeyboard();
			return true;
		}
		return false;
	}
}
