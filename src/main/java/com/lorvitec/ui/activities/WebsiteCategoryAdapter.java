/*
 * Adapter for the category column of the website picker; each position is one group in linkGroups.
 * Each call builds a fresh row and ignores convertView. The row at selectedIndex gets the
 * highlighted background, so calling notifyDataSetChanged after a selection change moves the
 * highlight.
 */
package com.lorvitec.ui.activities;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvitec.utils.ResourceUtils;

class WebsiteCategoryAdapter extends BaseAdapter {

    final WebsiteActivity activity;
	
	/** Creates a new instance of WebsiteCategoryAdapter */
	WebsiteCategoryAdapter(WebsiteActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.linkGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.linkGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		LinearLayout linearLayout = new LinearLayout(activity);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		if (position == activity.selectedIndex) {
			linearLayout.setBackgroundResource(ResourceUtils.getResourceId("drawable", "browser_leftitem_yes", activity.packageName));
		} else {
			linearLayout.setBackgroundResource(ResourceUtils.getResourceId("drawable", "browser_leftitem_no", activity.packageName));
		}
		linearLayout.setPadding(0, 0, 0, 0);
		
		TextView tvName = new TextView(activity);
		// The label comes from the group's first entry, so every group needs at least one entry.
		tvName.setText(activity.linkGroups.get(position).get(0).getLocalPath());
		tvName.setTextColor(activity.getResources().getColor(ResourceUtils.getResourceId("color", "browser_black", activity.packageName)));
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Text size is set only for screen heights of exactly 400, 800, 960 or 1280 pixels. For
		// example, 960 gives 20, while 720 keeps the TextView's default size.
		switch (metrics.heightPixels)
		{
		case 800:
			tvName.setTextSize(18);
			break;
		case 960:
			tvName.setTextSize(20);
			break;
		case 400:
			tvName.setTextSize(18);
			break;
		case 1280:
			tvName.setTextSize(24);
			break;
		}
		tvName.setGravity(Gravity.CENTER);
		linearLayout.addView(tvName);
		
		return linearLayout;
	}
}
