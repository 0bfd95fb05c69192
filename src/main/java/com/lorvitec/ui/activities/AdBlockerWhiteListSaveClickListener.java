package com.lorvitec.ui.activities;

import android.view.View;

/**
 * The white list's save button: asks before saving.
 */
class AdBlockerWhiteListSaveClickListener implements View.OnClickListener {

	final AdBlockerWhiteListActivity activity;

	AdBlockerWhiteListSaveClickListener(AdBlockerWhiteListActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.showSaveDialog();
	}
}
