package com.lorvitec.ui.activities.preferences;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.lorvitec.utils.ResourceUtils;

/**
 * The browser settings (res/xml/browser_preferences.xml), kept in the default shared preferences
 * that MainActivity reads. It also leads to the ad-block white list, the bookmarks and About.
 */
public class PreferencesActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(ResourceUtils.getResourceId("xml", "browser_preferences", getPackageName()).intValue());
	}
}
