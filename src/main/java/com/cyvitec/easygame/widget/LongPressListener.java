package com.cyvitec.easygame.widget;

/**
 * Posted on DOWN and removed by the first MOVE. When it runs, the finger has rested past the
 * long-press timeout: the list, which saw the DOWN, has taken the long press, so the view stops
 * handling the rest of the gesture until the next DOWN.
 */
class LongPressListener implements Runnable {
	final PullDownListView view;

	LongPressListener(PullDownListView view) {
		this.view = view;
	}

	@Override
	public void run() {
		this.view.isHandled = true;
	}
}
