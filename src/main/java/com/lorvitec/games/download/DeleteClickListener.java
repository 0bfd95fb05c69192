/*
 * Handles a delete click on a downloaded row. If external storage is unavailable it shows a toast
 * and stops. Otherwise it builds a confirmation dialog naming the task, whose positive button is a
 * DeleteTaskListener carrying the same task and row position. The last dialog is kept on the
 * listener, so a click while that dialog is still showing does nothing.
 */
package com.lorvitec.games.download;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvitec.download.DownloadEntity;
import com.lorvitec.download.DownloadServiceHelper;

class DeleteClickListener implements View.OnClickListener {
    final DownloadedListAdapter adapter;
    private AlertDialog dialog;
    private AlertDialog.Builder dialogBuilder;
    private final DownloadEntity task;
    private final int position;

    DeleteClickListener(final DownloadedListAdapter adapter, final DownloadEntity task, final int position) {
        this.adapter = adapter;
        this.task = task;
        this.position = position;
    }

    @Override
    public void onClick(final View v) {
        if (!DownloadServiceHelper.isExternalStorageAvailable()) {
            Toast.makeText(this.adapter.adapterContext, "SD\u5361\u4e0d\u53ef\u7528\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_LONG).show();
            return;
        }
        if (this.dialog != null && this.dialog.isShowing()) {
            return;
        }
        // The builder is made once per listener and reconfigured on every click, so each dialog
        // gets the current message view and buttons.
        if (this.dialogBuilder == null) {
            this.dialogBuilder = new AlertDialog.Builder(this.adapter.adapterContext);
        }
        final TextView tv = new TextView(this.adapter.adapterContext);
        tv.setText("\t\u60a8\u786e\u5b9a\u8981\u5220\u9664\u201c " + this.task.getName() + " \u201d\u5417 ?");
        tv.setTextSize(16.0f);
        tv.setTextColor(Color.WHITE);
        this.dialogBuilder.setTitle("\u63d0\u793a");
        this.dialogBuilder.setView(tv);
        this.dialogBuilder.setPositiveButton("\u786e\u5b9a", new DeleteTaskListener(this, this.task, this.position));
        this.dialogBuilder.setNegativeButton("\u53d6\u6d88", null);
        (this.dialog = this.dialogBuilder.create()).show();
    }
}
