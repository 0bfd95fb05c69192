/*
 * Shows a cursor from BookmarkProvider through an adapter that owns the cursor. Clearing runs from
 * the button to showClearDialog, then to the confirm listener, then to clearBookmarks.
 * clearBookmarks puts the progress dialog in a package-visible field and hands this activity to
 * WeaveBookmarksClearTask. reloadList swaps in a fresh query when the data has changed.
 */
package com.lorvitec.ui.activities;

import static com.lorvitec.utils.ResourceUtils.getResourceId;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.lorvitec.providers.BookmarkProvider;
import com.lorvitec.ui.activities.base.BaseActivity;

/**
 * The stored bookmarks, with a button that clears them all on a worker thread
 * (WeaveBookmarksClearTask) behind a progress dialog.
 */
public class WeaveBookmarksListActivity extends BaseActivity {

	String packageName;
	ProgressDialog progressDialog;
	private SimpleCursorAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		packageName = getPackageName();
		setContentView(getResourceId("layout", "browser_weave_bookmarks_list", packageName).intValue());

		ListView listView = (ListView) findViewById(getResourceId("id", "browser_WeaveBookmarksList", packageName));
		listView.setEmptyView(findViewById(getResourceId("id", "browser_WeaveBookmarksEmpty", packageName)));
		// The two source columns map in order to the two row view ids, so the title goes to
		// RowTitle and the URL to RowUrl.
		adapter = new SimpleCursorAdapter(this, getResourceId("layout", "browser_bookmark_row", packageName).intValue(),
				BookmarkProvider.getBookmarks(getContentResolver()),
				new String[] { BookmarkProvider.TITLE, BookmarkProvider.URL },
				new int[] { getResourceId("id", "browser_BookmarkRowTitle", packageName).intValue(),
						getResourceId("id", "browser_BookmarkRowUrl", packageName).intValue() });
		listView.setAdapter(adapter);

		Button clearButton = (Button) findViewById(getResourceId("id", "browser_WeaveBookmarksClearBtn", packageName));
		clearButton.setOnClickListener(new WeaveBookmarksClearClickListener(this));
	}

	@Override
	protected void onDestroy() {
		// Passing null makes the adapter close its current cursor before the activity goes away.
		adapter.changeCursor(null);
		super.onDestroy();
	}

	void reloadList() {
		// changeCursor closes the previous cursor when the new one is swapped in, so repeated
		// reloads do not leave cursors open.
		adapter.changeCursor(BookmarkProvider.getBookmarks(getContentResolver()));
	}

	void showClearDialog() {
		// The negative button has no listener and only dismisses the dialog. Only the positive
		// button leads on to clearBookmarks.
		new AlertDialog.Builder(this).setMessage("清除全部书签？")
				.setPositiveButton("确定", new WeaveBookmarksClearConfirmListener(this)).setNegativeButton("取消", null)
				.create().show();
	}

	void clearBookmarks() {
		// The dialog goes in a field, not a local, so code outside this method can dismiss it.
		progressDialog = ProgressDialog.show(this, "", "正在清除书签...");
		new WeaveBookmarksClearTask(this);
	}
}
