package com.lorvitec.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebViewClient;

import com.lorvitec.Book2.tasks.ServerConfig;
import com.lorvitec.host.AppHost;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The user's steps in the browser shared by the bookmarks, history, settings and link tests. */
final class BrowserSteps {

	private BrowserSteps() {
	}

	/** Starts the app on a page of the stand-in server, as a link from another app would. */
	static MainActivity startOnPage(String path) throws Exception {
		return (MainActivity) AppHost.start(new Intent(Intent.ACTION_VIEW, Uri.parse(ServerConfig.host + path)));
	}

	/**
	 * Plays the current web view's part: the page it was asked for starts and finishes loading (the
	 * ad blocker's script then counts as the last load).
	 */
	static void pageLoaded(MainActivity main) {
		String url = shadowOf(main.webView).getLastLoadedUrl();
		WebViewClient client = shadowOf(main.webView).getWebViewClient();
		client.onPageStarted(main.webView, url, null);
		client.onPageFinished(main.webView, url);
		AppHost.idle();
	}

	/** Opens the menu with the bottom bar's menu button and clicks the named item. */
	static void menu(MainActivity main, String item) {
		main.findViewById(id(main, "browser_SettingBtn")).dispatchTouchEvent(
				MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
		main.menuPopup.getContentView().findViewById(id(main, item)).performClick();
		AppHost.idle();
	}

	/** Starts the activity that from asked for last, which must be of class cls. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		AppHost.idle();
		return activity;
	}

	/** Hands the result of the finished activity to the one that started it for a result. */
	static void result(Activity from, Activity finished) {
		ShadowActivity done = shadowOf(finished);
		shadowOf(from).receiveResult(finished.getIntent(), done.getResultCode(), done.getResultIntent());
		AppHost.idle();
	}

	static int id(Activity activity, String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}
}
