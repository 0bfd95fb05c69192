/*
 * A click closes the activity's menuPopup and then calls openDownloads; the popup must exist
 * whenever this button can be clicked.
 */
package com.lorvitec.ui.activities;

import android.view.View;

class MainDismissDownloadClickListener implements View.OnClickListener {

	final MainActivity	activity;

	MainDismissDownloadClickListener(final MainActivity boundActivity) {

		this.activity = boundActivity;

	}

	@Override
	public void onClick(final View v) {

		this.activity.menuPopup.dismiss();
		this.activity.openDownloads();

	}

}
