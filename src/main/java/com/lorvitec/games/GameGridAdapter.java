/*
 * Feeds one page of a grid of game categories taken from a shared list of CachedApp items, where
 * page pageIndex starts at item pageIndex times columnCount. getView builds a cell or reuses one
 * through a GameGridHolder, applies the chosen skin background, shows download state from the
 * static BrowserState maps, and loads the icon from a soft-reference cache, the local loader or
 * the server. With showProgress, an extra add cell is appended to the page. onItemClick maps the
 * tapped cell back to the same list index and starts GameListActivity with it.
 */
package com.lorvitec.games;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.lorvitec.Book2.tasks.ServerConfig;
import com.lorvitec.model.CachedApp;
import com.lorvitec.utils.AppUtils;
import com.lorvitec.utils.BitmapUtils;
import com.lorvitec.utils.BrowserConfig;
import com.lorvitec.utils.BrowserState;
import com.lorvitec.utils.ResourceUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameGridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	/**
	 * The whole list is shared by every page, and each cell indexes into it by page offset plus
	 * position.
	 */
	private List items;
	private Context context;
	private LayoutInflater inflater;
	private int pageIndex;
	private int columnCount;
	private boolean showProgress;
	/**
	 * Maps an icon name to a SoftReference of its Bitmap, so bitmaps can be reclaimed under memory
	 * pressure and are reloaded on a later miss.
	 */
	Map bitmapCache;
	/**
	 * Maps an item's absolute index to the last cell view returned for it.
	 */
	private Map viewMap;
	/**
	 * Holds the last holder built or fetched by getView; it is reassigned on every call.
	 */
	private GameGridHolder holder;
	
	@Override
	public int getCount() {
		int count = 0;
		if (items != null && items.size() >= 1) {

			// This is the number of items left after the end of this page. A remainder of zero or
			// more means a full page, and a negative one shortens it. With 10 items and 4 columns,
			// page 1 gives 10 - 8 = 2, so 4 cells; page 2 gives -2, so -2 + 4 = 2 cells. Either
			// way one more cell is added when showProgress is set.
			count = items.size() - (pageIndex + 1) * columnCount;
			if (count >= 0)

				count = showProgress ? columnCount + 1 : columnCount;
			else
				count = showProgress ? count + columnCount + 1 : count + columnCount;
		} else {
			count = 0;
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the item; onItemClick reads items directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		// This is the absolute index into items; for example, page 2 with 4 columns and position 1
		// gives 9.
		int index = pageIndex * columnCount + position;
		String packageName = context.getPackageName();
		// Skin preferences are read on every call, so a changed skin shows on the next redraw,
		// reused cells included.
		String skinName = PreferenceManager.getDefaultSharedPreferences(context).getString("SkinName", "default");
		String skinType = PreferenceManager.getDefaultSharedPreferences(context).getString("SkinType", "internal");
		if (items == null || items.size() <= 0) {
			
			// With no items the method returns null instead of a view.
			convertView = null;
		} else {
			// For a fresh cell, the layout and its child views are looked up by resource name and
			// kept in a new holder stored as the view's tag.
			if (convertView == null) {
				holder = new GameGridHolder(this);
				convertView = inflater.inflate(ResourceUtils.getResourceId("layout", "browser_ic_game", context.getPackageName()).intValue(), null);
				holder.icon = (ImageView)convertView.findViewById(ResourceUtils.getResourceId("id", "browser_img_ic_game", context.getPackageName()));
				holder.statusText = (TextView)convertView.findViewById(ResourceUtils.getResourceId("id", "browser_process", context.getPackageName()));
				holder.nameText = (TextView)convertView.findViewById(ResourceUtils.getResourceId("id", "browser_game_name", context.getPackageName()));
				holder.background = (RelativeLayout)convertView.findViewById(ResourceUtils.getResourceId("id", "browser_rlBack2", context.getPackageName()));
				
				// An internal skin is a drawable resource named after the skin; any other type
				// loads a PNG from the skin's folder under BrowserConfig.skinsDir.
				if(skinType.equals("internal"))
		    	{
		    		holder.background.setBackgroundResource(ResourceUtils.getResourceId("drawable", "browser_bg_cubes_" + skinName, packageName));
		    	}
		    	else
		    	{
		    		holder.background.setBackgroundDrawable(Drawable.createFromPath(BrowserConfig.skinsDir + File.separator + skinName + File.separator + "browser_bg_cubes" + "_" + skinName + ".png"));
		    	}   
				
				// The status text skips the add cell and is looked up by cell position. A status
				// other than 5 shows the percent only when it is between 0 and 100 and an info
				// entry exists. No status clears the text, and status 5 always shows the percent.
				if (showProgress && position != getCount() - 1) {
					if (BrowserState.downloadStatusMap.containsKey(position)
							&& ((Integer) BrowserState.downloadStatusMap.get(position)).intValue() != 5) {
						if (BrowserState.downloadPercentMap.containsKey(position)
								&& ((Integer) BrowserState.downloadPercentMap.get(position)).intValue() >= 0
								&& ((Integer) BrowserState.downloadPercentMap.get(position)).intValue() <= 100
								&& BrowserState.downloadInfoMap.containsKey(position)) {
							holder.statusText.setText(BrowserState.downloadPercentMap.get(position) + "%");
						}
					} else if (!BrowserState.downloadStatusMap.containsKey(position)) {
						holder.statusText.setText("");
					} else {
						holder.statusText.setText(BrowserState.downloadPercentMap.get(position) + "%");
					}
				}
				convertView.setTag(holder);
			} else {
				// For a reused cell, the holder comes from the tag, and the background and status
				// are set again because the cell may have shown another item.
				holder = (GameGridHolder)convertView.getTag();
				
				if(skinType.equals("internal"))
		    	{
		    		holder.background.setBackgroundResource(ResourceUtils.getResourceId("drawable", "browser_bg_cubes_" + skinName, packageName));
		    	}
		    	else
		    	{
		    		holder.background.setBackgroundDrawable(Drawable.createFromPath(BrowserConfig.skinsDir + File.separator + skinName + File.separator + "browser_bg_cubes" + "_" + skinName + ".png"));
		    	}  
				
				if (showProgress && position != getCount() - 1) {
					if (BrowserState.downloadStatusMap.containsKey(position)
							&& ((Integer) BrowserState.downloadStatusMap.get(position)).intValue() != 5) {
						if (BrowserState.downloadPercentMap.containsKey(position)
								&& ((Integer) BrowserState.downloadPercentMap.get(position)).intValue() >= 0
								&& ((Integer) BrowserState.downloadPercentMap.get(position)).intValue() <= 100
								&& BrowserState.downloadInfoMap.containsKey(position)) {
							holder.statusText.setText(BrowserState.downloadPercentMap.get(position) + "%");
						}
					} else if (!BrowserState.downloadStatusMap.containsKey(position)) {
						holder.statusText.setText("");
					} else {
						holder.statusText.setText(BrowserState.downloadPercentMap.get(position) + "%");
					}
					// INVISIBLE keeps the cell layout; status 3, 5 and 6 show the text over a
					// badge, with 5 and 6 sharing one.
					if (BrowserState.downloadStatusMap.containsKey(position)) {
						switch ((Integer) BrowserState.downloadStatusMap.get(position)) {
						case 0:
							holder.statusText.setVisibility(View.INVISIBLE);
							break;
						case 3:
							holder.statusText.setVisibility(View.VISIBLE);
							holder.statusText.setBackgroundResource(ResourceUtils.getResourceId("drawable", "browser_ongoing", context.getPackageName()));
							break;
						case 5:
							holder.statusText.setVisibility(View.VISIBLE);
							holder.statusText.setBackgroundResource(ResourceUtils.getResourceId("drawable", "browser_onpause", context.getPackageName()));
							break;
						case 6:
							holder.statusText.setVisibility(View.VISIBLE);
							holder.statusText.setBackgroundResource(ResourceUtils.getResourceId("drawable", "browser_onpause", context.getPackageName()));
							break;
						default:
							break;
						}
					} else {
						holder.statusText.setVisibility(View.INVISIBLE);
					}
				}
				
				convertView.setTag(holder);

			}

			// With showProgress the page's extra last cell gets the add background, with no name
			// and no icon lookup.
			if (showProgress && position == getCount() - 1) {

				holder.statusText.setVisibility(View.INVISIBLE);
				holder.icon.setBackgroundResource(ResourceUtils.getResourceId("drawable", "browser_bg_add", context.getPackageName()));
				holder.nameText.setText("");
			} else {

				// Uses the absolute index, so the cell shows this page's own item.
				CachedApp cachedapp = (CachedApp) items.get(index);
				if (cachedapp != null) {
					String iconName = cachedapp.getIcon();

					// The package name is read only with showProgress, where it drives the
					// installed check below.
					String appPackage = showProgress ? cachedapp.getPackageName() : null;
					Bitmap bitmap = null;
					// A cleared reference and a missing entry both reload through BitmapUtils and
					// store a new reference under the icon name.
					if (bitmapCache.get(iconName) != null) {

						SoftReference softreference = (SoftReference) bitmapCache
								.get(iconName);
						bitmap = (Bitmap) softreference.get();
						if (bitmap == null) {

							bitmap = BitmapUtils.loadBitmap(context, iconName);
							SoftReference newReference = new SoftReference(
									bitmap);
							bitmapCache.put(iconName, newReference);
						}
					} else {

						bitmap = BitmapUtils.loadBitmap(context, iconName);
						SoftReference softreference = new SoftReference(
								bitmap);
						bitmapCache.put(iconName, softreference);
					}
					holder.nameText.setTextColor(Color.BLACK);
					holder.nameText.setText(cachedapp.getName().trim());
					// Without a local bitmap, AQuery fetches the icon by name from the server path
					// with memory and file caching; otherwise the bitmap becomes the icon's
					// background.
					if (showProgress
							&& AppUtils.isPackageInstalled(context, appPackage)) {

						if (bitmap == null) {

							AQuery imageloader = new AQuery(
									holder.icon).id(holder.icon);
							imageloader.image(ServerConfig.host + "/games/pic1.5/"
									+ iconName, true, true);
						} else {

							holder.icon.setBackgroundDrawable(BitmapUtils
									.toDrawable(bitmap, context));
						}
					} else if (bitmap == null) {

						AQuery imageloader = new AQuery(
								holder.icon).id(holder.icon);
						imageloader.image(
								ServerConfig.host + "/games/pic1.5/"
										+ iconName, true, true);
					} else {
						holder.icon.setBackgroundDrawable(BitmapUtils.toDrawable(
								bitmap, context));
					}
					// Records the cell under its absolute index, replacing any earlier view for
					// that index.
					viewMap.put(index, convertView);
				}
			}
		}
		return convertView;

	}
	
   public GameGridAdapter(Context context, List items, int pageIndex, int columnCount, boolean showProgress) {		
		this.context = context;
		this.items = items;
		this.pageIndex = pageIndex;
		this.columnCount = columnCount;
		this.showProgress = showProgress;
		inflater = LayoutInflater.from(context);
		bitmapCache = new HashMap();
		viewMap = new HashMap();
	}

	/**
	 * Opens the game list of the cell's category; the famous list (39) starts from the offline
	 * cache.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// typePos is the absolute list index; for example, page 1 with 4 columns and cell 2 gives
		// 6.
		CachedApp cachedapp = (CachedApp) items.get(pageIndex * columnCount + position);
		Intent intent = new Intent(context, GameListActivity.class);
		intent.putExtra("game", cachedapp);
		intent.putExtra("typePos", pageIndex * columnCount + position);
		intent.putExtra("isFamous", cachedapp.getId() == 39);
		context.startActivity(intent);
	}

}
