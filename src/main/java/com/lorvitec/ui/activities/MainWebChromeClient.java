/*
 * Passes a tab's browser events on to MainActivity. Progress and title changes from any view other
 * than activity.webView are dropped. Both file chooser entry points end in openFileChooser; the
 * newer one first wraps its array callback in FileChooserCallback. So the activity keeps a single
 * pending callback in uploadCallback and answers it when request 2 returns.
 */
package com.lorvitec.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Reports the current tab's progress and title to the activity, shows and hides a page's
 * full-screen video view, and lets a page pick a file to upload (request 2).
 */
class MainWebChromeClient extends WebChromeClient {

	final MainActivity activity;
	private final Context context;

	MainWebChromeClient(MainActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Views other than the one held in activity.webView are ignored, so only that tab drives
		// the loading state.
		if (view == activity.webView) {
			activity.updateLoadingState();
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		if (view == activity.webView) {
			activity.updateTitle();
		}
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		activity.showCustomView(view, callback);
	}

	@Override
	public void onHideCustomView() {
		activity.hideCustomView();
	}

	@Override
	public View getVideoLoadingProgressView() {
		return new ProgressBar(context);
	}

	/**
	 * The callback gets the chosen file in onActivityResult.
	 */
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		activity.uploadCallback = uploadMsg;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType((acceptType == null) || (acceptType.length() == 0) ? "*/*" : acceptType);
		activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), 2);
	}

	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
		String[] types = fileChooserParams.getAcceptTypes();
		openFileChooser(new FileChooserCallback(filePathCallback), (types != null) && (types.length > 0) ? types[0] : null, null);
		return true;
	}
}
