package com.lorvitec.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.List;

/**
 * This app's bookmarks and history, one table whose rows are pages: a visited page has visits
 * and a date, a bookmark has bookmark = 1. URIs: content://authority/bookmarks for the table and
 * content://authority/bookmarks/id for one row.
 */
public class BookmarksContentProvider extends ContentProvider {

	static final String TABLE = "bookmarks";

	private BookmarksDbHelper dbHelper;

	@Override
	public boolean onCreate() {
		dbHelper = new BookmarksDbHelper(getContext());
		return true;
	}

	/**
	 * The row id of a one-row URI, or -1 for the table URI.
	 */
	private long rowId(Uri uri) {
		List<String> segments = uri.getPathSegments();
		if (segments.size() == 0 || !TABLE.equals(segments.get(0))) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return segments.size() > 1 ? Long.parseLong(segments.get(1)) : -1L;
	}

	private String whereWithId(long id, String selection) {
		if (id == -1L) {
			return selection;
		}
		return "_id = ?" + ((selection != null && selection.length() > 0) ? " AND (" + selection + ")" : "");
	}

	/**
	 * The selection arguments with the row id of a one-row URI put first, for whereWithId.
	 */
	private String[] argsWithId(long id, String[] selectionArgs) {
		if (id == -1L) {
			return selectionArgs;
		}
		int count = selectionArgs != null ? selectionArgs.length : 0;
		String[] args = new String[count + 1];
		args[0] = String.valueOf(id);
		for (int i = 0; i < count; i++) {
			args[i + 1] = selectionArgs[i];
		}
		return args;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		long id = rowId(uri);
		Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, projection, whereWithId(id, selection),
				argsWithId(id, selectionArgs), null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		rowId(uri);
		long id = dbHelper.getWritableDatabase().insert(TABLE, null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		long id = rowId(uri);
		int count = dbHelper.getWritableDatabase().update(TABLE, values, whereWithId(id, selection), argsWithId(id, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		long id = rowId(uri);
		int count = dbHelper.getWritableDatabase().delete(TABLE, whereWithId(id, selection), argsWithId(id, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		return rowId(uri) == -1L ? "vnd.android.cursor.dir/bookmark" : "vnd.android.cursor.item/bookmark";
	}

	static class BookmarksDbHelper extends SQLiteOpenHelper {

		BookmarksDbHelper(Context context) {
			super(context, "browser_bookmarks.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT, "
					+ "visits INTEGER DEFAULT 0, date LONG DEFAULT 0, created LONG DEFAULT 0, "
					+ "bookmark INTEGER DEFAULT 0, favicon BLOB)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Version 1 is the only version, so there is nothing to upgrade from.
		}
	}
}
