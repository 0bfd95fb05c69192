package com.lorvitec.ui.activities;

import android.view.View;

/**
 * Button of the full-screen popup: shows the bars again, which also closes the popup.
 */
class FullScreenPopupClickListener implements View.OnClickListener {

	final MainActivity	activity;

	FullScreenPopupClickListener(final MainActivity boundActivity) {

		this.activity = boundActivity;

	}

	@Override
	public void onClick(final View v) {

		this.activity.setBarsVisible(true);

	}

}
