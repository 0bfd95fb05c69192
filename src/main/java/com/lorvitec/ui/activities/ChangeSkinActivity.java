/*
 * Parses the skins from the browser_skins.xml asset and shows them in a list through SkinAdapter,
 * with ChangeSkinItemClickListener handling the picks.
 */
package com.lorvitec.ui.activities;

import static com.lorvitec.utils.ResourceUtils.getResourceId;

import android.os.Bundle;
import android.widget.ListView;

import com.lorvitec.adapter.SkinAdapter;
import com.lorvitec.links.SkinParser;
import com.lorvitec.ui.activities.base.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Lists the skins of assets/browser_skins.xml; picking one saves it (ChangeSkinItemClickListener)
 * and returns RESULT_OK when it differs from the skin in use.
 */
public class ChangeSkinActivity extends BaseActivity {

	String packageName;
	ArrayList skinList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		packageName = getPackageName();
		setContentView(getResourceId("layout", "browser_change_skin", packageName).intValue());

		// A failed asset read is only logged, and the fallback below takes over.
		try {
			skinList = SkinParser.parseSkins(getAssets().open("browser_skins.xml"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Falls back to an empty list when the asset cannot be opened or the parser returns null,
		// so the adapter always gets a list and the screen shows no skins.
		if (skinList == null) {
			skinList = new ArrayList();
		}

		ListView listView = (ListView) findViewById(getResourceId("id", "browser_SkinList", packageName));
		listView.setAdapter(new SkinAdapter(this, skinList));
		listView.setOnItemClickListener(new ChangeSkinItemClickListener(this));
	}
}
