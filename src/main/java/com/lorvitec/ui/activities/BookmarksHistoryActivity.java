/*
 * Each of the three buttons gets a BookmarksHistoryOpenListener bound to one list activity class,
 * and its click calls openList to start that list for a result. When a list ends with RESULT_OK,
 * its result intent is passed unchanged to this activity's own caller and this screen closes.
 */
package com.lorvitec.ui.activities;

import static com.lorvitec.utils.ResourceUtils.getResourceId;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.lorvitec.ui.activities.base.BaseActivity;

/**
 * Leads to the bookmarks, the history and the synced bookmarks. The URL picked in a list
 * (EXTRA_ID_URL, EXTRA_ID_NEW_TAB) is handed on to the caller.
 */
public class BookmarksHistoryActivity extends BaseActivity {

	String packageName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		packageName = getPackageName();
		setContentView(getResourceId("layout", "browser_bookmarks_history", packageName).intValue());

		Button bookmarksButton = (Button) findViewById(getResourceId("id", "browser_BookmarksTabBtn", packageName));
		bookmarksButton.setOnClickListener(new BookmarksHistoryOpenListener(this, BookmarksListActivity.class));
		Button historyButton = (Button) findViewById(getResourceId("id", "browser_HistoryTabBtn", packageName));
		historyButton.setOnClickListener(new BookmarksHistoryOpenListener(this, HistoryListActivity.class));
		findViewById(getResourceId("id", "browser_WeaveTabBtn", packageName)).setOnClickListener(new BookmarksHistoryOpenListener(this, WeaveBookmarksListActivity.class));
	}

	void openList(Class listActivity) {
		// Request code 0 is shared by all three lists, so onActivityResult cannot tell which list
		// returned.
		startActivityForResult(new Intent(this, listActivity), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as leaving a list with back, keeps this screen open.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
