/*
 * Applies download progress broadcasts to the activity's downloading list. It reads the url,
 * status, percent and file size from the intent, and acts only while tab is 2 and the adapter has
 * a row position recorded for the url. Status 1 removes that row, then either schedules
 * pendingRunnable after three seconds if the list is now empty or refreshes the adapter. Any other
 * status is stored in taskMap for later binds. If the row's holder exists and the status is not
 * negative, that status is also drawn on the row's DownloadingItemView and copied onto the list
 * entry.
 */
package com.lorvitec.games.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorvitec.download.DownloadEntity;
import com.lorvitec.download.DownloadInfo;
import com.lorvitec.download.ViewHolder;

class DownloadReceiver extends BroadcastReceiver {
    final DownloadActivity activity;

    DownloadReceiver(final DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String url = intent.getStringExtra("track_url");
        // A missing status defaults to 3 and a missing percent to -1; updateProgress later clamps
        // a negative percent to 0.
        final int downloadStatus = intent.getIntExtra("download_status", 3);
        final int progress = intent.getIntExtra("download_percent", -1);
        final long totalBytes = intent.getLongExtra("download_file_size", 0L);
        if (this.activity.tab != 2 || this.activity.downloadingAdapter == null || this.activity.downloadingAdapter.positionMap.get(url) == null) {
            return;
        }
        final int position = (Integer) this.activity.downloadingAdapter.positionMap.get(url);
        // Positions are recorded when rows are bound, so a stored position can lie past the end of
        // the list once rows are removed; such a broadcast is ignored.
        if (position >= this.activity.downloadingList.size()) {
            return;
        }
        if (downloadStatus == 1) {
            try {
                this.activity.downloadingList.remove(position);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            if (this.activity.downloadingList.size() == 0) {
                this.activity.handler.postDelayed(this.activity.pendingRunnable, 3000L);
            }
            else {
                this.activity.downloadingAdapter.notifyDataSetChanged();
            }
            this.activity.updateHandler.sendEmptyMessage(0);
        }
        else {
            final DownloadInfo detailItem = new DownloadInfo();
            detailItem.count = progress;
            detailItem.status = downloadStatus;
            detailItem.totalBytes = totalBytes;
            detailItem.url = url;
            Log.d("ggggggggggggggggggg", url);
            // Stored before the holder check, so the next bind of this url can replay the latest
            // progress even when no holder is returned now.
            this.activity.downloadingAdapter.taskMap.put(url, detailItem);
            final ViewHolder holder = this.activity.downloadingAdapter.getViewHolder(position);
            if (holder == null) {
                return;
            }
            if (downloadStatus < 0) {
                return;
            }
            ((DownloadingItemView) holder.view).updateProgress(progress, downloadStatus, totalBytes);
            if (this.activity.downloadingList == null || this.activity.downloadingList.size() <= 0) {
                return;
            }
            try {
                final DownloadEntity item = (DownloadEntity) this.activity.downloadingList.get(position);
                if (item != null) {
                    item.setDownloadStatus(downloadStatus);
                    this.activity.statusHandler.sendEmptyMessage(0);
                }
            }
            catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
