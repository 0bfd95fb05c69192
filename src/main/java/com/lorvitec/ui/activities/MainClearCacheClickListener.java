/*
 * Menu click listener that dismisses the main activity's popup, starts ClearCacheService, pauses
 * downloads, clears the cache and closes the activity.
 */
package com.lorvitec.ui.activities;

import android.content.Intent;
import android.view.View;

import com.lorvitec.games.ClearCacheService;

class MainClearCacheClickListener implements View.OnClickListener {

	final MainActivity	activity;

	MainClearCacheClickListener(final MainActivity boundActivity) {

		this.activity = boundActivity;

	}

	@Override
	public void onClick(final View v) {

		this.activity.menuPopup.dismiss();
		this.activity.startService(new Intent(activity.getApplicationContext(), ClearCacheService.class));

		this.activity.pauseDownloads();
		this.activity.clearCache();
		// Finishing comes last so the calls above still run on a live activity.
		this.activity.finish();

	}

}
