/*
 * Drives the settings screen reached from the browser menu. It checks that a preference change
 * reaches the open MainActivity at once and that the ad-block white list decides whether a page
 * gets the blocker's script. It also checks that the skin chooser recolours the main view and
 * bars, and that the bookmark storage choice moves bookmarks and history between the platform
 * browser and the app. pick clicks a preference by its title, listed opens a list from the menu
 * and collects its http addresses, open types an address and plays its load, and color reads a
 * shape drawable's fill. Activities move forward with next and back with result, so each lookup
 * follows the step that built its activity.
 */
package com.lorvitec.ui.activities;

import static com.lorvitec.ui.activities.BrowserSteps.id;
import static com.lorvitec.ui.activities.BrowserSteps.menu;
import static com.lorvitec.ui.activities.BrowserSteps.next;
import static com.lorvitec.ui.activities.BrowserSteps.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.preference.Preference;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvitec.Book2.tasks.ServerConfig;
import com.lorvitec.host.AppHost;
import com.lorvitec.host.AppTestRunner;
import com.lorvitec.ui.activities.preferences.PreferencesActivity;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings, the ad-block white list and About; skins. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // one sandbox with StartAppTest, where the stand-ins run
public class SettingsTest {

	@Test
	public void settingsReachTheOpenTabsAndTheWhiteListKeepsAds() throws Exception {
		MainActivity main = BrowserSteps.startOnPage("/pages/plain.html");
		menu(main, "browser_menu_setting");
		PreferencesActivity settings = next(main, PreferencesActivity.class);

		// the tab switch method: the open tabs follow at once
		pick(settings, "切换标签页方式");
		// Position 1, the second choice of the dialog's list, is the one the next line expects to
		// be FLING.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		AppHost.idle();
		// Read straight from main with no result step: the change reaches the already open
		// activity.
		assertEquals(TabSwitchMode.FLING, main.tabSwitchMode);

		// the white list, saved through the database
		pick(settings, "广告过滤白名单");
		AdBlockerWhiteListActivity white = next(settings, AdBlockerWhiteListActivity.class);
		((EditText) white.findViewById(id(white, "browser_WhiteListText"))).setText("/pages/white\n");
		white.findViewById(id(white, "browser_WhiteListSave")).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// about opens and a tap closes it
		pick(settings, "关于");
		AboutActivity about = next(settings, AboutActivity.class);
		about.findViewById(id(about, "browser_AboutLayout")).performClick();
		// A tap anywhere on the layout finishes About.
		assertTrue(about.isFinishing());

		// a page whose address holds a white-listed word keeps its ads, any other loses them
		open(main, "/pages/white.html");
		// No script was loaded after the page, so the white-listed address stays the last load.
		// pageLoaded otherwise leaves the blocker's javascript: load last.
		assertEquals(ServerConfig.host + "/pages/white.html", shadowOf(main.webView).getLastLoadedUrl());
		open(main, "/pages/WHITE.html");
		// The upper-case address does not match the entry "white", so here the blocker's script
		// does run.
		assertTrue(shadowOf(main.webView).getLastLoadedUrl().startsWith("javascript:"));
	}

	@Test
	public void theSkinChooserMarksTheSkinInUseAndAppliesThePickedOne() throws Exception {
		MainActivity main = BrowserSteps.startOnPage("/pages/plain.html");
		menu(main, "browser_menu_skin");
		ChangeSkinActivity chooser = next(main, ChangeSkinActivity.class);
		ListView skins = (ListView) chooser.findViewById(id(chooser, "browser_SkinList"));
		assertEquals("[默认, 黄色]", AppHost.texts(skins).toString());
		// The marker of the skin in use is VISIBLE; the other row's marker is INVISIBLE, not GONE.
		assertEquals(View.VISIBLE, skins.getChildAt(0).findViewById(id(chooser, "browser_SkinUse")).getVisibility());
		assertEquals(View.INVISIBLE, skins.getChildAt(1).findViewById(id(chooser, "browser_SkinUse")).getVisibility());

		// Picks the yellow skin at position 1. Main repaints only after result hands it the
		// chooser's answer.
		skins.performItemClick(skins.getChildAt(1), 1, 1);
		result(main, chooser);
		assertEquals(color(main, "browser_bg_mainpage_yellow"), color(main.findViewById(id(main, "browser_bg_main")).getBackground()));
		assertEquals(color(main, "browser_tb_background_topbar_other"), color(main.findViewById(id(main, "browser_BarLayout")).getBackground()));
		assertEquals(color(main, "browser_tb_background_bottom_other"), color(main.findViewById(id(main, "browser_BottomBarLayout")).getBackground()));
	}

