/*
 * Drives the bookmark screens from a started browser. The first test adds a bookmark for the open
 * page, renames it through the list's long-press dialog, opens it in a new tab, picks it from the
 * combined bookmarks and history screen, and deletes it. The second saves one, finds its address
 * on the synced list and clears that list. Each step reaches the next screen through
 * BrowserSteps.next, and a screen's result goes back to its opener through result before the
 * opener's state is checked.
 */
package com.lorvitec.ui.activities;

import static com.lorvitec.ui.activities.BrowserSteps.id;
import static com.lorvitec.ui.activities.BrowserSteps.menu;
import static com.lorvitec.ui.activities.BrowserSteps.next;
import static com.lorvitec.ui.activities.BrowserSteps.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvitec.Book2.tasks.ServerConfig;
import com.lorvitec.host.AppHost;
import com.lorvitec.host.AppTestRunner;
import com.lorvitec.providers.BookmarkProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Bookmarks added, edited, listed, opened in the current or a new tab, deleted; the synced list. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // one sandbox with StartAppTest, where the stand-ins run
public class BookmarksTest {

	/**
	 * One bookmark goes through its whole life here, so every row count asserted is 1 or 0 and
	 * each long press acts on row 0.
	 */
	@Test
	public void addsEditsOpensAndDeletesABookmark() throws Exception {
		MainActivity main = BrowserSteps.startOnPage("/pages/one.html");
		// The add screen fills its address field from the current page, so the expected value is
		// the server host plus the path the browser started on.
		String page = ServerConfig.host + "/pages/one.html";

		menu(main, "browser_menu_bmadd");
		EditBookmarkActivity add = next(main, EditBookmarkActivity.class);
		assertEquals(page, ((EditText) add.findViewById(id(add, "browser_EditBookmarkUrl"))).getText().toString());
		((EditText) add.findViewById(id(add, "browser_EditBookmarkTitle"))).setText("第一页");
		// Save stores the typed title, and the list opened next must then hold exactly this one
		// row.
		add.findViewById(id(add, "browser_EditBookmarkSave")).performClick();

		menu(main, "browser_menu_bookmark");
		BookmarksListActivity list = next(main, BookmarksListActivity.class);
		ListView rows = (ListView) list.findViewById(id(list, "browser_BookmarksList"));
		assertEquals(1, rows.getAdapter().getCount());

		// long press: edit it
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, rows.getAdapter().getItemId(0));
		// In the long-press dialog, position 1 leads to the edit screen; position 0, used further
		// down, opens the bookmark in a new tab.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		EditBookmarkActivity edit = next(list, EditBookmarkActivity.class);
		((EditText) edit.findViewById(id(edit, "browser_EditBookmarkTitle"))).setText("改过的");
		edit.findViewById(id(edit, "browser_EditBookmarkSave")).performClick();
		// The edit screen's result is handed back to the list before the list's rows are checked
		// again for the new title.
		result(list, edit);
		assertEquals(1, rows.getAdapter().getCount());
		assertTrue(AppHost.texts(rows).toString(), AppHost.texts(rows).contains("改过的"));

		// long press: open it in a new tab
		int tabs = main.tabFlipper.getChildCount();
		// The tab count is read before opening, so the later checks can expect exactly one more
		// tab.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, rows.getAdapter().getItemId(0));
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		// Choosing to open finishes the list, and its result has to reach main before main shows
		// the new tab loading the page.
		assertTrue(list.isFinishing());
		result(main, list);
		assertEquals(tabs + 1, main.tabFlipper.getChildCount());
		assertEquals(page, shadowOf(main.webView).getLastLoadedUrl());
		BrowserSteps.pageLoaded(main); // a visit keeps the bookmark's edited title

		// the bookmarks and history screen hands a tapped bookmark on
		main.findViewById(id(main, "browser_bookmarkBtn")).performClick();
		BookmarksHistoryActivity both = next(main, BookmarksHistoryActivity.class);
		both.findViewById(id(both, "browser_BookmarksTabBtn")).performClick();
		// The bookmarks tab of the combined screen starts its own list activity, so the rows are
		// looked up again in that new list.
		list = next(both, BookmarksListActivity.class);
		rows = (ListView) list.findViewById(id(list, "browser_BookmarksList"));
		assertTrue(AppHost.texts(rows).toString(), AppHost.texts(rows).contains("改过的"));
		// A plain tap, unlike the long press, ends the list with the bookmark as its result; the
		// combined screen then finishes with the address under EXTRA_ID_URL.
		rows.performItemClick(null, 0, rows.getAdapter().getItemId(0));
		result(both, list);
		assertTrue(both.isFinishing());
		assertEquals(page, shadowOf(both).getResultIntent().getStringExtra("EXTRA_ID_URL"));
		result(main, both);
		// Passing the tapped bookmark back to main leaves the tab count at tabs + 1, the same as
		// after the new-tab step.
		assertEquals(tabs + 1, main.tabFlipper.getChildCount());

		// delete it: the dialog lists the bookmarks, the picked row goes
		menu(main, "browser_menu_bookmark");
		list = next(main, BookmarksListActivity.class);
		rows = (ListView) list.findViewById(id(list, "browser_BookmarksList"));
		// The delete button opens a dialog listing the bookmarks; picking position 0, the only
		// one, empties the adapter of the rows already on screen.
		list.findViewById(id(list, "browser_BookmarksDeleteBtn")).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		assertEquals(0, rows.getAdapter().getCount());
	}

	/**
	 * A bookmark is saved first, so the synced list has a row whose text includes the page's
	 * address.
	 */
	@Test
	public void theSyncedBookmarksListShowsAndClearsThem() throws Exception {
		MainActivity main = BrowserSteps.startOnPage("/pages/kept.html");
		menu(main, "browser_menu_bmadd");
		// The save button's id is resolved with main's resources; this works because both
		// activities belong to the same package.
		next(main, EditBookmarkActivity.class).findViewById(id(main, "browser_EditBookmarkSave")).performClick();

		main.findViewById(id(main, "browser_bookmarkBtn")).performClick();
		BookmarksHistoryActivity both = next(main, BookmarksHistoryActivity.class);
		both.findViewById(id(both, "browser_WeaveTabBtn")).performClick();
		WeaveBookmarksListActivity weave = next(both, WeaveBookmarksListActivity.class);
		ListView rows = (ListView) weave.findViewById(id(weave, "browser_WeaveBookmarksList"));
		assertTrue(AppHost.texts(rows).contains(ServerConfig.host + "/pages/kept.html"));

		weave.findViewById(id(weave, "browser_WeaveBookmarksClearBtn")).performClick();
		// The positive button confirms the clear; the adapter empties later, so the test waits for
		// it instead of checking at once.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.waitUntil("the bookmarks cleared", () -> rows.getAdapter().getCount() == 0);
		// The clear also reaches the store itself: the provider returns no bookmark rows, not only
		// an empty list on screen.
		Cursor left = BookmarkProvider.getBookmarks(main.getContentResolver());
		assertEquals(0, left.getCount());
		left.close();
	}
}
