package com.lorvitec.ui.activities;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;

/**
 * A long press on a bookmark asks what to do with it: open it in a new tab (item 0) or edit it
 * (item 1).
 */
class BookmarksListItemMenuListener implements OnItemLongClickListener, DialogInterface.OnClickListener {

	final BookmarksListActivity activity;
	private long bookmarkId;

	BookmarksListItemMenuListener(BookmarksListActivity activity) {
		this.activity = activity;
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		bookmarkId = id;
		activity.showItemMenu(this);
		return true;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			new BookmarksListItemClickListener(activity, true).onItemClick(null, null, -1, bookmarkId);
		} else {
			activity.editBookmark(bookmarkId);
		}
	}
}
