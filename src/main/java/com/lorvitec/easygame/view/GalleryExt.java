/*
 * Makes each fling on the gallery move by one item, by turning the fling's horizontal direction
 * into a left or right D-pad key press.
 */
package com.lorvitec.easygame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class GalleryExt extends Gallery {

	public GalleryExt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * True when the fling ends to the right of where it began; when both X values are equal,
	 * neither helper matches.
	 */
	private boolean isMovingLeft(MotionEvent e1, MotionEvent e2) {
		if(e2.getX()>e1.getX()){
			return true;
		}
		return false;
	}

	private boolean isMovingRight(MotionEvent e1, MotionEvent e2) {
		if(e2.getX()<e1.getX()){
			return true;
		}
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Fling speed is ignored, so fast and slow flings both step one item; a fling with no
		// horizontal change returns false and leaves the event unhandled.
		if (isMovingLeft(e1, e2)){	// forcing the KEYCODE_DPAD_LEFT action on the Gallery
			Log.e("GalleryExt", "KEYCODE_DPAD_LEFT");
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		} else if (isMovingRight(e1, e2)) { // forcing the KEYCODE_DPAD_RIGHT action on the Gallery
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			Log.e("GalleryExt", "KEYCODE_DPAD_RIGHT");
		} else { // do nothing
			Log.e("GalleryExt", "no dispatch");
			return false;
		}
		return true;
	}
}
