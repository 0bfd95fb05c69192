/*
 * Updates shared download state when a download progress broadcast arrives, then asks the category
 * list activity to redraw. For a tracked URL it copies status, size and percent into that URL's
 * DownloadInfo and into the BrowserState status and percent maps, all keyed by the track URL, and
 * then sends a message to the activity's refresh handler.
 */
package com.lorvitec.Book2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvitec.download.DownloadInfo;
import com.lorvitec.utils.BrowserState;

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
        // Broadcasts for URLs not tracked in downloadInfoMap are ignored.
        if(BrowserState.downloadInfoMap.containsKey(trackUrl))
        {
            // Defaults apply when an extra is missing: status 3, percent -1 and size 0.
            int status = intent.getIntExtra("download_status", 3);
            int percent = intent.getIntExtra("download_percent", -1);
            long size = intent.getLongExtra("download_file_size", 0L);
            if(status != 4)
            {
                ((DownloadInfo)BrowserState.downloadInfoMap.get(trackUrl)).setStatus(status);
                ((DownloadInfo)BrowserState.downloadInfoMap.get(trackUrl)).setTotalBytes(size);
                ((DownloadInfo)BrowserState.downloadInfoMap.get(trackUrl)).setCount(percent);
                // A percent outside 0 to 100, such as the default -1, leaves the stored percent
                // unchanged, while DownloadInfo still gets -1 as its count.
                if(percent >= 0 && percent <= 100)
                    BrowserState.downloadPercentMap.put(trackUrl, Integer.valueOf(percent));
                BrowserState.downloadStatusMap.put(trackUrl, Integer.valueOf(status));
                this.activity.refreshHandler.sendEmptyMessage(0);
            } else
            if(status == 4)
            {
                // Status 4 is recorded in downloadStatusMap as 5, and -1 is sent to the refresh handler.
                BrowserState.downloadStatusMap.put(trackUrl, Integer.valueOf(5));
                this.activity.refreshHandler.sendEmptyMessage(-1);
            }
        }
    }
}
