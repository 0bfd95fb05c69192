/*
 * A click dismisses menuPopup first and only then calls openSkinSettings, keeping the popup from
 * lingering behind the next step.
 */
package com.lorvitec.ui.activities;

import android.view.View;

class MainDismissSkinClickListener implements View.OnClickListener {

	final MainActivity	activity;

	MainDismissSkinClickListener(final MainActivity boundActivity) {

		this.activity = boundActivity;

	}

	@Override
	public void onClick(final View v) {

		this.activity.menuPopup.dismiss();
		this.activity.openSkinSettings();

	}

}
