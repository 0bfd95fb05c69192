/*
 * Scans external storage on a background thread that prepares its own Looper, then sends code 1 to
 * the activity's message handler. A scan error is logged and the message is still sent, so the
 * handler learns the scan ended either way.
 */
package com.lorvitec.Book2;

import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import java.io.File;

class InScanThread extends Thread
{

    final InActivity activity;

    InScanThread(InActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void run()
    {
        Looper.prepare();
        File file = Environment.getExternalStorageDirectory();
        try
        {
            this.activity.scanStorage(file);
        }
        catch(Exception exception)
        {
            Log.e("InActivity", "InThread error", exception);
        }
        this.activity.messageHandler.sendEmptyMessage(1);
    }
}
