/*
 * Forward button handler that calls goForwardPage only while the main activity's canGoForward flag
 * is set.
 */
package com.lorvitec.ui.activities;

import android.view.View;
import android.view.View.OnClickListener;

class MainForwardClickListener implements OnClickListener {

    final MainActivity activity;
	
	MainForwardClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.canGoForward) {
		activity.goForwardPage();
		}
	}

}
