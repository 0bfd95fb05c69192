package com.lorvitec.ui.activities;

import android.webkit.DownloadListener;

/**
 * A page asks for a download. With a Content-Disposition header the file name is taken from it on
 * a worker thread (startDownloadTask); otherwise the entry is added at once, named by the URL.
 */
class MainDownloadListener implements DownloadListener {

	final MainActivity activity;

	MainDownloadListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		if ((contentDisposition != null) && (contentDisposition.length() > 0)) {
			activity.startDownloadTask(url, contentDisposition, userAgent);
		} else {
			activity.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
		}
	}
}
