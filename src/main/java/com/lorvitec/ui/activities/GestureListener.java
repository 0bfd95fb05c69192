package com.lorvitec.ui.activities;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Switches web tabs on a horizontal fling when the tab switch mode allows flings. A fling to the
 * left shows the next tab, to the right the previous one. The home page keeps its own flings.
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener {

	final MainActivity activity;

	GestureListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if ((activity.tabSwitchMode == TabSwitchMode.FLING || activity.tabSwitchMode == TabSwitchMode.BOTH)
				&& e1 != null
				&& activity.tabFlipper.getDisplayedChild() != activity.tabFlipper.indexOfChild(activity.bookmarkFlipper)) {
			float dx = e2.getX() - e1.getX();
			float dy = e2.getY() - e1.getY();
			if (Math.abs(dx) > 100 && Math.abs(dx) > 2 * Math.abs(dy)) {
				if (dx < 0) {
					activity.showNextTab(true);
				} else {
					activity.showPreviousTab(true);
				}
				return true;
			}
		}
		return false;
	}
}
