/*
 * Adapter for the item grid of the website picker, listing the entries of linkGroups at the
 * activity's selectedIndex, so it must be notified whenever selectedIndex changes. Each row shows
 * an icon, the entry's source URL and an add button. The row's click listener either queues the
 * entry or reports that its title was already added. Icons come from a bundled drawable, then from
 * a cached PNG file; failing both, a WebsiteImageDownloadTask starts and refreshes the adapters
 * when it is done.
 */
package com.lorvitec.ui.activities;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvitec.utils.BrowserConfig;
import com.lorvitec.utils.ResourceUtils;

import java.io.File;

public class WebsiteItemAdapter extends BaseAdapter{

    final WebsiteActivity activity;
	private LayoutInflater inflater;	
	/** Creates a new instance of WebsiteItemAdapter */
	public WebsiteItemAdapter(WebsiteActivity activity, Context context) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return activity.linkGroups.get(activity.selectedIndex).size();
	}

	@Override
	public Object getItem(int position) {
		return activity.linkGroups.get(activity.selectedIndex).get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final WebsiteItemHolder modelHolder;
		
		// A fresh row is inflated, its three views are looked up once and they are kept in a
		// WebsiteItemHolder tag; recycled rows reuse that holder.
		if (convertView == null) {
			modelHolder = new WebsiteItemHolder(activity);
			convertView = inflater.inflate(ResourceUtils.getResourceId("layout", "browser_website_item", activity.packageName), null);
			modelHolder.iconView = (ImageView)convertView.findViewById(ResourceUtils.getResourceId("id", "websiteItem", activity.packageName));
			modelHolder.addButton = (ImageView)convertView.findViewById(ResourceUtils.getResourceId("id", "websiteButAdd", activity.packageName));
			modelHolder.nameView = (TextView)convertView.findViewById(ResourceUtils.getResourceId("id", "websiteItemName", activity.packageName));
			convertView.setTag(modelHolder);
		} else {
			modelHolder = (WebsiteItemHolder) convertView.getTag();
		}
		
		// The first choice is a bundled drawable named browser_bg_ followed by the entry's cover
		// URL value.
		try {
			modelHolder.iconView.setImageResource(ResourceUtils.getResourceId("drawable", "browser_bg_" + activity.linkGroups.get(activity.selectedIndex).get(position).getCoverUrl(), activity.packageName));
		} catch (NullPointerException e) {
			// A NullPointerException from that lookup shows browser_bg_fox as a placeholder, then
			// tries the cached file linkIconsDir/browser_bg_<cover>.png. For example, a cover
			// value of news reads browser_bg_news.png.
			e.printStackTrace();
			modelHolder.iconView.setImageResource(ResourceUtils.getResourceId("drawable", "browser_bg_fox", activity.packageName));
			File file = new File(BrowserConfig.linkIconsDir + File.separator + "browser_bg" + "_" + activity.linkGroups.get(activity.selectedIndex).get(position).getCoverUrl() + ".png");
			if (file.exists())
				modelHolder.iconView.setImageBitmap(BitmapFactory.decodeFile(BrowserConfig.linkIconsDir + File.separator + "browser_bg" + "_" + activity.linkGroups.get(activity.selectedIndex).get(position).getCoverUrl() + ".png"));
			else {
				// With no cached file, a download task starts; when it completes it notifies both
				// adapters, so this row is bound again.
				new WebsiteImageDownloadTask(activity, activity).execute(activity.linkGroups.get(activity.selectedIndex).get(position).getCoverUrl());
			}
		}
		
		// If the title is already a key of addedLinks, the add button is hidden and a click only
		// shows a notice. The listener is replaced on every bind, so a recycled row never keeps an
		// old position.
		if (BrowserConfig.addedLinks.containsKey(activity.linkGroups.get(activity.selectedIndex).get(position).getTitle())) {
			modelHolder.addButton.setVisibility(View.INVISIBLE);
			convertView.setOnClickListener(new WebsiteItemExistsClickListener(this));
		} else {
			modelHolder.addButton.setVisibility(View.VISIBLE);
			convertView.setOnClickListener(new WebsiteItemAddClickListener(this, position));
		}
		
		modelHolder.nameView.setText(activity.linkGroups.get(activity.selectedIndex).get(position).getSourceUrl());
		
		return convertView;
	}
}
