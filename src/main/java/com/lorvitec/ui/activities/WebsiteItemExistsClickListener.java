/*
 * Row click handler for entries whose title was already added; it only shows a long toast through
 * WebsiteActivity.instance and changes nothing.
 */
package com.lorvitec.ui.activities;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

class WebsiteItemExistsClickListener implements OnClickListener {

    final WebsiteItemAdapter owner;
	
	WebsiteItemExistsClickListener(WebsiteItemAdapter owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		Toast.makeText(WebsiteActivity.instance, "已存在，不需重复添加", Toast.LENGTH_LONG).show();
	}

}
