package com.lorvitec.ui.activities;

import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * A picked suggestion fills the address field with its URL.
 */
class UrlCursorToStringConverter implements SimpleCursorAdapter.CursorToStringConverter {

	final MainActivity activity;

	UrlCursorToStringConverter(MainActivity activity) {
		this.activity = activity;
	}

	public CharSequence convertToString(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndex("URL_SUGGESTION_URL"));
	}
}
