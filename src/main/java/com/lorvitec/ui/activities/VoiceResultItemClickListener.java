package com.lorvitec.ui.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import java.util.ArrayList;

/**
 * Picks one phrase of the voice results: the dialog closes and the phrase is opened or searched.
 */
class VoiceResultItemClickListener implements OnItemClickListener {

	final MainActivity activity;
	private final ArrayList<String> results;

	VoiceResultItemClickListener(MainActivity activity, ArrayList<String> results) {
		this.activity = activity;
		this.results = results;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.dialog.dismiss();
		activity.loadUrlInTab(results.get(position), false);
	}
}
