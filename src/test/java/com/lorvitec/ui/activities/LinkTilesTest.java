package com.lorvitec.ui.activities;

import static com.lorvitec.ui.activities.BrowserSteps.id;
import static com.lorvitec.ui.activities.BrowserSteps.next;
import static com.lorvitec.ui.activities.BrowserSteps.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorvitec.Book2.tasks.ServerConfig;
import com.lorvitec.host.AppHost;
import com.lorvitec.host.AppTestRunner;
import com.lorvitec.ui.view.AdapterLinearLayout;
import com.lorvitec.utils.BrowserConfig;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The home page's link tiles, the website directory they are added from, and their return at the next start. */
@RunWith(AppTestRunner.class)
public class LinkTilesTest {

	@Test
	public void tilesComeFromTheDirectoryOpenTheirSitesAndComeBack() throws Exception {
		MainActivity main = (MainActivity) AppHost.start();
		AdapterLinearLayout tiles = tiles(main.homePage.getRootView());
		assertEquals("[添加]", AppHost.texts(tiles).toString());
		// the directory's server unreachable at first use: nothing to open, a toast says so
		String listUrl = BrowserConfig.linkListUrl;
		try (ServerSocket closed = new ServerSocket(0)) {
			BrowserConfig.linkListUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + closed.getLocalPort() + "/";
		}
		try {
			tiles.getChildAt(0).performClick();
			AppHost.waitUntil("the failed fetch", () -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			BrowserConfig.linkListUrl = listUrl;
		}
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		for (String icon : new String[] { "news", "weather" }) {
			// the icons come from the server; a copy kept from an earlier run would be shown as it is
			new File(BrowserConfig.linkIconsDir, "browser_bg_" + icon + ".png").delete();
		}

		// the add tile opens the directory with the server's list: add one site of the first category
		WebsiteActivity directory = openDirectory(main, tiles);
		assertEquals(7, ((ListView) directory.findViewById(id(directory, "listViewClass"))).getAdapter().getCount());
		ListView sites = (ListView) directory.findViewById(id(directory, "listViewWeb"));
		assertEquals("[新闻速递, 天气预报]", AppHost.texts(sites).toString());
		sites.getChildAt(0).performClick();
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		result(main, directory);
		assertEquals("[新闻速递, 添加]", AppHost.texts(tiles).toString());
		AppHost.waitUntil("the tile's icon from the server",
				() -> ((ImageView) tiles.getChildAt(0).findViewById(id(main, "browser_ivIcon"))).getDrawable() instanceof BitmapDrawable);

		// add all: the rest of the category
		directory = openDirectory(main, tiles);
		View addAll = directory.findViewById(id(directory, "rlButAddAll"));
		addAll.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
		addAll.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
		result(main, directory);
		assertEquals("[新闻速递, 天气预报, 添加]", AppHost.texts(tiles).toString());

		// a tile opens its site
		tiles.getChildAt(1).performClick();
		AppHost.idle();
		assertEquals(ServerConfig.host + "/sites/weather/", shadowOf(main.webView).getLastLoadedUrl());

		// the next start shows the saved tiles
		MainActivity again = (MainActivity) AppHost.start();
		assertEquals("[新闻速递, 天气预报, 添加]", AppHost.texts(tiles(again.homePage.getRootView())).toString());

		// an icon the server can't be reached for: the tiles are not built again and again
		new File(BrowserConfig.linkIconsDir, "browser_bg_weather.png").delete();
		String iconsUrl = BrowserConfig.linkIconsUrl;
		try (ServerSocket closed = new ServerSocket(0)) {
			BrowserConfig.linkIconsUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + closed.getLocalPort();
		}
		try {
			AdapterLinearLayout shown = tiles(((MainActivity) AppHost.start()).homePage.getRootView());
			View weather = shown.getChildAt(1);
			long until = System.currentTimeMillis() + 1000;
			AppHost.waitUntil("the failed icon", () -> System.currentTimeMillis() > until);
			assertSame(weather, shown.getChildAt(1));
		} finally {
			BrowserConfig.linkIconsUrl = iconsUrl;
		}
	}

	private static WebsiteActivity openDirectory(MainActivity main, AdapterLinearLayout tiles) {
		tiles.getChildAt(tiles.getChildCount() - 1).performClick();
		AppHost.waitUntil("the directory's list", () -> shadowOf(main).peekNextStartedActivity() != null);
		return next(main, WebsiteActivity.class);
	}

	private static AdapterLinearLayout tiles(View view) {
		if (view instanceof AdapterLinearLayout) {
			return (AdapterLinearLayout) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				AdapterLinearLayout found = tiles(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
