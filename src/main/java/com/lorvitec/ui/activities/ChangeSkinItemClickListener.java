/*
 * Applies the skin chosen in the skin list by storing the entry's folder and type under SkinName
 * and SkinType. It then finishes the activity with RESULT_OK only when the folder differs from the
 * one saved before.
 */
package com.lorvitec.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.lorvitec.adapter.SkinInfo;

class ChangeSkinItemClickListener implements OnItemClickListener {

    final ChangeSkinActivity activity;

	ChangeSkinItemClickListener(ChangeSkinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
		// Read before the edit so the comparison below sees the previous skin; it is 'default'
		// when none was saved.
		String oldSkin = settings.getString("SkinName", "default");
		
		//put values into the preference
		SharedPreferences.Editor editor=PreferenceManager.getDefaultSharedPreferences(activity).edit();
		editor.putString("SkinName", ((SkinInfo) activity.skinList.get(position)).getFolder());
		editor.putString("SkinType", ((SkinInfo) activity.skinList.get(position)).getType());
		editor.commit();

		Intent mIntent = activity.getIntent();
		// Tapping the current skin again gives RESULT_CANCELED. For example, a saved SkinName of
		// 'default' and a tapped folder of 'default' match.
		if (oldSkin.equals(((SkinInfo) activity.skinList.get(position)).getFolder()) == false) {
			activity.setResult(Activity.RESULT_OK, mIntent);
			activity.finish();

		} else {
			activity.setResult(Activity.RESULT_CANCELED, mIntent);
			activity.finish();
		}
	}
}
