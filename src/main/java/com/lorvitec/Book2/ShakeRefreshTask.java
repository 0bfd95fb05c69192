/*
 * Carries out one shake refresh: it shows the progress dialog, vibrates, and loads books in mode 0
 * on the thread it runs on. It then queues the result code for the panel's handler and binds the
 * adapter to the list view again.
 */
package com.lorvitec.Book2;

class ShakeRefreshTask implements Runnable {

	final BookRecommendPanel panel;

	ShakeRefreshTask(BookRecommendPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		if (!this.panel.progressDialog.isShowing())
			this.panel.progressDialog.show();
		this.panel.shaking = true;
		this.panel.vibrator.vibrate(500L);
		this.panel.loadState = 0;
		this.panel.loadResult = this.panel.loadShakeBooks(this.panel.loadState);
		this.panel.handler.sendEmptyMessage(this.panel.loadResult);
		this.panel.shakeListView.setAdapter(this.panel.bookAdapter);
	}
}
