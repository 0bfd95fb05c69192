package com.lorvitec.ui.activities;

import android.os.Handler;

import com.lorvitec.providers.BookmarkProvider;

/**
 * Clears all bookmarks on a background thread
 */
class WeaveBookmarksClearTask implements Runnable {

    final WeaveBookmarksListActivity activity;	
	/** The handler for the UI */
	private Handler handler; 
	
	/**
	 * Creates the handler on the calling thread before starting the worker, so the completion
	 * message is handled on that thread.
	 */
	public WeaveBookmarksClearTask(WeaveBookmarksListActivity activity) {
		this.activity = activity;
		handler = new WeaveBookmarksClearHandler(this);
		new Thread(this).start();
	}

	public void run()
	{
		BookmarkProvider.clearBookmarks(activity.getContentResolver());
		handler.sendEmptyMessage(0);
	}
}
