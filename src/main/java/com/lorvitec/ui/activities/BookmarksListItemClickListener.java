/*
 * Turns a tapped bookmark row into a result Intent for the bookmarks activity's caller, then
 * finishes that activity. The Intent carries the newTab flag given at construction and a URL. The
 * URL is the bookmark's own when one is found for the row id; otherwise it is the GeneralHomePage
 * setting, or about:start when that is unset.
 */
package com.lorvitec.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.lorvitec.cache.BookmarkRecord;
import com.lorvitec.providers.BookmarkProvider;

class BookmarksListItemClickListener implements OnItemClickListener {

    final BookmarksListActivity activity;
	private final boolean newTab;
	
	BookmarksListItemClickListener(BookmarksListActivity activity, boolean newTab) {
		this.activity = activity;
		this.newTab = newTab;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId){
		BookmarkRecord bookmark = null;
		Intent mIntent = new Intent();
		mIntent.putExtra("EXTRA_ID_NEW_TAB", newTab);
		
		bookmark = BookmarkProvider.getBookmark(activity.getContentResolver(), rowId);
	
		if (bookmark != null) {
			mIntent.putExtra("EXTRA_ID_URL", bookmark.getUrl());
		} else {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
			 mIntent.putExtra("EXTRA_ID_URL", settings.getString("GeneralHomePage", "about:start"));
		}
		
		// An embedded list sets the result on its parent activity, because the parent is the one
		// its caller hears from.
		if (activity.getParent() != null) {
			activity.getParent().setResult(Activity.RESULT_OK, mIntent);
		} else {
			activity.setResult(Activity.RESULT_OK, mIntent);
		}
		activity.finish();
	}
}
