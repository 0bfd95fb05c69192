/*
 * Clears the activity's list view focus whenever the observed data set changes.
 */
package com.lorvitec.games.download;

import android.database.DataSetObserver;

class FocusClearObserver extends DataSetObserver {
    final DownloadActivity activity;

    FocusClearObserver(final DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        this.activity.listView.clearFocus();
    }
}
