package com.lorvitec.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.lorvitec.cache.BookmarkRecord;
import com.lorvitec.providers.BookmarkProvider;

/**
 * A tap on a history row returns its URL in the current tab, like a tap on a bookmark.
 */
class HistoryItemClickListener implements OnItemClickListener {

	final HistoryListActivity activity;

	HistoryItemClickListener(HistoryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		BookmarkRecord page = BookmarkProvider.getBookmark(activity.getContentResolver(), rowId);
		if (page == null) {
			return;
		}
		Intent mIntent = new Intent();
		mIntent.putExtra("EXTRA_ID_NEW_TAB", false);
		mIntent.putExtra("EXTRA_ID_URL", page.getUrl());
		activity.setResult(Activity.RESULT_OK, mIntent);
		activity.finish();
	}
}
