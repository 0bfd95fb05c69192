/*
 * Subclass of BgImageDownloader that, once its work finishes, notifies both website adapters so
 * the visible rows are rebuilt.
 */
package com.lorvitec.ui.activities;

import android.content.Context;

import com.lorvitec.utils.BgImageDownloader;

/**
 * Refreshes the website lists once a background image has been downloaded
 */
class WebsiteImageDownloadTask extends BgImageDownloader {

    final WebsiteActivity activity;

	public WebsiteImageDownloadTask(WebsiteActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	protected void updateViews(Boolean result) {
		activity.classAdapter.notifyDataSetChanged();
		activity.webAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPostExecute(Object result) {
		// updateViews ignores the Boolean, so rows redraw whether or not the download succeeded.
		updateViews((Boolean)result);
	}	
}
