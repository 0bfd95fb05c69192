package com.lorvitec.common.adapters;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

/**
 * The address field's suggestion list: one row per suggestion cursor row, its columns bound to
 * the row layout's views. The cursor comes from the filter query provider set on it.
 */
public class UrlAutocompleteAdapter extends SimpleCursorAdapter {

	public UrlAutocompleteAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
	}
}
