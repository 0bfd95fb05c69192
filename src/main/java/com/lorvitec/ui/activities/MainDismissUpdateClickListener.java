/*
 * Menu click listener that dismisses the popup and runs an UpdateCheckTask, passing the static
 * MainActivity.instance rather than the bound activity as both constructor argument and execute
 * context.
 */
package com.lorvitec.ui.activities;

import android.content.Context;
import android.view.View;

import com.lorvitec.Book2.tasks.UpdateCheckTask;

class MainDismissUpdateClickListener implements View.OnClickListener {

	final MainActivity	activity;

	MainDismissUpdateClickListener(final MainActivity boundActivity) {

		this.activity = boundActivity;

	}

	@Override
	public void onClick(final View v) {

		this.activity.menuPopup.dismiss();
		new UpdateCheckTask(MainActivity.instance, false).execute(new Context[] { MainActivity.instance });

	}

}
