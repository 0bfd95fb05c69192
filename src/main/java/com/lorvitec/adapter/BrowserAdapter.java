/*
 * Feeds a list with one tile per BookInfo, showing an icon chosen from the item's cover URL, a
 * background taken from the saved skin preferences, and the item's source URL as the title.
 * getView builds a row or reuses one, keeps the row's views in a ViewHolder stored as its tag, and
 * attaches a click listener for the item. When the bundled icon fails, the icon is read from a
 * file or downloaded by an ImageLoadTask.
 */
package com.lorvitec.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvitec.model.BookInfo;
import com.lorvitec.ui.activities.MainActivity;
import com.lorvitec.utils.BgImageDownloader;
import com.lorvitec.utils.BrowserConfig;
import com.lorvitec.utils.ResourceUtils;

import java.io.File;
import java.util.ArrayList;

public class BrowserAdapter extends BaseAdapter {
	
	private ArrayList items;
	private Context context;
	private ViewHolder holder;

	/**
	 * The tiles of the items (BookInfo), shown in the given MainActivity.
	 */
	public BrowserAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		String packageName = context.getPackageName();	

		// Preferences are read on every getView call, so a changed skin shows as rows are redrawn;
		// with nothing saved, the defaults give skin "default" of type "internal".
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String skinName = prefs.getString("SkinName", "default");
		String skinType = prefs.getString("SkinType", "internal");
		
		View v = convertView;
		
		// A new row is inflated and its three views are looked up once; a recycled row recovers
		// the holder that was stored by setTag at the end of this method.
		if (v == null) {
			holder = new ViewHolder(this);
			v = LayoutInflater.from(context).inflate(ResourceUtils.getResourceId("layout", "browser_item_new", packageName), null);
				
			holder.background = (RelativeLayout) v.findViewById(ResourceUtils.getResourceId("id", "browser_rlBack", packageName));			
			holder.title = (TextView) v.findViewById(ResourceUtils.getResourceId("id", "browser_tvTitle", packageName));						
			holder.icon = (ImageView) v.findViewById(ResourceUtils.getResourceId("id", "browser_ivIcon", packageName));
		} else {
			holder = (ViewHolder) v.getTag();
        }
		 if(((BookInfo) items.get(position)).getCoverUrl().equals("miui")){
			 System.out.println("hahahahahahaha");
		 }
		try{
			// The bundled icon is the drawable named browser_bg_ plus the cover URL, so cover
			// "fox" gives browser_bg_fox.
			holder.icon.setImageResource(ResourceUtils.getResourceId("drawable", "browser_bg_" + ((BookInfo) items.get(position)).getCoverUrl(), packageName));
		} catch (NullPointerException e) {
			e.printStackTrace();
			// If that throws a NullPointerException, the default fox drawable is shown first, then
			// replaced by a PNG of the same name from the link icons directory if one exists, or
			// else by a background download.
			holder.icon.setImageResource(ResourceUtils.getResourceId("drawable", "browser_bg_fox", packageName));//default icon
			File f = new File(BrowserConfig.linkIconsDir + File.separator + "browser_bg" + "_" +((BookInfo) items.get(position)).getCoverUrl() +".png");//icon stored on the sdcard
			if (f.exists()) {
				holder.icon.setImageBitmap(BitmapFactory.decodeFile(BrowserConfig.linkIconsDir + File.separator + "browser_bg" + "_" +((BookInfo) items.get(position)).getCoverUrl()+".png"));
			} else {
				BgImageDownloader imageDownloader = new ImageLoadTask(this, context);//load the icon in the background
				imageDownloader.execute(((BookInfo) items.get(position)).getCoverUrl());
			}
		}
		 // With the defaults this uses the drawable browser_bg_cubes_default; any other type loads
		 // browser_bg_cubes_<skin>.png from that skin's folder under the skins directory.
		 if(skinType.equals("internal")){
				holder.background.setBackgroundResource(ResourceUtils.getResourceId("drawable", "browser_bg_cubes_"+skinName, packageName));
			} else 
				holder.background.setBackgroundDrawable(Drawable.createFromPath(BrowserConfig.skinsDir + File.separator + skinName + File.separator + "browser_bg_cubes" + "_" + skinName + ".png"));
			holder.title.setTextColor(Color.BLACK);
			holder.title.setText(((BookInfo) items.get(position)).getSourceUrl());
		 // The context must be a MainActivity, or this cast throws ClassCastException.
		 v.setOnClickListener(new LinkTileClickListener((MainActivity) context, (BookInfo) items.get(position)));
		 v.setTag(holder);
		 return v;
	}

}
