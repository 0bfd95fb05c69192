/*
 * Supplies gallery rows from a list of image address strings. Each row is either a recycled row or
 * one inflated from a layout looked up by name at run time, and AQuery fills its image view from
 * the string at that position.
 */
package com.lorvitec.games;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.lorvitec.utils.ResourceUtils;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {

	private Context context;
	private List items;
	private int screenWidth;
	private int screenHeight;
	private LayoutInflater inflater;

	
	public GalleryAdapter(Context context, List items) {
		super();
		this.context = context;
		this.items = items;
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		inflater = LayoutInflater.from(context);
	}


	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null instead of throwing, but a negative position
		// still reaches items.get.
		if (position >= getCount()) {
			return null;
		}
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not stay with an item if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView;
		AQuery imageLoader;
		if (convertView == null) {
		    itemView=inflater.inflate(ResourceUtils.getId("layout", "browser_detail_galleryitem", context.getPackageName()), null);

		} else {
			itemView = convertView;
		}
		// A fresh AQuery bound to this row view is made on every call.
		imageLoader = new AQuery(itemView);
		// The item is cast to String, so every element of items must be a String address. The two
		// true flags turn on AQuery's memory and file caches.
		imageLoader.id(ResourceUtils.getId("id", "browser_gamedesImg", context.getPackageName()))
				.image((String) items.get(position), true, true, 0, 0, null, -1, Float.MAX_VALUE);
		return itemView;
	}
}
