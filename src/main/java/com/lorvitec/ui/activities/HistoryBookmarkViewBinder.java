package com.lorvitec.ui.activities;

import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SimpleCursorAdapter;

import com.lorvitec.providers.BookmarkProvider;

/**
 * Binds a history row's check box: tagged with the row id, checked for a bookmark. The listener
 * is set after the check, so binding does not count as a change.
 */
class HistoryBookmarkViewBinder implements SimpleCursorAdapter.ViewBinder {

	final HistoryListActivity activity;

	HistoryBookmarkViewBinder(HistoryListActivity activity) {
		this.activity = activity;
	}

	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		if (view instanceof CheckBox) {
			CheckBox checkBox = (CheckBox) view;
			checkBox.setOnCheckedChangeListener(null);
			checkBox.setTag(Long.valueOf(cursor.getLong(cursor.getColumnIndex(BookmarkProvider.ID))));
			checkBox.setChecked(cursor.getInt(columnIndex) == 1);
			checkBox.setOnCheckedChangeListener(new HistoryBookmarkCheckListener(activity));
			return true;
		}
		return false;
	}
}
