package com.lorvitec.ui.activities;

import android.content.SharedPreferences;

/**
 * Reloads the bookmark database when its preference key changes; other keys are applied to the
 * tab switch mode and the open web views.
 */
class MainPreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

	final MainActivity	activity;

	MainPreferenceChangeListener(final MainActivity boundActivity) {

		this.activity = boundActivity;

	}

	@Override
	public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {

		if (key.equals("PREFERENCE_BOOKMARKS_DATABASE")) {

			this.activity.applyBookmarksDatabase();

		} else {

			this.activity.applyPreferences();

		}

	}

}
