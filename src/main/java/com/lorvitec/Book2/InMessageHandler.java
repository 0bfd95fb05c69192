/*
 * Completes storage scans on the handler's thread. Code 1, sent after the first scan, rebuilds the
 * file map, reloads the "a" listing and closes the progress dialog. Code 2, sent after an update
 * scan, calls onUpdateFinished. Other codes are ignored.
 */
package com.lorvitec.Book2;

import android.os.Handler;
import android.os.Message;

class InMessageHandler extends Handler
{

    final InActivity activity;

    InMessageHandler(InActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message message)
    {
        if(message.what == 1)
        {
            this.activity.reset();
            this.activity.fileMap = this.activity.buildFileMap();
            this.activity.loadDirectory("a");
            this.activity.progressDialog.dismiss();
        } else
        if(message.what == 2)
            this.activity.onUpdateFinished();
    }
}
