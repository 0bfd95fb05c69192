package com.lorvitec.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.androidquery.AQuery;
import com.lorvitec.Book2.tasks.ServerConfig;

/**
 * 图片工具类
 */
public class BitmapUtils {

	/**
	 * The game icon of that file name as already cached on the device (memory or file cache of
	 * the image library, which caches icons loaded from the game icon address); null when it has
	 * not been loaded yet.
	 */
	public static Bitmap loadBitmap(Context context, String iconName) {
		if (iconName == null) {
			return null;
		}
		return new AQuery(context).getCachedImage(ServerConfig.host + "/games/pic1.5/" + iconName);
	}

	public static Drawable toDrawable(Bitmap bitmap, Context context) {
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
