package com.lorvitec.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lorvitec.cache.BookmarkRecord;
import com.lorvitec.utils.BrowserState;

/**
 * Bookmarks and history through a content provider: this app's BookmarksContentProvider
 * (authority BrowserState.bookmarksAuthority) or, with the STOCK backend, the platform browser's
 * provider. Both use the same columns. A row is a page: visits and date record the history,
 * bookmark = 1 marks a bookmark.
 */
public class BookmarkProvider {

	public static final String ID = "_id";
	public static final String TITLE = "title";
	public static final String URL = "url";
	public static final String VISITS = "visits";
	public static final String DATE = "date";
	public static final String CREATED = "created";
	public static final String BOOKMARK = "bookmark";
	public static final String FAVICON = "favicon";

	private static final String[] PROJECTION = { ID, TITLE, URL, VISITS, DATE, CREATED, BOOKMARK, FAVICON };

	private static final Uri STOCK_URI = Uri.parse("content://browser/bookmarks");

	private static BookmarkBackend backend = BookmarkBackend.INTERNAL;

	public static void setBackend(BookmarkBackend bookmarkBackend) {
		backend = bookmarkBackend;
	}

	private static Uri getContentUri() {
		if (backend == BookmarkBackend.STOCK) {
			return STOCK_URI;
		}
		return Uri.parse("content://" + BrowserState.bookmarksAuthority + "/" + BrowserState.bookmarksPath);
	}

	/**
	 * The bookmarks, by title.
	 */
	public static Cursor getBookmarks(ContentResolver cr) {
		return cr.query(getContentUri(), PROJECTION, BOOKMARK + " = ?", new String[] { "1" }, TITLE);
	}

	/**
	 * The visited pages, the latest first.
	 */
	public static Cursor getHistory(ContentResolver cr) {
		return cr.query(getContentUri(), PROJECTION, VISITS + " > ?", new String[] { "0" }, DATE + " DESC");
	}

	/**
	 * The bookmarks and visited pages whose title or URL holds the pattern, the most visited first.
	 */
	public static Cursor getUrlSuggestions(ContentResolver cr, String pattern) {
		String like = "%" + pattern + "%";
		return cr.query(getContentUri(), PROJECTION, "(" + TITLE + " LIKE ? OR " + URL + " LIKE ?) AND (" + BOOKMARK
				+ " = ? OR " + VISITS + " > ?)", new String[] { like, like, "1", "0" }, VISITS + " DESC");
	}

	/**
	 * The row with that id, or null when there is none.
	 */
	public static BookmarkRecord getBookmark(ContentResolver cr, long id) {
		BookmarkRecord result = null;
		Cursor cursor = cr.query(ContentUris.withAppendedId(getContentUri(), id), PROJECTION, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				result = new BookmarkRecord(cursor.getLong(cursor.getColumnIndex(ID)),
						cursor.getString(cursor.getColumnIndex(TITLE)),
						cursor.getString(cursor.getColumnIndex(URL)),
						cursor.getInt(cursor.getColumnIndex(BOOKMARK)) == 1,
						cursor.getBlob(cursor.getColumnIndex(FAVICON)));
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * Marks or unmarks the row as a bookmark.
	 */
	public static void setBookmarked(ContentResolver cr, long id, boolean bookmarked) {
		ContentValues values = new ContentValues();
		values.put(BOOKMARK, bookmarked ? 1 : 0);
		if (bookmarked) {
			values.put(CREATED, System.currentTimeMillis());
		}
		cr.update(ContentUris.withAppendedId(getContentUri(), id), values, null, null);
	}

	/**
	 * Saves a bookmark. Id -1 means a new one: a row of the same URL (a visited page) becomes the
	 * bookmark, or a new row is added. Otherwise the row with that id is updated.
	 */
	public static void setAsBookmark(ContentResolver cr, long id, String title, String url) {
		ContentValues values = new ContentValues();
		values.put(TITLE, title);
		values.put(URL, url);
		values.put(BOOKMARK, 1);
		if (id == -1L) {
			values.put(CREATED, System.currentTimeMillis());
			long rowId = findByUrl(cr, url);
			if (rowId == -1L) {
				cr.insert(getContentUri(), values);
			} else {
				cr.update(ContentUris.withAppendedId(getContentUri(), rowId), values, null, null);
			}
		} else {
			cr.update(ContentUris.withAppendedId(getContentUri(), id), values, null, null);
		}
	}

	/**
	 * Removes a bookmark. A bookmark that is also in the history stays there, unmarked.
	 */
	public static void deleteBookmark(ContentResolver cr, long id) {
		Uri uri = ContentUris.withAppendedId(getContentUri(), id);
		cr.delete(uri, VISITS + " = ?", new String[] { "0" });
		setBookmarked(cr, id, false);
	}

	/**
	 * Clears the history (the visits of every page; pages that are no bookmark go) and, when
	 * clearBookmarks is true, the bookmarks.
	 */
	public static void deleteHistory(ContentResolver cr, boolean clearHistory, boolean clearBookmarks) {
		if (clearHistory) {
			cr.delete(getContentUri(), BOOKMARK + " = ?", new String[] { "0" });
			ContentValues values = new ContentValues();
			values.put(VISITS, 0);
			values.put(DATE, 0);
			cr.update(getContentUri(), values, null, null);
		}
		if (clearBookmarks) {
			clearBookmarks(cr);
		}
	}

	/**
	 * Removes every bookmark. Pages that are also in the history stay there, unmarked.
	 */
	public static void clearBookmarks(ContentResolver cr) {
		cr.delete(getContentUri(), BOOKMARK + " = ? AND " + VISITS + " = ?", new String[] { "1", "0" });
		ContentValues values = new ContentValues();
		values.put(BOOKMARK, 0);
		cr.update(getContentUri(), values, BOOKMARK + " = ?", new String[] { "1" });
	}

	/**
	 * Records a visit of the page: one more visit and the current date on its row, or a new row.
	 * A bookmark's row keeps the title it was given.
	 */
	public static void updateHistory(ContentResolver cr, String title, String url) {
		long rowId = findByUrl(cr, url);
		ContentValues values = new ContentValues();
		values.put(DATE, System.currentTimeMillis());
		if ((title != null) && (title.length() > 0)) {
			values.put(TITLE, title);
		}
		if (rowId == -1L) {
			values.put(URL, url);
			values.put(VISITS, 1);
			values.put(BOOKMARK, 0);
			cr.insert(getContentUri(), values);
		} else {
			Cursor cursor = cr.query(ContentUris.withAppendedId(getContentUri(), rowId), new String[] { VISITS, BOOKMARK }, null, null, null);
			int visits = 0;
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					visits = cursor.getInt(0);
					if (cursor.getInt(1) == 1) {
						values.remove(TITLE);
					}
				}
				cursor.close();
			}
			values.put(VISITS, visits + 1);
			cr.update(ContentUris.withAppendedId(getContentUri(), rowId), values, null, null);
		}
	}

	/**
	 * The id of the row of that URL, or -1.
	 */
	private static long findByUrl(ContentResolver cr, String url) {
		long rowId = -1L;
		Cursor cursor = cr.query(getContentUri(), new String[] { ID }, URL + " = ?", new String[] { url }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				rowId = cursor.getLong(0);
			}
			cursor.close();
		}
		return rowId;
	}
}
