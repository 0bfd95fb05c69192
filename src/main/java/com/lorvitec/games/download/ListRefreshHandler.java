/*
 * On any message, re-renders the downloaded list, refreshes the home page of
 * MainActivity.instance, stops its animation, and then clicks the adapter's button, in that order.
 */
package com.lorvitec.games.download;

import android.os.Handler;
import android.os.Message;

import com.lorvitec.ui.activities.MainActivity;

class ListRefreshHandler extends Handler {
    final DownloadedListAdapter adapter;

    ListRefreshHandler(final DownloadedListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        this.adapter.notifyDataSetChanged();
        MainActivity.instance.refreshHomePage();
        MainActivity.instance.stopHomeAnimation();
        this.adapter.button.performClick();
    }
}
