/*
 * Builds the about screen. The layout and view ids are looked up by name through getResourceId
 * with this package's name, and the text view then gets the application name followed by the
 * version from the package manager.
 */
package com.lorvitec.ui.activities;

import static com.lorvitec.utils.ResourceUtils.getResourceId;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.lorvitec.ui.activities.base.BaseActivity;

/**
 * Shows the application's name and version. A tap anywhere closes it.
 */
public class AboutActivity extends BaseActivity {

	String packageName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		packageName = getPackageName();
		setContentView(getResourceId("layout", "browser_about", packageName).intValue());

		// Stays empty if the package is not found, so the text still shows the name, just without
		// a version.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView aboutText = (TextView) findViewById(getResourceId("id", "browser_AboutText", packageName));
		aboutText.setText(getString(getResourceId("string", "browser_ApplicationName", packageName).intValue())
				+ "\n版本 " + version);

		findViewById(getResourceId("id", "browser_AboutLayout", packageName)).setOnClickListener(new AboutFinishListener(this));
	}
}
