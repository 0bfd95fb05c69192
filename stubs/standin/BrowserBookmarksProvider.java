/*
 * Stand-in for the platform browser's bookmarks provider (content://browser/bookmarks), which
 * belongs to the platform's own browser program and which the host here (Android under
 * Robolectric) lacks. The app reads and writes it through BookmarkProvider when 书签存储 is set to
 * 系统浏览器书签. The host's part registers it at start (the tests' AppHost.start); the app's
 * manifest does not declare it. One table of its own, in a database of its own, with the columns
 * the app uses; content://browser/bookmarks/id is one row.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class BrowserBookmarksProvider extends ContentProvider {

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "platform_browser.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT, "
						+ "visits INTEGER DEFAULT 0, date INTEGER DEFAULT 0, created INTEGER DEFAULT 0, "
						+ "bookmark INTEGER DEFAULT 0, favicon BLOB)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/** The selection, narrowed to the row of a one-row address. */
	private static String where(Uri uri, String selection) {
		return uri.getPathSegments().size() > 1 ? DatabaseUtils.concatenateWhere(selection, "_id = ?") : selection;
	}

	/** The selection's arguments, with the row id of a one-row address last, as where puts it. */
	private static String[] args(Uri uri, String[] selectionArgs) {
		return uri.getPathSegments().size() > 1
				? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() })
				: selectionArgs;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return helper.getReadableDatabase().query("bookmarks", projection, where(uri, selection), args(uri, selectionArgs),
				null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert("bookmarks", null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().update("bookmarks", values, where(uri, selection), args(uri, selectionArgs));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete("bookmarks", where(uri, selection), args(uri, selectionArgs));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
