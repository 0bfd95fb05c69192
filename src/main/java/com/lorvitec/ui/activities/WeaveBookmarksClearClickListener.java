package com.lorvitec.ui.activities;

import android.view.View;

/**
 * The clear button: asks before clearing all bookmarks.
 */
class WeaveBookmarksClearClickListener implements View.OnClickListener {

	final WeaveBookmarksListActivity activity;

	WeaveBookmarksClearClickListener(WeaveBookmarksListActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.showClearDialog();
	}
}
