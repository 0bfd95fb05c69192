package com.lorvitec.ui.activities;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

/**
 * ENTER in the address field opens the typed address or searches for the typed words. The key
 * down is consumed too, so the field does not take a new line.
 */
class UrlKeyListener implements OnKeyListener {

	final MainActivity activity;

	UrlKeyListener(MainActivity activity) {
		this.activity = activity;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				activity.hideKeyboard();
				activity.loadUrlInTab(activity.urlText.getText().toString(), false);
			}
			return true;
		}
		return false;
	}
}
