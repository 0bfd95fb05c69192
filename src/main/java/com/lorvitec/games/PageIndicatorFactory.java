package com.lorvitec.games;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvitec.utils.ResourceUtils;

public class PageIndicatorFactory {
	/**
	 * Builds one dot per page. The dot at selectedIndex gets the white drawable and all others the
	 * black one. Returns null when context is null, and an empty layout when pageCount is zero or
	 * less.
	 */
	public static LinearLayout createPageIndicator(Context context, int pageCount, int selectedIndex) {
		LinearLayout indicator;
		if (context == null) {
			indicator = null;
		} else {
			indicator = new LinearLayout(context);
			for (int i = 0; i < pageCount; i++) {
				ImageView imgView = new ImageView(context);
				// Each dot's view id equals its page index.
				imgView.setId(i);
				imgView.setScaleType(ImageView.ScaleType.FIT_XY);
				imgView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				imgView.setPadding(10, 15, 10, 5);
				if (i == selectedIndex) {
					imgView.setImageResource(ResourceUtils.getId("drawable", "browser_whitepoint_new",context.getPackageName()));

				} else {
					imgView.setImageResource(ResourceUtils.getId("drawable", "browser_blackpoint_new",context.getPackageName()));
				}
				indicator.addView(imgView);
			}
		}
		return indicator;
	}
}
