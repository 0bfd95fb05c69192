package com.lorvitec.ui.activities;

import android.content.DialogInterface;

/**
 * Clear dialog, OK: closes the dialog, then clears all bookmarks.
 */
class WeaveBookmarksClearConfirmListener implements DialogInterface.OnClickListener {

	final WeaveBookmarksListActivity activity;

	WeaveBookmarksClearConfirmListener(WeaveBookmarksListActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.clearBookmarks();
	}
}
