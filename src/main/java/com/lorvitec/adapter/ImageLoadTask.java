package com.lorvitec.adapter;

import android.content.Context;

import com.lorvitec.utils.BgImageDownloader;

class ImageLoadTask extends BgImageDownloader {

	final BrowserAdapter adapter;

	public ImageLoadTask(BrowserAdapter adapter, Context mCtx) {
		super(mCtx);
		this.adapter = adapter;
	}

	/**
	 * The download result is ignored. A redraw always follows, so getView can find the newly saved
	 * icon file.
	 */
	protected void refreshAdapter(Boolean result) {
		adapter.notifyDataSetChanged();

	}

	@Override
	protected void onPostExecute(Object obj1) {
		refreshAdapter((Boolean) obj1);
	}

}
