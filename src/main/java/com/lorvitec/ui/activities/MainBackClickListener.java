/*
 * Back button handler that navigates back only while the main activity's canGoBack flag is set;
 * otherwise a click does nothing.
 */
package com.lorvitec.ui.activities;

import android.view.View;
import android.view.View.OnClickListener;

class MainBackClickListener implements OnClickListener{

    final MainActivity activity;
	
	MainBackClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.canGoBack) {
		activity.goBackPage();
		}
	}
}
