/*
 * Runs when the delete dialog's positive button is pressed. It packs the task's url, path and name
 * into a Message for the adapter's deleteHandler, removes the row at the stored position at once,
 * and then queues a refresh on listRefreshHandler. The file deletion and the refresh run later on
 * their Handlers, after this call returns; the row removal does not wait.
 */
package com.lorvitec.games.download;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

import com.lorvitec.download.DownloadEntity;

class DeleteTaskListener implements DialogInterface.OnClickListener {
    final DeleteClickListener clickListener;
    private final DownloadEntity task;
    private final int position;

    DeleteTaskListener(final DeleteClickListener clickListener, final DownloadEntity task, final int position) {
        this.clickListener = clickListener;
        this.task = task;
        this.position = position;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final String downloadPath = this.task.getDownloadPath();
        final Message msg = new Message();
        final Bundle bundle = new Bundle();
        bundle.putString("url", this.task.getUrl());
        bundle.putString("path", downloadPath);
        bundle.putString("name", this.task.getName());
        msg.setData(bundle);
        this.clickListener.adapter.deleteHandler.sendMessage(msg);
        this.clickListener.adapter.removeItem(this.position);
        this.clickListener.adapter.listRefreshHandler.sendEmptyMessage(0);
    }
}
