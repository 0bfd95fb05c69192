/*
 * Toggles the bookmark flag of a history entry when its check box changes, writing through
 * BookmarkProvider. It then shows a short toast chosen by the new state. The toast text is looked
 * up by resource name in the activity's package.
 */
package com.lorvitec.ui.activities;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.lorvitec.providers.BookmarkProvider;
import com.lorvitec.utils.ResourceUtils;

class HistoryBookmarkCheckListener implements CompoundButton.OnCheckedChangeListener {

    final HistoryListActivity activity;
	
	HistoryBookmarkCheckListener(HistoryListActivity activity) {
		this.activity = activity;
	}
	
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The check box must carry the entry's id as a Long tag.
		long id = (Long)buttonView.getTag();
		
		BookmarkProvider.setBookmarked(activity.getContentResolver(), id, isChecked);
		
		if (isChecked) {
			Toast.makeText(activity, ResourceUtils.getResourceId("string", "browser_HistoryListActivity_BookmarkAdded", activity.packageName).intValue(), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, ResourceUtils.getResourceId("string", "browser_HistoryListActivity_BookmarkRemoved", activity.packageName).intValue(), Toast.LENGTH_SHORT).show();		
		}
    }
}
