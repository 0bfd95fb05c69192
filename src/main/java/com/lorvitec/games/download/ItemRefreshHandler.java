/*
 * Stops the home animation of MainActivity.instance for every message, whatever its content.
 * DownloadingItemView posts to it on each progress refresh.
 */
package com.lorvitec.games.download;

import android.os.Handler;
import android.os.Message;

import com.lorvitec.ui.activities.MainActivity;

class ItemRefreshHandler extends Handler {
    final DownloadingItemView itemView;

    ItemRefreshHandler(final DownloadingItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        MainActivity.instance.stopHomeAnimation();
    }
}
