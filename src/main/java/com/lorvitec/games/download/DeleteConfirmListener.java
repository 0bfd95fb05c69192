package com.lorvitec.games.download;

import android.content.DialogInterface;

import com.lorvitec.download.DownloadEntity;
import com.lorvitec.utils.BrowserState;

/**
 * Confirms removal of an active download.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DownloadActivity activity;
    private final DownloadEntity task;

    DeleteConfirmListener(final DownloadActivity activity, final DownloadEntity task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if (this.activity.downloadingList == null || this.activity.downloadingList.size() < 1) {
            return;
        }
        // The status is set to 2 before handleDownloadAction so the action sees the new status.
        this.task.setDownloadStatus(2);
        this.activity.handleDownloadAction(this.task);
        // The row removed is the dialog's task: rows that finished meanwhile moved the others up.
        this.activity.downloadingList.remove(this.task);
        // The row's url leaves the position map too, so the broadcast of its cancel cannot mark
        // the row that moves into its position.
        this.activity.downloadingAdapter.positionMap.remove(this.task.getUrl());
        BrowserState.downloadInfoMap.remove(this.task.getUrl());
        this.activity.downloadingAdapter.notifyDataSetChanged();
    }
}
