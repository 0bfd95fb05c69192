/*
 * Handler for the main activity that updates its home page on every message, refreshing the home
 * page first when the message code is 2.
 */
package com.lorvitec.ui.activities;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {

	final MainActivity activity;

	MainHandler(final MainActivity mainActivity) {

		super();

		this.activity = mainActivity;

	}

	@Override
	public void handleMessage(final Message msg) {

		super.handleMessage(msg);

		if (msg.what == 2) {

			this.activity.refreshHomePage();

		}

		this.activity.homePage.update();

	}

}
