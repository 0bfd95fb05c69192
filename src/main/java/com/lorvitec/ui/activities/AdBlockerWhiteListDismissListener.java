/*
 * Dialog button handler that only closes the dialog, leaving the whitelist as it was.
 */
package com.lorvitec.ui.activities;

import android.content.DialogInterface;

class AdBlockerWhiteListDismissListener implements DialogInterface.OnClickListener {

    final AdBlockerWhiteListActivity activity;
	
	AdBlockerWhiteListDismissListener(AdBlockerWhiteListActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which){
		dialog.dismiss();
	}
}
