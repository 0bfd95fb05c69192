package com.lorvitec.games;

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
     * Tells whether the second event lies to the right of the first.
     *
     * @param e1 The first motion event.
     * @param e2 The second motion event.
     * @return true if the swipe went to the right, false otherwise.
     */
    private boolean isScrollingRight(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }
    
    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        return e2.getX() < e1.getX();
	}

    /**
     * Each fling becomes exactly one key step, so a swipe moves one item whatever its velocity.
     * Swiping right maps to DPAD_LEFT and swiping left maps to DPAD_RIGHT.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    	boolean result = false;
        if (isScrollingRight(e1, e2)) {
            Log.e("shen", "KEYCODE_DPAD_LEFT");
            this.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
            result = true;
        }
        else if (isScrollingLeft(e1, e2)) {
        	this.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
            Log.e("shen", "KEYCODE_DPAD_RIGHT");
            result = true;
		}
        else
        {
        	// With no horizontal movement nothing is dispatched, and false is returned.
        	Log.e("shen","no dispatch");
        }
        return result;
    }

}
