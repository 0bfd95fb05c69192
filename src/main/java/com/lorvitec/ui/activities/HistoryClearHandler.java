package com.lorvitec.ui.activities;

import android.os.Handler;
import android.os.Message;

import com.lorvitec.items.ItemManager;
import com.lorvitec.ui.components.CustomWebView;

import java.util.List;

class HistoryClearHandler extends Handler {

    final HistoryClearTask owner;
	
	HistoryClearHandler(HistoryClearTask owner) {
		this.owner = owner;
	}
	
	/**
	 * Runs on the thread that built the task, once history is cleared: the tabs' web views, which
	 * only that thread may touch, forget their history too.
	 */
	@Override
	public void handleMessage(Message msg)
	{
		// The cast is unchecked. Items of getPending that are not CustomWebView fail inside the
		// loop.
		for (CustomWebView view : (List<CustomWebView>) ItemManager.getInstance().getPending())
		{
			view.clearHistory();
		}
		owner.activity.progressDialog.dismiss();
		owner.activity.refreshList();
	}
}
