package com.lorvitec.ui.components;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.text.InputType;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorvitec.providers.BookmarkProvider;
import com.lorvitec.ui.activities.MainActivity;

/**
 * Page events of every tab: the loading flag, the activity's page start and finish handling, the
 * history record of each finished page, addresses of other apps (tel:, market: and the like) and
 * HTTP authentication.
 */
public class MainWebViewClient extends WebViewClient {

	final MainActivity activity;

	public MainWebViewClient(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		((CustomWebView) view).loading = true;
		activity.onPageStarted(url);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		((CustomWebView) view).loading = false;
		activity.onPageFinished(url);
		if ((url != null) && (url.startsWith("http://") || url.startsWith("https://"))) {
			BookmarkProvider.updateHistory(activity.getContentResolver(), view.getTitle(), url);
		}
		super.onPageFinished(view, url);
	}

	/**
	 * Web addresses stay in the view; any other scheme is handed to the app that handles it.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")
				|| url.startsWith("about:") || url.startsWith("javascript:") || url.startsWith("data:")) {
			return false;
		}
		activity.openExternalUrl(url);
		return true;
	}

	/**
	 * Stored credentials for the host and realm are used when the handler allows it; otherwise a
	 * dialog asks for them, and OK stores them for the next time.
	 */
	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		String[] credentials = view.getHttpAuthUsernamePassword(host, realm);
		if ((credentials != null) && (credentials.length == 2) && handler.useHttpAuthUsernamePassword()) {
			handler.proceed(credentials[0], credentials[1]);
			return;
		}
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		EditText userField = new EditText(activity);
		userField.setHint("用户名");
		userField.setSingleLine(true);
		EditText passwordField = new EditText(activity);
		passwordField.setHint("密码");
		passwordField.setSingleLine(true);
		passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(userField);
		layout.addView(passwordField);
		HttpAuthCancelListener cancelListener = new HttpAuthCancelListener(handler);
		new AlertDialog.Builder(activity).setTitle(host + " " + realm).setView(layout)
				.setPositiveButton("确定", new HttpAuthConfirmListener(activity, handler, host, realm, userField, passwordField))
				.setNegativeButton("取消", cancelListener).setOnCancelListener(cancelListener).create().show();
	}
}
