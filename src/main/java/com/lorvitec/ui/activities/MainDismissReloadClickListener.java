/*
 * Menu click listener that dismisses the main activity's popup menu and reloads its current web
 * view.
 */
package com.lorvitec.ui.activities;

import android.view.View;

class MainDismissReloadClickListener implements View.OnClickListener {

	final MainActivity	activity;

	MainDismissReloadClickListener(final MainActivity boundActivity) {

		this.activity = boundActivity;

	}

	@Override
	public void onClick(final View v) {

		this.activity.menuPopup.dismiss();
		this.activity.webView.reload();

	}

}
