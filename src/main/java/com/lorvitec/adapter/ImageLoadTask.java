package com.lorvitec.adapter;

import android.content.Context;

import com.lorvitec.utils.BgImageDownloader;

class ImageLoadTask extends BgImageDownloader {

	final BrowserAdapter adapter;

	public ImageLoadTask(BrowserAdapter adapter, Context context) {
		super(context);
		this.adapter = adapter;
	}

	/**
	 * A redraw follows a saved icon, so getView can find the new file. A failed download redraws
	 * nothing, or the redraw would start the download again.
	 */
	protected void refreshAdapter(Boolean result) {
		if (Boolean.TRUE.equals(result))
			adapter.notifyDataSetChanged();

	}

	@Override
	protected void onPostExecute(Object result) {
		refreshAdapter((Boolean) result);
	}

}
