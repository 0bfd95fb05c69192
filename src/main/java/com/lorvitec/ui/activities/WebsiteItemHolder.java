/*
 * Per-row cache of the icon, add button and name views, stored as the row's tag by
 * WebsiteItemAdapter.
 */
package com.lorvitec.ui.activities;

import android.widget.ImageView;
import android.widget.TextView;

public final class WebsiteItemHolder {
	
    final WebsiteActivity activity;
	public ImageView iconView;
	public ImageView addButton;
	public TextView nameView;

	public WebsiteItemHolder(WebsiteActivity activity) {
		this.activity = activity;
	}
}
