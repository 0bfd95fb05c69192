package com.lorvitec.ui.activities;

import android.content.Intent;
import android.view.View;

import com.lorvitec.gamecenter.LoginActivity;

/**
 * Screen button on the home page: opens the user center, which starts at its login screen.
 */
class UserCenterClickListener implements View.OnClickListener {

	final MainActivity	activity;

	UserCenterClickListener(final MainActivity boundActivity) {

		this.activity = boundActivity;

	}

	@Override
	public void onClick(final View v) {

		this.activity.startActivity(new Intent(this.activity, LoginActivity.class));

	}

}
