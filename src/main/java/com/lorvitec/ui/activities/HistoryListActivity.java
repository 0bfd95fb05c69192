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
 * The visited pages, the latest first. A tap returns the page's URL to the caller (EXTRA_ID_URL),
 * each row's check box marks the page as a bookmark, and the clear button empties the history.
 */
public class HistoryListActivity extends BaseActivity {

	String packageName;
	ProgressDialog progressDialog;
	private ListView listView;
	private SimpleCursorAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		packageName = getPackageName();
		setContentView(getResourceId("layout", "browser_history_list", packageName).intValue());

		listView = (ListView) findViewById(getResourceId("id", "browser_HistoryList", packageName));
		listView.setEmptyView(findViewById(getResourceId("id", "browser_HistoryEmpty", packageName)));
		listView.setOnItemClickListener(new HistoryItemClickListener(this));

		Button clearButton = (Button) findViewById(getResourceId("id", "browser_HistoryClearBtn", packageName));
		clearButton.setOnClickListener(new HistoryClearClickListener(this));

		adapter = new SimpleCursorAdapter(this, getResourceId("layout", "browser_history_row", packageName).intValue(),
				BookmarkProvider.getHistory(getContentResolver()),
				new String[] { BookmarkProvider.TITLE, BookmarkProvider.URL, BookmarkProvider.BOOKMARK },
				new int[] { getResourceId("id", "browser_HistoryRowTitle", packageName).intValue(),
						getResourceId("id", "browser_HistoryRowUrl", packageName).intValue(),
						getResourceId("id", "browser_HistoryRowBookmark", packageName).intValue() });
		adapter.setViewBinder(new HistoryBookmarkViewBinder(this));
		listView.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		adapter.changeCursor(null);
		super.onDestroy();
	}

	void refreshList() {
		adapter.changeCursor(BookmarkProvider.getHistory(getContentResolver()));
	}

	void showClearDialog() {
		new AlertDialog.Builder(this).setMessage("清除全部历史记录？")
				.setPositiveButton("确定", new HistoryClearConfirmListener(this)).setNegativeButton("取消", null)
				.create().show();
	}

	/**
	 * Clears the history on a worker thread behind a progress dialog; HistoryClearHandler closes
	 * the dialog and refreshes the list.
	 */
	void clearHistory() {
		progressDialog = ProgressDialog.show(this, "", "正在清除历史记录...");
		new HistoryClearTask(this);
	}
}
