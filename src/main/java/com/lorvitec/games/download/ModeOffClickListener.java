/*
 * Switches to the downloaded view: sets focusIndex to 1, makes the list view unfocusable, then
 * calls showDownloaded.
 */
package com.lorvitec.games.download;

import android.view.View;

class ModeOffClickListener implements View.OnClickListener {
    final DownloadActivity activity;

    ModeOffClickListener(final DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        this.activity.focusIndex = 1;
        this.activity.listView.setFocusable(false);
        this.activity.showDownloaded();
    }
}
