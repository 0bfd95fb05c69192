/*
 * For every message, whatever its content, refreshes the home page of MainActivity.instance and
 * then stops its home animation.
 */
package com.lorvitec.games.download;

import android.os.Handler;
import android.os.Message;

import com.lorvitec.ui.activities.MainActivity;

class MainRefreshHandler extends Handler {
    final DownloadActivity activity;

    MainRefreshHandler(final DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        MainActivity.instance.refreshHomePage();
        MainActivity.instance.stopHomeAnimation();
    }
}
