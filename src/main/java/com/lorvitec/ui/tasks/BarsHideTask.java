package com.lorvitec.ui.tasks;

import com.lorvitec.ui.activities.ActionCallback;

/**
 * Waits the given number of milliseconds on its own thread, then calls the callback's
 * onBarsTimeout, unless it was cancelled first.
 */
public class BarsHideTask implements Runnable {

	private final ActionCallback callback;
	private final int delay;
	private volatile boolean cancelled = false;

	public BarsHideTask(ActionCallback callback, int delay) {
		this.callback = callback;
		this.delay = delay;
	}

	public void cancel() {
		cancelled = true;
	}

	public void run() {
		try {
			Thread.sleep(delay);
		} catch (InterruptedException e) {
			return;
		}
		if (!cancelled) {
			callback.onBarsTimeout();
		}
	}
}
