/*
 * Runs on the thread that built the clearing task once clearing signals completion: it closes the
 * progress dialog and reloads the list.
 */
package com.lorvitec.ui.activities;

import android.os.Handler;
import android.os.Message;

class WeaveBookmarksClearHandler extends Handler {

    final WeaveBookmarksClearTask owner;
	
	WeaveBookmarksClearHandler(WeaveBookmarksClearTask owner) {
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		owner.activity.progressDialog.dismiss();
		owner.activity.reloadList();
	}
}
