/*
 * Runnable that performs a click on the activity's downloadedButton each time it runs.
 */
package com.lorvitec.games.download;

class ClickRunnable implements Runnable {
    final DownloadActivity activity;

    ClickRunnable(final DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.downloadedButton.performClick();
    }
}
