/*
 * Category tap handler that stores the tapped position as selectedIndex and refreshes both
 * adapters. The category column then moves its highlight and the item list shows the new group.
 */
package com.lorvitec.ui.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class WebsiteCategorySelectListener implements OnItemClickListener {

    final WebsiteActivity activity;
	
	WebsiteCategorySelectListener(WebsiteActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.selectedIndex = position;
		activity.classAdapter.notifyDataSetChanged();
		activity.webAdapter.notifyDataSetChanged();
	}
}