	@Test
	public void bookmarksStorageOnThePlatformBrowserKeepsBookmarksAndHistoryThere() throws Exception {
		MainActivity main = BrowserSteps.startOnPage("/pages/plain.html");
		// page is the one open from the start; own is an address typed into the bookmark editor
		// later.
		String page = ServerConfig.host + "/pages/plain.html", own = ServerConfig.host + "/pages/one.html";

		// on 系统浏览器书签 a bookmark and a visit go to the platform browser's bookmarks, and are listed
		menu(main, "browser_menu_setting");
		PreferencesActivity settings = next(main, PreferencesActivity.class);
		pick(settings, "书签存储");
		// Position 0 is 系统浏览器书签, as the comment above names it.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		menu(main, "browser_menu_bmadd");
		// The editor is saved unchanged, so the bookmark is the current page. The id is looked up
		// through main, which shares the app's package.
		next(main, EditBookmarkActivity.class).findViewById(id(main, "browser_EditBookmarkSave")).performClick();
		// The played load is the visit that the history list below must show.
		BrowserSteps.pageLoaded(main);
		// listed returns a sorted set, so "[page]" means exactly one distinct http address.
		assertEquals("[" + page + "]", listed(main, "browser_menu_bookmark", BookmarksListActivity.class, "browser_BookmarksList").toString());
		assertEquals("[" + page + "]", listed(main, "browser_menu_history", HistoryListActivity.class, "browser_HistoryList").toString());

		// back on 内置书签 the app's own lists show again: a bookmark saved there, neither of the above
		pick(settings, "书签存储");
		// Position 1 switches back to 内置书签.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		menu(main, "browser_menu_bmadd");
		EditBookmarkActivity add = next(main, EditBookmarkActivity.class);
		((EditText) add.findViewById(id(add, "browser_EditBookmarkUrl"))).setText(own);
		add.findViewById(id(add, "browser_EditBookmarkSave")).performClick();
		assertEquals("[" + own + "]", listed(main, "browser_menu_bookmark", BookmarksListActivity.class, "browser_BookmarksList").toString());
		// Empty: the earlier visit went to the platform browser, not to the app's own history.
		assertEquals("[]", listed(main, "browser_menu_history", HistoryListActivity.class, "browser_HistoryList").toString());
	}

	/** The page addresses shown in the list that the menu item opens. */
	private static Set<String> listed(MainActivity main, String item, Class<? extends Activity> cls, String list) {
		menu(main, item);
		Activity shown = next(main, cls);
		// The TreeSet sorts the addresses and counts an address shown twice in a row only once.
		Set<String> urls = new TreeSet<String>();
		for (String text : AppHost.texts(shown.findViewById(id(shown, list)))) {
			// Only texts starting with http are kept, so titles and labels in the rows drop out.
			if (text.startsWith("http")) {
				urls.add(text);
			}
		}
		return urls;
	}

	/** Clicks the settings entry of that title. */
	private static void pick(PreferencesActivity settings, String title) {
		ListView list = settings.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// getTitle gives a CharSequence, so it is turned into a String before comparing; a
			// missing title becomes "null".
			if (item instanceof Preference && title.equals(String.valueOf(((Preference) item).getTitle()))) {
				// The position doubles as the item id.
				list.performItemClick(null, i, i);
				AppHost.idle();
				return;
			}
		}
		// Fails the test when no preference has that title, for example after its string is
		// renamed.
		throw new AssertionError("no setting " + title);
	}

	/** Types the page's address into the address field, sends it and plays its load. */
	private static void open(MainActivity main, String path) {
		main.urlText.setText(ServerConfig.host + path);
		// Both halves of an Enter press are sent, as a real key would produce.
		main.urlText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		main.urlText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		BrowserSteps.pageLoaded(main);
	}

	private static int color(MainActivity main, String drawable) {
		// Resolves the drawable resource by its name in main's package, then reads its colour.
		return color(main.getDrawable(main.getResources().getIdentifier(drawable, "drawable", main.getPackageName())));
	}

	private static int color(Drawable drawable) {
		// Expects a GradientDrawable; any other background throws ClassCastException and fails the
		// test. Its fill comes back as a ColorStateList, whose default colour is compared.
		return ((GradientDrawable) drawable).getColor().getDefaultColor();
	}
}
