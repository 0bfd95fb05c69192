/*
 * Plays one history round in a single session. A page opened from a link is loaded. The menu then
 * opens the history list, where the only row is starred into a bookmark, tapped back into the
 * browser and finally cleared. Activities move forward through BrowserSteps.next and back through
 * result. Each list is therefore read only after next has built its activity, and main loads the
 * tapped entry only once result hands it the list's answer.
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
import android.widget.ListView;

import com.lorvitec.Book2.tasks.ServerConfig;
import com.lorvitec.host.AppHost;
import com.lorvitec.host.AppTestRunner;
import com.lorvitec.providers.BookmarkProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Finished pages go into the history, which opens, stars and clears its entries. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // one sandbox with StartAppTest, where the stand-ins run
public class HistoryTest {

	@Test
	public void recordsListsStarsOpensAndClearsTheHistory() throws Exception {
		MainActivity main = BrowserSteps.startOnPage("/pages/seen.html");
		String page = ServerConfig.host + "/pages/seen.html";
		// Plays the start and finish of the load; the history list below then has its one row to
		// count.
		BrowserSteps.pageLoaded(main);

		menu(main, "browser_menu_history");
		HistoryListActivity history = next(main, HistoryListActivity.class);
		ListView rows = (ListView) history.findViewById(id(history, "browser_HistoryList"));
		// Exactly one row: the single finished page; any other recorded load would raise this
		// count.
		assertEquals(1, rows.getAdapter().getCount());
		assertTrue(AppHost.texts(rows).contains(page));

		// the star makes the page a bookmark
		rows.getChildAt(0).findViewById(id(history, "browser_HistoryRowBookmark")).performClick();
		assertEquals("已加入书签", ShadowToast.getTextOfLatestToast());
		Cursor bookmarks = BookmarkProvider.getBookmarks(main.getContentResolver());
		assertEquals(1, bookmarks.getCount());
		bookmarks.close();

		// a tapped entry opens in the current tab
		rows.performItemClick(rows.getChildAt(0), 0, rows.getAdapter().getItemId(0));
		// The tap finishes the history list itself; the address it picked reaches main only
		// through the result handed over next.
		assertTrue(history.isFinishing());
		result(main, history);
		assertEquals(page, shadowOf(main.webView).getLastLoadedUrl());
		// Finishes the reopened page too; the next list still counts 1, so a second visit to the
		// same address adds no row.
		BrowserSteps.pageLoaded(main);

		// clearing empties the list and every tab's history; the bookmark stays
		menu(main, "browser_menu_history");
		HistoryListActivity cleared = next(main, HistoryListActivity.class);
		ListView left = (ListView) cleared.findViewById(id(cleared, "browser_HistoryList"));
		assertEquals(1, left.getAdapter().getCount());
		cleared.findViewById(id(cleared, "browser_HistoryClearBtn")).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The count is polled rather than asserted at once, since the emptied list may show only
		// after the clear has run.
		AppHost.waitUntil("the history cleared", () -> left.getAdapter().getCount() == 0);
		assertTrue(shadowOf(main.webView).wasClearHistoryCalled());
		bookmarks = BookmarkProvider.getBookmarks(main.getContentResolver());
		assertEquals(1, bookmarks.getCount());
		bookmarks.close();
	}
}
