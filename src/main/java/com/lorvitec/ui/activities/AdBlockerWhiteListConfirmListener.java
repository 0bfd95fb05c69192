/*
 * Dialog button handler that closes the dialog, then has the owning whitelist activity save its
 * whitelist.
 */
package com.lorvitec.ui.activities;

import android.content.DialogInterface;

class AdBlockerWhiteListConfirmListener implements DialogInterface.OnClickListener {

    final AdBlockerWhiteListActivity activity;
	
	AdBlockerWhiteListConfirmListener(AdBlockerWhiteListActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which){
		dialog.dismiss();
		activity.saveWhiteList();
	}
}
