/*
 * Rescans external storage on a background thread and logs any scan error. It then sends code 2 to
 * the activity's message handler and removes any pending posts of the activity's updateRunnable
 * from that handler.
 */
package com.lorvitec.Book2;

import android.os.Environment;
import android.util.Log;

import java.io.File;

class InUpdateThread extends Thread
{

    final InActivity activity;

    InUpdateThread(InActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void run()
    {
        File file = Environment.getExternalStorageDirectory();
        try
        {
            this.activity.scanStorage(file);
        }
        catch(Exception exception)
        {
            Log.e("InActivity", "updateThread error", exception);
        }
        this.activity.messageHandler.sendEmptyMessage(2);
        this.activity.messageHandler.removeCallbacks(this.activity.updateRunnable);
    }
}
