/*
 * Dialog button handler that closes the confirmation dialog, calls the history activity's
 * clearHistory and then writes a debug log line.
 */
package com.lorvitec.ui.activities;

import android.content.DialogInterface;
import android.util.Log;

class HistoryClearConfirmListener implements DialogInterface.OnClickListener {

    final HistoryListActivity activity;
	
	HistoryClearConfirmListener(HistoryListActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.clearHistory();
		Log.d("1111111111111111111", "11111111111111111");
	}

}
