/*
 * Receives download progress broadcasts for MainActivity, keyed by their track_url extra. It
 * copies status, size and percent into the shared BrowserState maps and into the entry's download
 * info. After each update it posts a message to the activity's uiHandler 70 ms later: what 0 for
 * progress and what -1 for a finished download.
 */
package com.lorvitec.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvitec.games.download.DebugLog;
import com.lorvitec.utils.BrowserState;

class DownloadStatusReceiver extends BroadcastReceiver {

    final MainActivity activity;
	DownloadStatusReceiver(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String id = intent.getStringExtra("track_url");
		DebugLog.error(true, "DownReceived", id);
		// Ignores broadcasts whose track_url is not a key of downloadInfoMap.
		if (BrowserState.downloadInfoMap.containsKey(id)) {
			// Missing extras read as status 3, percent -1 and size 0.
			int status = intent.getIntExtra("download_status", 3);
			int percent = intent.getIntExtra("download_percent", -1);
			long fileSize = intent.getLongExtra("download_file_size", 0L);
			if (status != 4) {
				BrowserState.downloadInfoMap.get(id).setStatus(status);
				BrowserState.downloadInfoMap.get(id).setTotalBytes(fileSize);
				BrowserState.downloadInfoMap.get(id).setCount(percent);
				// Only percents from 0 to 100 enter downloadPercentMap, so the default -1 keeps
				// the last stored value.
				if (percent >= 0 && percent <= 100)
				BrowserState.downloadPercentMap.put(id, percent);
				BrowserState.downloadStatusMap.put(id, status);
				activity.uiHandler.sendEmptyMessageDelayed(0, 70L);
			} else if (status == 4) {
				// finished downloads are tracked with status 5
				BrowserState.downloadStatusMap.put(id, 5);
				activity.uiHandler.sendEmptyMessageDelayed(-1, 70L);
			}
		}
	}

}
