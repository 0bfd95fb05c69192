/*
 * Click handler that hands every click straight to the main activity's openBookmarksHistory,
 * whichever view was clicked.
 */
package com.lorvitec.ui.activities;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * OnClick listener that opens bookmarks and history
 */
class MainBookmarksHistoryClickListener implements OnClickListener  {

    final MainActivity activity;
	
	MainBookmarksHistoryClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.openBookmarksHistory();
	}
}
