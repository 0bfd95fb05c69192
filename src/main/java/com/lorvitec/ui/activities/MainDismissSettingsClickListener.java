/*
 * A click dismisses the menu popup, then calls openSettings on the bound activity, which holds the
 * popup in menuPopup.
 */
package com.lorvitec.ui.activities;

import android.view.View;

class MainDismissSettingsClickListener implements View.OnClickListener {

	final MainActivity	activity;

	MainDismissSettingsClickListener(final MainActivity boundActivity) {

		this.activity = boundActivity;

	}

	@Override
	public void onClick(final View v) {

		this.activity.menuPopup.dismiss();
		this.activity.openSettings();

	}

}
