/*
 * Click listener that closes the AboutActivity it was built with by calling finish on each click.
 */
package com.lorvitec.ui.activities;

import android.view.View;

class AboutFinishListener implements View.OnClickListener {

	final AboutActivity	activity;

	AboutFinishListener(final AboutActivity boundActivity) {

		this.activity = boundActivity;

	}

	@Override
	public void onClick(final View v) {

		this.activity.finish();

	}

}
