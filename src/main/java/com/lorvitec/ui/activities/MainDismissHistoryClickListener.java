/*
 * A click dismisses menuPopup and then calls openHistoryList, so the popup does not stay over the
 * screen that follows.
 */
package com.lorvitec.ui.activities;

import android.view.View;

class MainDismissHistoryClickListener implements View.OnClickListener {

	final MainActivity	activity;

	MainDismissHistoryClickListener(final MainActivity boundActivity) {

		this.activity = boundActivity;

	}

	@Override
	public void onClick(final View v) {

		this.activity.menuPopup.dismiss();
		this.activity.openHistoryList();

	}

}
