package com.lorvitec.games;

import android.view.View;

class LoadClickListener implements android.view.View.OnClickListener {
	
	final GameListActivity activity;

	LoadClickListener(GameListActivity gamelistactivity) {		
		super();
		activity = gamelistactivity;
	}

	/**
	 * Type 39 is the famous (update) list, which UpdateGameListTask fetches and caches.
	 */
	@Override
	public void onClick(View v) {
		activity.loadGames(39);
	}

}
