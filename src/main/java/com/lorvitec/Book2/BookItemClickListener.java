/*
 * Plays the wave-scale animation on a tapped shelf item; BookItemAnimationListener opens or
 * downloads the book when the animation ends.
 */
package com.lorvitec.Book2;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import com.lorvitec.utils.ResourceUtils;

class BookItemClickListener implements AdapterView.OnItemClickListener {
	BookItemClickListener(BookListLayout bookListLayout) {
		this.view = bookListLayout;
	}

	final BookListLayout view;

	@Override
	public void onItemClick(AdapterView parent, View itemView,
			int position, long id) {
		Animation animation = AnimationUtils.loadAnimation(
				this.view.context,
				ResourceUtils.getResourceId("anim", "browser_wave_scale",
								this.view.context.getPackageName()));
		itemView.startAnimation(animation);
		// The tapped position is captured here, so the action uses the item at that position once
		// the animation finishes.
		animation.setAnimationListener(new BookItemAnimationListener(this,position));
	}
}
