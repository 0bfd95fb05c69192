package com.lorvitec.ui.activities;

import android.view.View;

/**
 * Screen button on a web tab: hides the bars and shows the small popup that leaves full screen.
 */
class FullScreenClickListener implements View.OnClickListener {

	final MainActivity	activity;

	FullScreenClickListener(final MainActivity boundActivity) {

		this.activity = boundActivity;

	}

	@Override
	public void onClick(final View v) {

		this.activity.setBarsVisible(false);
		this.activity.showMorePopup();

	}

}
