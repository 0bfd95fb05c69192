package com.lorvitec.ui.activities;

import android.os.Handler;

import com.lorvitec.providers.BookmarkProvider;

/**
 * Task to do the actual removal of the history on a background thread
 */
class HistoryClearTask implements Runnable {

    final HistoryListActivity activity;
	/** The handler for the UI */
	private Handler handler; 
	
	/**
	 * Creates the handler on the calling thread before the worker starts, so completion is handled
	 * there.
	 */
	public HistoryClearTask(HistoryListActivity activity) {
		this.activity = activity;
		handler = new HistoryClearHandler(this);
		new Thread(this).start();
	}

	public void run()
	{
		BookmarkProvider.deleteHistory(this.activity.getContentResolver(), true, false);
		handler.sendEmptyMessage(0);
	}
}
