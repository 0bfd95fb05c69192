package com.lorvitec.ui.activities;

import android.content.SharedPreferences;

/**
 * Reloads the bookmark database when its preference key changes; other keys are ignored.
 */
class MainPreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

	final MainActivity	activity;

	MainPreferenceChangeListener(final MainActivity boundActivity) {

		this.activity = boundActivity;

	}

	@Override
	public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {

		if (key.equals("PREFERENCE_BOOKMARKS_DATABASE")) {

			this.activity.loadBookmarkDatabase();

		}

	}

}
