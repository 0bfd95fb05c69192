/*
 * Touch handler for the add-all button of the website picker. Finger down shows the pressed image.
 * Finger up restores the normal image and queues each entry of the selected group not yet in
 * addedLinks onto BrowserConfig.cachedEntries. It then closes the activity when the queue holds
 * anything.
 */
package com.lorvitec.ui.activities;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorvitec.utils.BrowserConfig;
import com.lorvitec.utils.ResourceUtils;

class WebsiteAddAllTouchListener implements OnTouchListener {

    final WebsiteActivity activity;
	private final ImageView addAllButton;

	WebsiteAddAllTouchListener(WebsiteActivity activity, ImageView addAllButton) {
		this.activity = activity;
		this.addAllButton = addAllButton;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			addAllButton.setImageResource(ResourceUtils.getResourceId("drawable", "browser_website_addall_no", activity.packageName));
			break;
		case MotionEvent.ACTION_UP:
			addAllButton.setImageResource(ResourceUtils.getResourceId("drawable", "browser_website_addall_yes", activity.packageName));
	
			// Queues each entry of the selected group whose title is not already a key of
			// addedLinks.
			for (int i = 0; i < activity.linkGroups.get(activity.selectedIndex).size(); i++) {
				if (!BrowserConfig.addedLinks.containsKey(activity.linkGroups.get(activity.selectedIndex).get(i).getTitle())) {
					BrowserConfig.cachedEntries.add(activity.linkGroups.get(activity.selectedIndex).get(i));
				}
			}
			// If the queue is still empty, a notice toast shows and the picker stays open. For
			// example, a group of 3 titles that are all present in addedLinks queues nothing.
			if (BrowserConfig.cachedEntries.size() == 0) {
				Toast.makeText(activity, "所有链接已存在 , 不需要重复添加", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, "添加成功", Toast.LENGTH_SHORT).show();
				activity.finish();
			}
			break;
		}
		// Every event is consumed, so the button's own click handling never runs.
		return true;
	}
}
