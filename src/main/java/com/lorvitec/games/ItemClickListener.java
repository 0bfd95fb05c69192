/*
 * Opens the detail view for a tapped game list row by passing its Application and its fixed
 * position to the activity's showAppDetail.
 */
package com.lorvitec.games;

import android.view.View;

import com.privaria.easyplay.bean.rom.Application;

class ItemClickListener implements android.view.View.OnClickListener {

	final GameListAdapter adapter;
	private final int position;

	ItemClickListener(GameListAdapter gamelistadapter, int position) {
		super();
		this.adapter = gamelistadapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.activity
				.showAppDetail((Application) adapter.activity.appList.get(position),
						position);
	}

}
