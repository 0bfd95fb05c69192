package com.lorvitec.games;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvitec.utils.ResourceUtils;

public class PageIndicatorFactory {
	/**
	 * Builds one dot per page. The dot at selecePoint gets the white drawable and all others the
	 * black one. Returns null when context is null, and an empty layout when pageCount is zero or
	 * less.
	 */
	public static LinearLayout createPageIndicator(Context context, int pageCount, int selecePoint) {
		LinearLayout localLinearLayout;
		if (context == null) {
			localLinearLayout = null;
		} else {
			localLinearLayout = new LinearLayout(context);
			for (int i = 0; i < pageCount; i++) {
				ImageView imgView = new ImageView(context);
				// Each dot's view id equals its page index.
				imgView.setId(i);
				imgView.setScaleType(ImageView.ScaleType.FIT_XY);
				imgView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				imgView.setPadding(10, 15, 10, 5);
				if (i == selecePoint) {
					imgView.setImageResource(ResourceUtils.getId("drawable", "browser_whitepoint_new",context.getPackageName()));

				} else {
					imgView.setImageResource(ResourceUtils.getId("drawable", "browser_blackpoint_new",context.getPackageName()));
				}
				localLinearLayout.addView(imgView);
			}
		}
		return localLinearLayout;
	}
}
