/*
 * Keeps the preview, in-use marker and name views of one skin row, so a recycled row skips the
 * view lookups.
 */
package com.lorvitec.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SkinViewHolder {

	final SkinAdapter adapter;

	SkinViewHolder(SkinAdapter adapter) {
		this.adapter = adapter;
	}

	ImageView preview;

	ImageView useIcon;

	TextView nameView;
}
