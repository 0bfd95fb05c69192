/*
 * Switches to the downloading view: sets focusIndex to 2, makes the list view focusable, then
 * calls showDownloading.
 */
package com.lorvitec.games.download;

import android.view.View;

class ModeOnClickListener implements View.OnClickListener {
    final DownloadActivity activity;

    ModeOnClickListener(final DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        this.activity.focusIndex = 2;
        this.activity.listView.setFocusable(true);
        this.activity.showDownloading();
    }
}
