package com.lorvitec.games;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvitec.download.DownloadInfo;
import com.lorvitec.utils.BrowserState;

class GameListReceiver extends BroadcastReceiver{
	
	final GameListActivity activity;
	
	GameListReceiver(GameListActivity gameListActivity)
	{
		this.activity = gameListActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String url = intent.getStringExtra("track_url");
		// Only urls already tracked in BrowserState.downloadInfoMap are updated; broadcasts for other
		// urls are ignored.
		if (BrowserState.downloadInfoMap.containsKey(url)) {
			// A missing status counts as 3, and a missing percent as -1.
			int status = intent.getIntExtra("download_status", 3);
			int percent = intent.getIntExtra("download_percent", -1);
			long totalSize = intent.getLongExtra("download_file_size", 0);
			// Status 4 is a progress tick: it leaves the DownloadInfo and the status untouched.
			// Every broadcast sends message 0 to the activity's handler to redraw the list.
			if (status != 4) {
				((DownloadInfo) BrowserState.downloadInfoMap.get(url)).setStatus(status);
				((DownloadInfo) BrowserState.downloadInfoMap.get(url)).setTotalBytes(totalSize);
				((DownloadInfo) BrowserState.downloadInfoMap.get(url)).setCount(percent);
				// A percent outside 0 to 100, including the missing-value -1, keeps the last shown
				// progress. It is still stored in DownloadInfo.
				if(percent >= 0 && percent <= 100)
				{
					GameListActivity.progressMap.put(url, percent);
				}
				GameListActivity.statusMap.put(url, status);
			}else if (status == 4) {
				if(percent >= 0 && percent <= 100)
					GameListActivity.progressMap.put(url, percent);
			}
			activity.handler.sendEmptyMessage(0);
		}
	}

}
