/*
 * Redraws the page indicator under GameDetailActivity's gallery on each selection change. The old
 * views in imageBallLayout are removed, then PageIndicatorFactory builds a new one from the
 * picture count and the selected position.
 */
package com.lorvitec.games;

import android.view.View;
import android.widget.AdapterView;

class GalleryItemSelectListener implements  AdapterView.OnItemSelectedListener{

	final GameDetailActivity activity;
	
	GalleryItemSelectListener(GameDetailActivity gameDetailActivity)
	{
		this.activity = gameDetailActivity;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		this.activity.imageBallLayout.removeAllViews();
		this.activity.imageBallLayout.addView(PageIndicatorFactory.createPageIndicator(this.activity, this.activity.pics.size(),position));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
