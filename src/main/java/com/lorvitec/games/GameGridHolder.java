/*
 * Holds the child views of one grid cell so that a reused cell, fetched back from its tag, needs
 * no further lookups.
 */
package com.lorvitec.games;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class GameGridHolder {

	ImageView icon;
	public TextView statusText;
	public TextView nameText;
	RelativeLayout background;
	final GameGridAdapter adapter;
	
	GameGridHolder(GameGridAdapter gamegridadapter) {
		super();
		adapter = gamegridadapter;
	}

}
