/*
 * Focus-change listener holding a MainActivity; its callback takes no action for either focus
 * state.
 */
package com.lorvitec.ui.activities;

import android.view.View;

class MainFocusChangeListener implements View.OnFocusChangeListener {

	final MainActivity	activity;

	MainFocusChangeListener(final MainActivity boundActivity) {

		this.activity = boundActivity;

	}

	@Override
	public void onFocusChange(final View view, final boolean hasFocus) {

	}

}
