package com.lorvitec.ui.activities;

import android.os.Handler;
import android.os.Message;

class HistoryClearHandler extends Handler {

    final HistoryClearTask owner;
	
	HistoryClearHandler(HistoryClearTask owner) {
		this.owner = owner;
	}
	
	/**
	 * Runs on the thread that built the task, once history is cleared.
	 */
	@Override
	public void handleMessage(Message msg)
	{
		owner.activity.progressDialog.dismiss();
		owner.activity.refreshList();
	}
}
