/*
 * Keeps the title, icon and background views of one browser tile, so a recycled row skips the view
 * lookups.
 */
package com.lorvitec.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {
	final BrowserAdapter adapter;
	TextView title;
	ImageView icon;
	RelativeLayout background;

	ViewHolder(BrowserAdapter adapter) {
		this.adapter = adapter;
	}
}
