/*
 * Runs the browser's features end to end from a fresh MainActivity, with the test itself playing
 * the loaded page. play swaps the WebView's provider for a proxy whose Page handler answers
 * progress, HTTP-auth lookups and scroll or zoom calls from the static fields and forwards every
 * other call to the real provider. page then feeds the app's own WebViewClient and WebChromeClient
 * the start, progress, title and finish callbacks in the order a load produces them. The static
 * fields are shared by all tests and reset before each by clear. Helpers type, press keys, tap and
 * fling through the views' own dispatch methods, then call AppHost.idle.
 */
package com.lorvitec.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorvitec.Book2.tasks.ServerConfig;
import com.lorvitec.cache.MatchScore;
import com.lorvitec.download.DownloadDao;
import com.lorvitec.download.DownloadEntity;
import com.lorvitec.download.DownloadService;
import com.lorvitec.games.ClearCacheService;
import com.lorvitec.games.download.DownloadActivity;
import com.lorvitec.host.AppHost;
import com.lorvitec.host.AppTestRunner;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The browser's jobs, each from the app's start. The test plays the WebView's
 * part through the app's own WebViewClient and WebChromeClient.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowserJobsTest {

	/** What a page reports beyond Robolectric's WebView: progress, the stored logins, scrolling and zoom. */
	static int progress;
	/**
	 * Keyed by host and realm joined with a slash, as Page builds the key from the first two
	 * arguments, so a later lookup for the same pair reads back the stored user and password.
	 */
	static final Map<String, String[]> logins = new HashMap<String, String[]>();
	/**
	 * Names of the scroll and zoom calls the app makes on the page, in call order; the volume-key
	 * test compares its toString with the expected list.
	 */
	static final ArrayList<String> calls = new ArrayList<String>();

	/**
	 * The named methods are answered from the static fields; any other method is forwarded to the
	 * wrapped provider with the same arguments, so the rest of Robolectric's WebView keeps
	 * working.
	 */
	static class Page implements InvocationHandler {
		final Object provider;

		Page(Object provider) {
			this.provider = provider;
		}

		public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
			switch (m.getName()) {
			case "getProgress": return progress;
			// Map.put returns the earlier pair or null, which becomes the call's return value; the
			// stored array holds the user first, then the password.
			case "setHttpAuthUsernamePassword": return logins.put(a[0] + "/" + a[1], new String[] { (String) a[2], (String) a[3] });
			case "getHttpAuthUsernamePassword": return logins.get(a[0] + "/" + a[1]);
			// List.add returns true, so each of these calls reports true to its caller.
			case "pageUp": case "pageDown": case "zoomIn": case "zoomOut": return calls.add(m.getName());
			default: return m.invoke(provider, a);
			}
		}
	}

	/** Puts the page's part into the WebView's provider, the engine behind Robolectric's WebView. */
	static void play(WebView w) {
		Object provider = ReflectionHelpers.getField(w, "mProvider");
		// The check means play can run on every load, as page does, without wrapping an already
		// wrapped provider in a second proxy.
		if (!(Proxy.getInvocationHandler(provider) instanceof Page)) {
			// The proxy implements every interface of the old provider's class and uses its class
			// loader, so the field still accepts it.
			ReflectionHelpers.setField(w, "mProvider", Proxy.newProxyInstance(provider.getClass().getClassLoader(),
					provider.getClass().getInterfaces(), new Page(provider)));
		}
	}

	MainActivity main;
	String host;

	@Before
	public void clear() {
		// These fields are static and outlive each test instance, so stored logins, progress and
		// recorded calls from an earlier test are wiped here.
		progress = 0;
		logins.clear();
		calls.clear();
	}

	/**
	 * Takes null for a normal launch or a VIEW intent to start on a link, and keeps the server
	 * host for building expected addresses.
	 */
	MainActivity start(Intent intent) throws Exception {
		// Robolectric's WebView would take the ad-blocking script's javascript: address as the page's
		prefs().putBoolean("AdBlockerEnable", false).commit();
		main = (MainActivity) AppHost.start(intent);
		host = ServerConfig.host;
		return main;
	}

	/**
	 * Resolves a view id from its resource name at run time; getIdentifier returns 0 when the
	 * package has no id of that name.
	 */
	static int id(Activity activity, String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	View view(String name) {
		return main.findViewById(id(main, name));
	}

	View menuItem(String name) {
		// Menu entries live in the popup's content view, not the activity's layout, so they are
		// searched for there.
		return main.menuPopup.getContentView().findViewById(id(main, name));
	}

	/**
	 * Callers finish with commit rather than apply, so the value is written synchronously before
	 * the app reads it in the next step.
	 */
	static SharedPreferences.Editor prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
	}

	/** Types into the book home page's search field and presses Enter. */
	void searchFromHome(String text) {
		AutoCompleteTextView field = (AutoCompleteTextView) main.homePage.findViewById(id(main, "browser_UrlText"));
		field.setText(text);
		enter(field);
	}

	/** Types into the address bar and presses Enter. */
	void type(String text) {
		// Focus comes first, as when the user taps the bar before typing.
		main.urlText.requestFocus();
		main.urlText.setText(text);
		enter(main.urlText);
	}

	/**
	 * A full press is sent to the field itself rather than the window, then the looper is idled so
	 * whatever the press starts has run before the caller checks it.
	 */
	static void enter(View field) {
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		AppHost.idle();
	}

	/** A key pressed and released, as the window delivers it. */
	void key(int code) {
		// Sent through the decor view, so the activity's own key handling for Back, Menu and the
		// volume keys receives the event.
		View decor = main.getWindow().getDecorView();
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		AppHost.idle();
	}

	void back() {
		SystemClock.sleep(200); // the activity ignores Back for 200 ms after it resumes
		key(KeyEvent.KEYCODE_BACK);
	}

	/** Plays the current tab's WebView loading the page it was last sent to (or went back to). */
	String page(boolean newHistoryEntry) {
		WebView w = main.webView;
		play(w);
		// A new entry takes the last requested address; going back or forward instead reads the
		// address the shadow's history now points at.
		String url = newHistoryEntry ? shadowOf(w).getLastLoadedUrl() : w.getUrl();
		if (newHistoryEntry) {
			// Pushing the entry is what gives the previous and next buttons, and Back, pages to
			// move between later on.
			shadowOf(w).pushEntryToHistory(url);
		}
		WebViewClient client = shadowOf(w).getWebViewClient();
		WebChromeClient chrome = shadowOf(w).getWebChromeClient();
		client.onPageStarted(w, url, null);
		// progress is set before onProgressChanged, so a getProgress call on the proxied page
		// during the callback also reads 100.
		progress = 100;
		chrome.onProgressChanged(w, 100);
		// Robolectric's WebView reports the address here as the title, which is why the tests
		// expect the address where a title would show.
		chrome.onReceivedTitle(w, w.getTitle());
		client.onPageFinished(w, url);
		// Idling lets the work these callbacks post finish before the caller looks at the screen.
		AppHost.idle();
		return url;
	}

	/** The address the current tab was last asked to load. */
	String loaded() {
		return shadowOf(main.webView).getLastLoadedUrl();
	}

	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		AppHost.idle();
	}

	boolean onHome() {
		// The home page is flipper child 0 and web tabs come after it, which is why a single web
		// tab shows as child 1.
		return main.tabFlipper.getDisplayedChild() == 0 && main.homePage.isShown();
	}

	static void tap(View v) {
		// Both events share one down time and the up follows 50 ms later, well inside the
		// long-press timeout, so the view sees a tap.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		AppHost.idle();
	}

	void flingRight() {
		// The pointer moves right by 150 and then 200 pixels at a fixed height within 40 ms, a
		// fast horizontal swipe; the tab tests expect it to show the tab before the current one.
		long t = SystemClock.uptimeMillis();
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 300, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 300, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 400, 300, 0));
		AppHost.idle();
	}

	@Test
	public void typedAddressOrWordLoadsInAWebTabAndTheFieldSuggestsVisitedPages() throws Exception {
		start(null);
		searchFromHome(host.substring("http://".length()) + "/more/first");
		assertEquals(host + "/more/first", page(true));
		assertFalse(onHome());
		assertEquals(View.VISIBLE, view("browser_BarLayout").getVisibility());

		// %s in the search address is replaced by the typed word, so 书院 gives host + "/s?wd=书院".
		prefs().putString("GeneralSearchUrl", host + "/s?wd=%s").commit();
		type("书院");
		assertEquals(host + "/s?wd=书院", loaded());
		// The search loads in the web tab already open, child 1, instead of opening another.
		assertEquals(1, main.tabFlipper.getDisplayedChild());

		main.urlText.setText("firs");
		// The adapter fills from the visited pages in the background, so the test waits for at
		// least one match for firs before showing the drop-down.
		AppHost.waitUntil("a suggestion", () -> main.urlText.getAdapter().getCount() > 0);
		main.urlText.showDropDown(); // as the filter does when the window has focus
		ListView dropDown = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		dropDown.performItemClick(dropDown.getChildAt(0), 0, 0);
		assertEquals(host + "/more/first", main.urlText.getText().toString());
		// a match at the end of the address counts, and so does an address that is all match
		assertEquals(3f, new MatchScore("first", host + "/more/first", host + "/more/first", 1).getScore(), 0f);
		assertEquals(3f, new MatchScore("first", "", "first", 2).getScore(), 0f);
	}

	/**
	 * Back goes through the tab's history first, then to home, and on home asks before exiting.
	 */
	@Test
	public void backForwardHomeAndHardwareBackThenExit() throws Exception {
		start(null);
		searchFromHome(host + "/more/a");
		page(true);
		view("browser_MainPageBtn").performClick();
		AppHost.idle();
		assertTrue(onHome());
		assertEquals(View.GONE, view("browser_BarLayout").getVisibility());

		searchFromHome(host + "/more/b");
		page(true);
		type(host + "/more/c");
		page(true);
		// Previous and next only move the shadow's history, so page(false) reads the address it
		// now points at and plays that load.
		view("browser_PreviousBtn").performClick();
		assertEquals(host + "/more/b", page(false));
		view("browser_NextBtn").performClick();
		assertEquals(host + "/more/c", page(false));

		// From c, the first Back goes to b and the second shows home rather than a, as the
		// assertions check; the third, on home, brings up the exit question.
		back();
		assertEquals(host + "/more/b", page(false));
		back();
		assertTrue(onHome());
		back();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出书院？", shadowOf(exit).getMessage().toString());
		click(exit, AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void progressAndTitleFollowThePageAndTheMenuOpens() throws Exception {
		start(null);
		// The menu key opens the popup with its top part hidden while home shows; the same popup
		// opened from a web page further down shows that part.
		key(KeyEvent.KEYCODE_MENU);
		assertTrue(main.menuPopup.isShowing());
		assertEquals(View.GONE, (menuItem("browser_menu_toppart")).getVisibility());
		main.menuPopup.dismiss();

		searchFromHome(host + "/more/p");
		WebView w = main.webView;
		play(w);
		shadowOf(w).getWebViewClient().onPageStarted(w, host + "/more/p", null);
		// progress is set together with the callback, so the proxied page and the app both report
		// 40 while the bar is visible.
		progress = 40;
		shadowOf(w).getWebChromeClient().onProgressChanged(w, 40);
		assertEquals(View.VISIBLE, main.progressBar.getVisibility());
		assertEquals(40, main.progressBar.getProgress());
		// Finishing the load through page hides the bar again.
		page(true);
		assertEquals(View.GONE, main.progressBar.getVisibility());
		assertEquals(host + "/more/p", main.urlText.getText().toString()); // the title Robolectric's WebView reports
		assertFalse(main.loadingPage); // the field, not focused again, is not given the address over the title
		// The window title is the page title, here the address, followed by " - 书院浏览器".
		assertEquals(host + "/more/p - 书院浏览器", main.getTitle().toString());

		tap(view("browser_SettingBtn"));
		assertTrue(main.menuPopup.isShowing());
		assertEquals(View.VISIBLE, (menuItem("browser_menu_toppart")).getVisibility());
	}

	@Test
	public void reloadAndExitFromTheMenu() throws Exception {
		start(null);
		searchFromHome(host + "/more/r");
		page(true);
		tap(view("browser_SettingBtn"));
		(menuItem("browser_menu_refresh")).performClick();
		assertFalse(main.menuPopup.isShowing());
		// The refresh entry closes the popup and asks the WebView for exactly one reload.
		assertEquals(1, shadowOf(main.webView).getReloadInvocations());

		// Earlier started services are cleared, so the next two taken are the ones the exit entry
		// starts, in this order: the cache clearer, then a pause-all command for downloads.
		shadowOf(main).clearStartedServices();
		tap(view("browser_SettingBtn"));
		(menuItem("browser_menu_exit")).performClick();
		assertEquals(ClearCacheService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		assertEquals("download_cmd_pause_all", shadowOf(main).getNextStartedService().getAction());
		assertTrue(shadowOf(main.webView).wasClearCacheCalled());
		assertTrue(main.isFinishing());
	}

	@Test
	public void fullScreenVideoAndFileUpload() throws Exception {
		start(null);
		searchFromHome(host + "/more/v");
		page(true);
		// The screen button hides the bar and shows the more menu; its full-screen entry brings
		// the bar back and sets the popup field to null.
		view("browser_ScreenBtn").performClick();
		assertEquals(View.GONE, view("browser_BarLayout").getVisibility());
		assertTrue(main.moreMenuPopup.isShowing());
		main.moreMenuPopup.getContentView().findViewById(id(main, "browser_fullScreen")).performClick();
		assertEquals(View.VISIBLE, view("browser_BarLayout").getVisibility());
		assertNull(main.moreMenuPopup);

		WebChromeClient chrome = shadowOf(main.webView).getWebChromeClient();
		View video = new View(main);
		final boolean[] hidden = { false };
		chrome.onShowCustomView(video, () -> hidden[0] = true);
		// onShowCustomView puts the video into a container added to the decor view, so its
		// grandparent is the decor view; hiding removes that container and runs the callback.
		assertSame(main.getWindow().getDecorView(), video.getParent().getParent());
		chrome.onHideCustomView();
		assertNull(video.getParent().getParent());
		assertTrue(hidden[0]);

		// Single-element arrays let the lambdas record what they receive, since captured locals
		// must be effectively final.
		final Uri[][] chosen = { null };
		chrome.onShowFileChooser(main.webView, value -> chosen[0] = value, new WebChromeClient.FileChooserParams() {
			public int getMode() { return MODE_OPEN; }
			public String[] getAcceptTypes() { return new String[] { "image/*" }; }
			public boolean isCaptureEnabled() { return false; }
			public CharSequence getTitle() { return null; }
			public String getFilenameHint() { return null; }
			public Intent createIntent() { return null; }
		});
		org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(2, chooser.requestCode);
		Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		Uri file = Uri.parse("content://media/external/images/1");
		// A result for that intent hands the app one URI, which it passes on to the page's
		// callback as a one-element array.
		shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
		assertEquals(Arrays.asList(file), Arrays.asList(chosen[0]));
	}

	/** Long-presses the link in the current tab and picks the context menu entry. */
	void linkMenu(String link, String entry) {
		// The hit-test result tells the app that the long press landed on a link with this
		// address.
		shadowOf(main.webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
		main.webView.showContextMenu(); // what the WebView does on a long press
		AppHost.idle();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = menu.getListView();
		// Entries are matched by their displayed text; if none matches, the test fails instead of
		// going on without a click.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (entry.equals(list.getAdapter().getItem(i).toString())) {
				list.performItemClick(null, i, i);
				AppHost.idle();
				return;
			}
		}
		throw new AssertionError(entry + " not in the link menu");
	}

	@Test
	public void newTabAndSwitchingByFlingAndVolumeKeys() throws Exception {
		// Fling switching and volume-key tab switching are committed before the activity starts.
		prefs().putString("GeneralSwitchTabMethod", "fling").putString("GeneralVolumeKeysBehaviour", "SWITCH_TABS").commit();
		start(null);
		searchFromHome(host + "/more/one");
		page(true);
		WebView first = main.webView;
		linkMenu(host + "/more/two", "在新标签页中打开");
		WebView second = main.webView;
		// Opening in a new tab makes it child 2 and the current tab and loads the link there,
		// while the first tab keeps its own page.
		assertEquals(2, main.tabFlipper.getDisplayedChild());
		assertEquals(host + "/more/two", page(true));
		assertEquals(host + "/more/one", first.getUrl());

		flingRight();
		assertSame(first, main.webView);
		assertEquals(1, main.tabFlipper.getDisplayedChild());
		// The toast numbers a tab as its flipper child plus one, counting the home page, so the
		// first web tab reads 标签页 2.
		assertEquals("标签页 2：" + host + "/more/one", ShadowToast.getTextOfLatestToast());

		// With SWITCH_TABS, volume up moves forward from child 1 to child 2.
		key(KeyEvent.KEYCODE_VOLUME_UP);
		assertSame(second, main.webView);
		assertEquals("标签页 3：" + host + "/more/two", ShadowToast.getTextOfLatestToast());
		type(host + "/more/three");
		// Typing loads in the current tab, so the second WebView receives the new address.
		assertEquals(host + "/more/three", shadowOf(second).getLastLoadedUrl());
		assertEquals(2, main.tabFlipper.getDisplayedChild());
	}

	@Test
	public void linkMenuOpensDownloadsCopiesAndShares() throws Exception {
		start(null);
		searchFromHome(host + "/more/links");
		page(true);
		String link = host + "/xiaoshuo5/upload/b02.txt";
		linkMenu(link, "打开");
		assertEquals(link, loaded());
		assertEquals(1, main.tabFlipper.getDisplayedChild());

		linkMenu(link, "下载");
		assertEquals("已添加到下载列表", ShadowToast.getTextOfLatestToast());
		// The download entry is named after the link's last path segment.
		assertEquals("b02.txt", new DownloadDao(main).findByUrl(link).getName());

		linkMenu(link, "复制链接");
		assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		linkMenu(link, "分享链接");
		// Share starts a chooser that wraps a SEND intent carrying the link as its text.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void pageDownloadReachesTheServiceAndTheManagerScreen() throws Exception {
		// the system's part: the download service runs and binds
		org.robolectric.android.controller.ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class);
		// Binding to DownloadService is answered with the binder of a service Robolectric built,
		// so the app's download requests reach a real service instance.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new android.content.ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class), service.get().onBind(null));
		start(null);
		service.create();
		searchFromHome(host + "/more/books");
		page(true);
		String url = host + "/xiaoshuo5/upload/b05.txt";
		// The name comes from the Content-Disposition header rather than the address, so 星河剑歌.txt
		// is expected, not b05.txt.
		shadowOf(main.webView).getDownloadListener().onDownloadStart(url, "agent", "attachment; filename=\"星河剑歌.txt\"", "text/plain", 100);
		AppHost.waitUntil("the download entry", () -> new DownloadDao(main).findByUrl(url) != null);
		assertEquals("星河剑歌.txt", new DownloadDao(main).findByUrl(url).getName());
		// The transfer runs in the background, so both the entry and its finished state are waited
		// for rather than checked at once.
		AppHost.waitUntil("the finished download", () -> new DownloadDao(main).findByUrl(url).getDownloadStatus() == 1);
		assertTrue(ShadowToast.showedToast("已添加到下载列表"));

		tap(view("browser_SettingBtn"));
		(menuItem("browser_menu_download")).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(DownloadActivity.class.getName(), open.getComponent().getClassName());
		// The started intent is built into a real DownloadActivity so its list of downloaded files
		// can be read.
		DownloadActivity manager = Robolectric.buildActivity(DownloadActivity.class, open).setup().get();
		manager.findViewById(id(manager, "browser_downloaded_btn")).performClick();
		ListView list = (ListView) manager.findViewById(id(manager, "browser_download_listview"));
		assertEquals("星河剑歌.txt", ((DownloadEntity) list.getAdapter().getItem(0)).getName());
		// The downloaded file is deleted at the end of the test.
		new File(new DownloadDao(main).findByUrl(url).getDownloadPath()).delete();
	}

	@Test
	public void voiceSearchAsksToInstallTheEngineThenSearchesThePhrase() throws Exception {
		start(null);
		searchFromHome(host + "/more/voice");
		page(true);
		tap(view("browser_voiceBtn"));
		AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("下载语音识别引擎？", shadowOf(install).getMessage().toString());
		click(install, AlertDialog.BUTTON_POSITIVE);
		// With no recognizer installed, the voice button offers to install one, and the positive
		// button opens its market page.
		assertEquals("market://details?id=com.google.android.voicesearch", shadowOf(main).getNextStartedActivity().getDataString());

		// the system's part: the engine is installed and answers the recognition request
		android.content.ComponentName engine = new android.content.ComponentName("com.google.android.voicesearch", "Recognizer");
		// With an activity registered for RECOGNIZE_SPEECH, the second tap starts recognition for
		// a result with request code 1000.
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(engine);
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(engine, new android.content.IntentFilter("android.speech.action.RECOGNIZE_SPEECH"));
		prefs().putString("GeneralSearchUrl", host + "/s?wd=%s").commit();
		tap(view("browser_voiceBtn"));
		org.robolectric.shadows.ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(1000, ask.requestCode);
		Intent heard = new Intent().putStringArrayListExtra("android.speech.extra.RESULTS", new ArrayList<String>(Arrays.asList("书城", "书院")));
		// Two heard phrases give a pick list; choosing position 1 closes it and searches 书院
		// through the %s search address.
		shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, heard);
		AppHost.idle();
		ListView phrases = (ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
		assertEquals(2, phrases.getAdapter().getCount());
		phrases.performItemClick(null, 1, 1);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(host + "/s?wd=书院", loaded());
	}

	@Test
	public void linksFromOtherAppsLastPageExternalSchemesAndHttpLogin() throws Exception {
		// A VIEW intent starts the app on that link instead of home; a second one through
		// onNewIntent opens in a new tab at child 2.
		start(new Intent(Intent.ACTION_VIEW, Uri.parse(ServerConfig.host + "/more/shared")));
		assertFalse(onHome());
		assertEquals(host + "/more/shared", page(true));
		main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(host + "/more/again")));
		assertEquals(2, main.tabFlipper.getDisplayedChild());
		assertEquals(host + "/more/again", page(true));

		WebViewClient client = shadowOf(main.webView).getWebViewClient();
		// tel: and market: addresses are not loaded: shouldOverrideUrlLoading returns true and
		// starts an activity with that address as its data.
		assertTrue(client.shouldOverrideUrlLoading(main.webView, "tel:10086"));
		assertEquals("tel:10086", shadowOf(main).getNextStartedActivity().getDataString());
		assertTrue(client.shouldOverrideUrlLoading(main.webView, "market://details?id=x"));
		assertEquals("market://details?id=x", shadowOf(main).getNextStartedActivity().getDataString());

		final ArrayList<String> answers = new ArrayList<String>();
		HttpAuthHandler handler = new HttpAuthHandler() {
			public boolean useHttpAuthUsernamePassword() { return true; }
			public void proceed(String user, String password) { answers.add(user + ":" + password); }
		};
		// The first request shows a dialog with user and password fields, and the positive button
		// passes them to the handler and stores them through the proxied page; the second request
		// for the same host and realm proceeds with the stored pair and opens no new dialog.
		client.onReceivedHttpAuthRequest(main.webView, handler, "127.0.0.1", "书院");
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		LinearLayout fields = (LinearLayout) shadowOf(login).getView();
		((EditText) fields.getChildAt(0)).setText("reader");
		((EditText) fields.getChildAt(1)).setText("secret");
		click(login, AlertDialog.BUTTON_POSITIVE);
		client.onReceivedHttpAuthRequest(main.webView, handler, "127.0.0.1", "书院");
		assertSame(login, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(Arrays.asList("reader:secret", "reader:secret"), answers);

		// With restore turned on, a new activity built from the saved state and the launch intent
		// loads the last page into child 1.
		prefs().putBoolean("PREFERENCES_BROWSER_RESTORE_LAST_PAGE", true).commit();
		Bundle state = new Bundle();
		main.onSaveInstanceState(state);
		Intent launch = main.getPackageManager().getLaunchIntentForPackage(main.getPackageName());
		org.robolectric.android.controller.ActivityController<MainActivity> restored =
				Robolectric.buildActivity(MainActivity.class, launch).setup(state);
		MainActivity again = restored.get();
		assertEquals(host + "/more/again", shadowOf(again.webView).getLastLoadedUrl());
		assertEquals(1, again.tabFlipper.getDisplayedChild());

		// After leaving and returning, exactly one DownloadStatusReceiver for status_change is
		// registered for this activity, so resuming does not register a second one.
		restored.pause().stop().restart().resume(); // the user leaves and comes back
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("status_change")).stream()
				.filter(r -> r instanceof DownloadStatusReceiver && ((DownloadStatusReceiver) r).activity == again).count());
	}

	@Test
	public void textBecomesAnAddressASearchOrAWrappedAddress() throws Exception {
		start(null);
		String[][] cases = { { "127.0.0.1:18084/a", "http://127.0.0.1:18084/a" }, { "1.5", "http://1.5" },
				{ "https://127.0.0.1/b", "https://127.0.0.1/b" }, { "file:///sdcard/c.html", "file:///sdcard/c.html" },
				{ "about:blank", "about:blank" }, { "书院", String.format(com.lorvitec.utils.BrowserConfig.baiduSearchUrl, "书院") } };
		for (String[] c : cases) {
			main.loadUrlInTab(c[0], false);
			assertEquals(c[0], c[1], loaded());
		}
		// an address holding a word of the favorites list goes through the mobiliser, once
		new com.lorvitec.data.ItemDao(main).open();
		main.openOrCreateDatabase("browser_items.db", 0, null).execSQL("INSERT INTO favorites (item) VALUES ('/wap/')");
		com.lorvitec.items.ItemManager.getInstance().clearFavoritesCache();
		main.loadUrlInTab("127.0.0.1/wap/d", false);
		String wrapped = "http://www.google.com/gwt/x?u=http://127.0.0.1/wap/d";
		assertEquals(wrapped, loaded());
		main.loadUrlInTab(wrapped, false);
		assertEquals(wrapped, loaded());
		// The shared ItemManager cache is cleared again, so later tests do not see this entry.
		com.lorvitec.items.ItemManager.getInstance().clearFavoritesCache();
	}

	@Test
	public void volumeKeysScrollGoThroughHistoryZoomOrKeepTheirDefault() throws Exception {
		start(null);
		searchFromHome(host + "/more/a");
		page(true);
		type(host + "/more/b");
		page(true);
		// Going back one step leaves history on both sides: with HISTORY, volume down moves
		// forward to b and volume up back to a.
		view("browser_PreviousBtn").performClick();
		// Each mode is paired with the page calls expected for up and then down: none for DEFAULT,
		// scrolling for SCROLL, zoom out then zoom in for ZOOM, all recorded by the proxied page.
		String[][] cases = { { "DEFAULT", "[]" }, { "SCROLL", "[pageUp, pageDown]" }, { "ZOOM", "[zoomOut, zoomIn]" } };
		for (String[] c : cases) {
			prefs().putString("GeneralVolumeKeysBehaviour", c[0]).commit();
			calls.clear();
			key(KeyEvent.KEYCODE_VOLUME_UP);
			key(KeyEvent.KEYCODE_VOLUME_DOWN);
			assertEquals(c[0], c[1], calls.toString());
		}
		prefs().putString("GeneralVolumeKeysBehaviour", "HISTORY").commit();
		key(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(host + "/more/b", main.webView.getUrl());
		key(KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(host + "/more/a", main.webView.getUrl());
		assertEquals(1, main.tabFlipper.getDisplayedChild());
	}

	@Test
	public void tabSwitchModeDecidesWhetherAFlingSwitchesTabs() throws Exception {
		start(null);
		searchFromHome(host + "/more/a");
		// A second web tab is added, so children 1 and 2 both exist for the fling to move between.
		main.addWebViewTab(false, -1);
		main.loadUrlInTab(host + "/more/b", false);
		// Each case is the preference value, the mode it maps to and the child shown after a right
		// fling: an unknown value falls back to BUTTONS, and only FLING and BOTH let the fling
		// move from 2 to 1.
		String[][] cases = { { "buttons", "BUTTONS", "2" }, { "other", "BUTTONS", "2" }, { "fling", "FLING", "1" }, { "both", "BOTH", "1" } };
		for (String[] c : cases) {
			prefs().putString("GeneralSwitchTabMethod", c[0]).commit();
			// applyPreferences makes the running activity read the changed setting.
			main.applyPreferences();
			assertEquals(c[1], main.tabSwitchMode.name());
			// showNextTab runs until child 2 shows, since the previous case's fling may have left
			// child 1 showing.
			while (main.tabFlipper.getDisplayedChild() != 2) {
				main.showNextTab(false);
			}
			flingRight();
			assertEquals(c[0], Integer.parseInt(c[2]), main.tabFlipper.getDisplayedChild());
		}
	}
}
