package com.lorvitec.ui.activities;

import android.view.View;

/**
 * The history list's clear button: asks before clearing.
 */
class HistoryClearClickListener implements View.OnClickListener {

	final HistoryListActivity activity;

	HistoryClearClickListener(HistoryListActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.showClearDialog();
	}
}
