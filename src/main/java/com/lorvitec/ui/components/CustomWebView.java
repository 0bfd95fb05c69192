package com.lorvitec.ui.components;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lorvitec.providers.BookmarkProvider;

/**
 * The browser's web view. It knows whether a page is loading (MainWebViewClient sets the flag),
 * can be paused and resumed with its tab, removes ad elements from a page, and shows the start
 * page for the address about:start: the bookmarks as links.
 */
public class CustomWebView extends WebView {

	/** Set by MainWebViewClient between page start and page finish. */
	boolean loading = false;

	public CustomWebView(Context context) {
		super(context);
		applySettings();
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applySettings();
	}

	public boolean isLoading() {
		return loading;
	}

	public void pauseWebView() {
		onPause();
	}

	public void resumeWebView() {
		onResume();
	}

	/**
	 * Scripts the page to remove the elements that carry ads: ad frames and the elements whose id
	 * or class names them as ads.
	 */
	public void blockAds() {
		super.loadUrl("javascript:(function(){var s=['iframe[src*=\"doubleclick\"]','iframe[src*=\"/ads\"]',"
				+ "'iframe[id^=\"ad\"]','.adsbygoogle','.advertisement','[id^=\"ad_\"]','[id^=\"ads_\"]',"
				+ "'[class^=\"ad_\"]','[class^=\"ads_\"]','[id^=\"google_ads\"]'];"
				+ "for(var i=0;i<s.length;i++){var e=document.querySelectorAll(s[i]);"
				+ "for(var j=0;j<e.length;j++){if(e[j].parentNode){e[j].parentNode.removeChild(e[j]);}}}})()");
	}

	/**
	 * The settings every tab browses with: scripts (which blockAds needs), zoom (the volume keys
	 * can zoom), pages laid out for their own viewport, and DOM storage.
	 */
	public void applySettings() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setDomStorageEnabled(true);
	}

	@Override
	public void loadUrl(String url) {
		if ("about:start".equals(url)) {
			loadStartPage();
		} else {
			super.loadUrl(url);
		}
	}

	private void loadStartPage() {
		StringBuilder html = new StringBuilder();
		html.append("<html><head><meta name=\"viewport\" content=\"width=device-width\"/><title>书签</title></head><body><ul>");
		Cursor cursor = BookmarkProvider.getBookmarks(getContext().getContentResolver());
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String url = cursor.getString(cursor.getColumnIndex(BookmarkProvider.URL));
				String title = cursor.getString(cursor.getColumnIndex(BookmarkProvider.TITLE));
				html.append("<li><a href=\"").append(TextUtils.htmlEncode(url)).append("\">")
						.append(TextUtils.htmlEncode(TextUtils.isEmpty(title) ? url : title)).append("</a></li>");
			}
			cursor.close();
		}
		html.append("</ul></body></html>");
		loadDataWithBaseURL("about:start", html.toString(), "text/html", "UTF-8", "about:start");
	}
}
