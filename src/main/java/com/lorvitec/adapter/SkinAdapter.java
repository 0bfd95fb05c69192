/*
 * Lists the available skins, showing for each SkinInfo a preview image, its title and a marker on
 * the skin saved in preferences. getView reuses rows through a SkinViewHolder kept in each row's
 * tag. It takes the preview from a bundled drawable for internal skins, or from a JPG in the
 * skin's folder otherwise. getSkin gives callers the SkinInfo at a position.
 */
package com.lorvitec.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvitec.utils.BrowserConfig;
import com.lorvitec.utils.ResourceUtils;

import java.io.File;
import java.util.ArrayList;

public class SkinAdapter extends BaseAdapter {
	/**
	 * 一組SkinInfo數據
	 */
	private ArrayList items;
	/**
	 * SkinAdapter的一個上下文
	 */
	private Context context;
	private SkinViewHolder holder;

	/**
	 * 根據一組SkinInfo數據和一個上下文構造SkinAdapter
	 * 
	 * @param context
	 *            SkinAdapter的上下文
	 * @param items
	 *            一組SkinInfo數據
	 */
	public SkinAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * 獲取該適配器中對應該位置上的皮膚
	 * 
	 * @param position
	 *            位置
	 * @return 關聯該位置對應的SkinInfo
	 */
	public SkinInfo getSkin(int position) {
		// The raw element is cast here, so the list must hold only SkinInfo objects, or a
		// ClassCastException follows.
		return (SkinInfo) items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getSkin(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		String packageName = context.getPackageName();

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// The saved skin is read on every call, so the marker follows the latest choice; with
		// nothing saved, it marks the skin whose folder is "default".
		String skinName = prefs.getString("SkinName", "default");

		String title, folder, type;
		title = ((SkinInfo) items.get(position)).getTitle();
		folder = ((SkinInfo) items.get(position)).getFolder();
		type = ((SkinInfo) items.get(position)).getType();

		View v = convertView;

		// New rows are inflated and their views looked up once; a recycled row recovers the holder
		// stored by setTag below.
		if (v == null) {
			holder = new SkinViewHolder(this);
			v = LayoutInflater.from(context).inflate(
					ResourceUtils.getResourceId("layout", "browser_item_skin",
							packageName), null);

			holder.preview = (ImageView) v.findViewById(ResourceUtils
					.getResourceId("id", "browser_SkinPreview", packageName));
			holder.useIcon = (ImageView) v.findViewById(ResourceUtils
					.getResourceId("id", "browser_SkinUse", packageName));
			holder.nameView = (TextView) v.findViewById(ResourceUtils
					.getResourceId("id", "browser_SkinName", packageName));
		} else
			holder = (SkinViewHolder) v.getTag();
		// Only type "internal" uses the drawable browser_skin_preview_<folder>; any other type,
		// for example with folder "blue", loads blue/browser_skin_preview_blue.jpg under the skins
		// directory.
		if (type.equals("internal")) {
			holder.preview.setBackgroundResource(ResourceUtils.getResourceId(
					"drawable", "browser_skin_preview_" + folder, packageName));
		} else
			holder.preview
					.setBackgroundDrawable(Drawable.createFromPath(BrowserConfig.skinsDir
							+ File.separator
							+ folder
							+ File.separator
							+ "browser_skin_preview"
							+ "_"
							+ folder
							+ ".jpg"));
		// The marker is shown when this item's folder equals the saved skin name, and hidden
		// otherwise, so a recycled row does not keep it.
		if (((SkinInfo) items.get(position)).getFolder().equals(skinName))
			holder.useIcon.setVisibility(View.VISIBLE);
		else
			holder.useIcon.setVisibility(View.INVISIBLE);
		holder.nameView.setText(title);
		v.setTag(holder);
		return v;
	}

}
