/*
 * Handler that swaps the main activity's web view at tab index tabCount + 1 for a newly inflated
 * one. It stops any load in progress, removes the old container from tabFlipper, inflates
 * browser_webview and runs setupWebView, then puts the new view at the same index in both webViews
 * and tabFlipper.
 */
package com.lorvitec.ui.activities;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RelativeLayout;

import com.lorvitec.ui.components.CustomWebView;
import com.lorvitec.utils.BrowserState;
import com.lorvitec.utils.ResourceUtils;

class MainWebViewRecreateHandler extends Handler {

	final MainActivity	activity;

	MainWebViewRecreateHandler(final MainActivity boundActivity) {

		super();

		this.activity = boundActivity;

	}

	@Override
	public void handleMessage(final Message msg) {

		// Recreate webview

		if (this.activity.webView.isLoading()) {

			this.activity.webView.pauseTimers();
			this.activity.webView.stopLoading();

		}

		// Timers are resumed whether or not a load was stopped, so the new view starts with
		// running timers.
		this.activity.webView.resumeTimers();

		this.activity.tabFlipper.removeViewAt(BrowserState.tabCount + 1);

		this.activity.webView = null;
		this.activity.webViewContainer = null;

		this.activity.webViewContainer = (RelativeLayout) this.activity.layoutInflater.inflate(ResourceUtils.getIdentifier("layout", "browser_webview", this.activity.packageName), this.activity.tabFlipper, false);
		this.activity.webView = (CustomWebView) this.activity.webViewContainer.findViewById(ResourceUtils.getIdentifier("id", "browser_webview", this.activity.packageName));
		this.activity.setupWebView();

		synchronized (this.activity.tabFlipper) {

			Log.d("$$$$$$$$$$$$", "----" + BrowserState.tabCount);
			// Both updates happen under the tabFlipper lock so the list and the flipper stay
			// aligned; set needs an existing entry at this index, since it does not grow the list.
			this.activity.webViews.set(BrowserState.tabCount + 1, this.activity.webView);
			this.activity.tabFlipper.addView(this.activity.webViewContainer, BrowserState.tabCount + 1);

		}

		// Clearing focus from the URL field leaves no edit in progress against the replaced view.
		this.activity.urlText.clearFocus();

		super.handleMessage(msg);

	}

}
