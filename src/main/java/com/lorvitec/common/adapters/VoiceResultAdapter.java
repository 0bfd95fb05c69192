package com.lorvitec.common.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The phrases a voice search heard, one plain text row each.
 */
public class VoiceResultAdapter extends ArrayAdapter<String> {

	public VoiceResultAdapter(Context context, ArrayList<String> results) {
		super(context, android.R.layout.simple_list_item_1, results);
	}
}
