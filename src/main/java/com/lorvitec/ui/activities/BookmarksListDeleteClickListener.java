package com.lorvitec.ui.activities;

import android.view.View;

/**
 * The bookmarks list's delete button: asks which bookmark to delete.
 */
class BookmarksListDeleteClickListener implements View.OnClickListener {

	final BookmarksListActivity activity;

	BookmarksListDeleteClickListener(BookmarksListActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.showDeleteDialog();
	}
}
