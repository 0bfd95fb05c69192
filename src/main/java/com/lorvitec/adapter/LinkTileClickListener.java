package com.lorvitec.adapter;

import android.view.View;

import com.lorvitec.model.BookInfo;
import com.lorvitec.ui.activities.MainActivity;

/**
 * A quick-link tile: opens its site, or the website directory for the trailing "add" tile.
 */
class LinkTileClickListener implements View.OnClickListener {

	final MainActivity activity;
	private final BookInfo link;

	LinkTileClickListener(MainActivity activity, BookInfo link) {
		this.activity = activity;
		this.link = link;
	}

	public void onClick(View v) {
		activity.openLink(link);
	}
}
