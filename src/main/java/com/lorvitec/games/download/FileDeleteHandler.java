/*
 * Handles the delete message sent by DeleteTaskListener, on this Handler's thread. It deletes the
 * file at the bundle's path if that file exists. It then removes the url's record through the
 * adapter's DownloadDao and from BrowserState's status and info maps. Finally it shows a toast
 * that includes the task name.
 */
package com.lorvitec.games.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lorvitec.utils.BrowserState;

import java.io.File;

class FileDeleteHandler extends Handler {
    final DownloadedListAdapter adapter;

    FileDeleteHandler(final DownloadedListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        final Bundle bundle = msg.getData();
        final File apkFile = new File(bundle.getString("path"));
        if (apkFile.exists()) {
            apkFile.delete();
        }
        this.adapter.taskStore.deleteByUrl(bundle.getString("url"));
        BrowserState.downloadStatusMap.remove(bundle.getString("url"));
        BrowserState.downloadInfoMap.remove(bundle.getString("url"));
        Toast.makeText(this.adapter.adapterContext, new StringBuilder("\u5df2\u5220\u9664 \u201c").append(bundle.getString("name")).append("\u201d ").toString(), Toast.LENGTH_LONG).show();
    }
}
