/*
 * Stops the home animation of MainActivity.instance for every message it receives, ignoring the
 * message's what and data.
 */
package com.lorvitec.games.download;

import android.os.Handler;
import android.os.Message;

import com.lorvitec.ui.activities.MainActivity;

class MainStatusHandler extends Handler {
    final DownloadActivity activity;

    MainStatusHandler(final DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        MainActivity.instance.stopHomeAnimation();
    }
}
