/*
 * Handles any message by refreshing the activity's list adapter, if one exists, so the rows read
 * the download maps again.
 */
package com.lorvitec.games;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
	
	final GameListActivity activity;

	RefreshHandler(GameListActivity gamelistactivity) {		
		super();
		activity = gamelistactivity;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		if (activity.adapter != null)
			activity.adapter.notifyDataSetChanged();
	}
}
