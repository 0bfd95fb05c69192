package com.lorvitec.ui.activities;

import static com.lorvitec.utils.ResourceUtils.getResourceId;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.lorvitec.cache.BookmarkRecord;
import com.lorvitec.providers.BookmarkProvider;
import com.lorvitec.ui.activities.base.BaseActivity;

/**
 * The bookmarks. A tap returns the bookmark's URL to the caller (EXTRA_ID_URL), a long press
 * offers to open it in a new tab or to edit it; the delete button lists the bookmarks and removes
 * the one picked. The list's row ids are the bookmark ids.
 */
public class BookmarksListActivity extends BaseActivity {

	String packageName;
	private ListView listView;
	private SimpleCursorAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		packageName = getPackageName();
		setContentView(getResourceId("layout", "browser_bookmarks_list", packageName).intValue());

		listView = (ListView) findViewById(getResourceId("id", "browser_BookmarksList", packageName));
		listView.setEmptyView(findViewById(getResourceId("id", "browser_BookmarksEmpty", packageName)));
		listView.setOnItemClickListener(new BookmarksListItemClickListener(this, false));
		listView.setOnItemLongClickListener(new BookmarksListItemMenuListener(this));

		Button deleteButton = (Button) findViewById(getResourceId("id", "browser_BookmarksDeleteBtn", packageName));
		deleteButton.setOnClickListener(new BookmarksListDeleteClickListener(this));

		adapter = new SimpleCursorAdapter(this, getResourceId("layout", "browser_bookmark_row", packageName).intValue(),
				BookmarkProvider.getBookmarks(getContentResolver()),
				new String[] { BookmarkProvider.TITLE, BookmarkProvider.URL },
				new int[] { getResourceId("id", "browser_BookmarkRowTitle", packageName).intValue(),
						getResourceId("id", "browser_BookmarkRowUrl", packageName).intValue() });
		listView.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		adapter.changeCursor(null);
		super.onDestroy();
	}

	void refreshList() {
		adapter.changeCursor(BookmarkProvider.getBookmarks(getContentResolver()));
	}

	void showItemMenu(BookmarksListItemMenuListener listener) {
		new AlertDialog.Builder(this).setItems(new String[] { "在新标签页打开", "编辑书签" }, listener).create().show();
	}

	/**
	 * Opens the bookmark in the editor; the list shows the change when it returns.
	 */
	void editBookmark(long id) {
		BookmarkRecord bookmark = BookmarkProvider.getBookmark(getContentResolver(), id);
		Intent intent = new Intent(this, EditBookmarkActivity.class);
		intent.putExtra("EXTRA_ID_BOOKMARK_ID", id);
		intent.putExtra("EXTRA_ID_BOOKMARK_TITLE", bookmark.getTitle());
		intent.putExtra("EXTRA_ID_BOOKMARK_URL", bookmark.getUrl());
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		refreshList();
	}

	/**
	 * Lists the bookmark titles; the one picked is deleted (BookmarksListDeleteListener).
	 */
	void showDeleteDialog() {
		Cursor cursor = adapter.getCursor();
		int count = cursor != null ? cursor.getCount() : 0;
		String[] titles = new String[count];
		for (int i = 0; i < count; i++) {
			cursor.moveToPosition(i);
			titles[i] = cursor.getString(cursor.getColumnIndex(BookmarkProvider.TITLE));
		}
		new AlertDialog.Builder(this).setTitle("删除书签")
				.setItems(titles, new BookmarksListDeleteListener(this)).setNegativeButton("取消", null).create().show();
	}

	/**
	 * Deletes the bookmark at that position of the list.
	 */
	void deleteBookmark(int position) {
		Cursor cursor = adapter.getCursor();
		if ((cursor != null) && cursor.moveToPosition(position)) {
			BookmarkProvider.deleteBookmark(getContentResolver(), cursor.getLong(cursor.getColumnIndex(BookmarkProvider.ID)));
			refreshList();
		}
	}
}
