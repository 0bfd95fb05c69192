package com.lorvitec.ui.activities;

import android.view.View;

/**
 * A button of the bookmarks and history screen: opens its list.
 */
class BookmarksHistoryOpenListener implements View.OnClickListener {

	final BookmarksHistoryActivity activity;
	private final Class listActivity;

	BookmarksHistoryOpenListener(BookmarksHistoryActivity activity, Class listActivity) {
		this.activity = activity;
		this.listActivity = listActivity;
	}

	public void onClick(View v) {
		activity.openList(listActivity);
	}
}
