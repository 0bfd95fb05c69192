/*
 * Row click handler that queues an entry onto BrowserConfig.cachedEntries, shows a toast through
 * WebsiteActivity.instance and closes the picker. The entry is the one at the captured position in
 * the group selected at click time.
 */
package com.lorvitec.ui.activities;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.lorvitec.utils.BrowserConfig;

class WebsiteItemAddClickListener implements OnClickListener {

    final WebsiteItemAdapter owner;
	private final int position;
	
	WebsiteItemAddClickListener(WebsiteItemAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		BrowserConfig.cachedEntries.add(owner.activity.linkGroups.get(owner.activity.selectedIndex).get(position));
		Toast.makeText(WebsiteActivity.instance, "添加成功", Toast.LENGTH_LONG).show();
		owner.activity.finish();
	}
}
