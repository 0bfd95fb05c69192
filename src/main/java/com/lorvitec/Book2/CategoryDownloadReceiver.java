package com.lorvitec.Book2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvitec.download.DownloadInfo;
import com.lorvitec.utils.BrowserState;

/**
 * Copies download progress broadcasts into the shared BrowserState maps and asks the activity to
 * redraw.
 */
class CategoryDownloadReceiver extends BroadcastReceiver
{

    final CategoryBookListActivity activity;

    CategoryDownloadReceiver(CategoryBookListActivity cateActivity)
    {
        super();
        this.activity = cateActivity;
    }

    public void onReceive(Context context, Intent intent)
    {
        String trackUrl = intent.getStringExtra("track_url");
        // Broadcasts for URLs not tracked in tabIdMap are ignored.
        if(BrowserState.tabIdMap.containsKey(trackUrl))
        {
            // Missing extras default to status 3, percent -1 and size 0.
            int status = intent.getIntExtra("download_status", 3);
            int percent = intent.getIntExtra("download_percent", -1);
            long size = intent.getLongExtra("download_file_size", 0L);
            if(status != 4)
            {
                ((DownloadInfo)BrowserState.tabIdMap.get(trackUrl)).setStatus(status);
                ((DownloadInfo)BrowserState.tabIdMap.get(trackUrl)).setTotalBytes(size);
                ((DownloadInfo)BrowserState.tabIdMap.get(trackUrl)).setCount(percent);
                // Percent values outside 0..100 are not stored, such as the default -1.
                if(percent >= 0 && percent <= 100)
                    BrowserState.tabHistoryMap.put(trackUrl, Integer.valueOf(percent));
                BrowserState.windowMap.put(trackUrl, Integer.valueOf(status));
                this.activity.refreshHandler.sendEmptyMessage(0);
            } else
            if(status == 4)
            {
                // Status 4 is recorded in windowMap as 5, and -1 is sent to the refresh handler.
                BrowserState.windowMap.put(trackUrl, Integer.valueOf(5));
                this.activity.refreshHandler.sendEmptyMessage(-1);
            }
        }
    }
}
