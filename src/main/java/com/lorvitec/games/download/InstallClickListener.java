/*
 * Handles an install click on a downloaded row. It shows a toast and stops when external storage
 * is unavailable, and does nothing for a null task. Otherwise it passes the task's download path
 * to FileHelper.installApk. Any exception from the install is logged with the task name and its
 * stack trace is printed, so it does not reach the click handler.
 */
package com.lorvitec.games.download;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lorvitec.download.DownloadEntity;
import com.lorvitec.download.DownloadServiceHelper;
import com.lorvitec.utils.FileHelper;

class InstallClickListener implements View.OnClickListener {
    final DownloadedListAdapter adapter;
    private final DownloadEntity task;

    InstallClickListener(final DownloadedListAdapter adapter, final DownloadEntity task) {
        this.adapter = adapter;
        this.task = task;
    }

    @Override
    public void onClick(final View v) {
        if (!DownloadServiceHelper.isExternalStorageAvailable()) {
            Toast.makeText(this.adapter.adapterContext, "SD\u5361\u4e0d\u53ef\u7528\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_LONG).show();
            return;
        }
        if (this.task == null) {
            return;
        }
        final String filePath = this.task.getDownloadPath();
        try {
            FileHelper.installApk(filePath, this.adapter.adapterContext, 0.0);
        }
        catch (Exception e) {
            Log.d(DownloadedListAdapter.TAG, (new StringBuilder("install ")).append(this.task.getName()).append("wrongs").toString());
            e.printStackTrace();
        }
    }
}
