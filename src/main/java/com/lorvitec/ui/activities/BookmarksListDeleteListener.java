/*
 * Dialog item handler that passes the chosen item index to the bookmarks activity's
 * deleteBookmark, then closes the dialog.
 */
package com.lorvitec.ui.activities;

import android.content.DialogInterface;

class BookmarksListDeleteListener implements DialogInterface.OnClickListener {

    final BookmarksListActivity activity;
	
	BookmarksListDeleteListener(BookmarksListActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which){
		activity.deleteBookmark(which);
		dialog.dismiss();
	}
}
