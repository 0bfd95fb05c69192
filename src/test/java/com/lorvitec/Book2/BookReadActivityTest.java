/*
 * Drives the book reader through Robolectric. Each test starts the app with AppHost and opens a
 * book by tapping its shelf cell. It then builds BookReadActivity from the intent the shelf
 * started and checks the "page/total" progress text after each tap. The first test covers paging,
 * a bookmark jump, the daily read limit, and a place and bookmark that survive a second start. The
 * second test registers a hand-written 20-page file as a finished trial download, then checks the
 * trial stop, a refused payment and a paid unlock. The static helpers at the end are also used by
 * InActivityTest.
 */
package com.lorvitec.Book2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bx.pay.a_2;
import com.lorvitec.Book2.adapter.BookListAdapter;
import com.lorvitec.Book2.dialog.BookmarkDialog;
import com.lorvitec.Book2.tasks.ServerConfig;
import com.lorvitec.download.DownloadDao;
import com.lorvitec.download.DownloadEntity;
import com.lorvitec.host.AppHost;
import com.lorvitec.host.AppTestRunner;
import com.lorvitec.ui.activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BookCatalogService;

/** Reading a shelf book page by page, its bookmarks and kept place, the read limit, a trial's stop and unlock. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // one sandbox with StartAppTest, where the stand-ins run
public class BookReadActivityTest {

	@Test
	public void readsABundledBookWithBookmarksAndKeepsItsPlace() throws Exception {
		MainActivity main = (MainActivity) AppHost.start();
		BookReadActivity reader = openFromShelf(main, "localbook1_");
		// The bundled book opens on page one of its seven pages.
		assertEquals("1/7", progress(reader));
		assertTrue(text(reader, "bookbrowser_read_text").startsWith("The Paper Garden"));
		// Next to page 2, mark it, then next to page 3, so the single bookmark points at page 2.
		click(reader, "bookbrowser_read_next");
		click(reader, "bookbrowser_read_addmark");
		click(reader, "bookbrowser_read_next");
		assertEquals("3/7", progress(reader));

		click(reader, "bookbrowser_read_marks");
		BookmarkDialog marks = (BookmarkDialog) ShadowDialog.getLatestDialog();
		ListView list = (ListView) marks.findViewById(id(reader, "bookbrowser_markid"));
		assertEquals(1, list.getAdapter().getCount());
		// Tapping the only bookmark row jumps back to its page, 3/7 becoming 2/7.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		AppHost.idle();
		assertEquals("2/7", progress(reader));

		// the first day's share (PERCENT_PER_TIME) is read: the read limit stops the fourth page
		click(reader, "bookbrowser_read_next");
		// From page 2 the first tap reaches page 3 and this second tap is refused, so progress
		// stays 3/7 and the limit toast shows.
		click(reader, "bookbrowser_read_next");
		assertEquals("3/7", progress(reader));
		assertEquals("今日阅读已达上限，请明天再来", ShadowToast.getTextOfLatestToast());
		reader.finish();

		// a new start rebuilds the shelf's table; the book opens where it was left, with its bookmark
		main = (MainActivity) AppHost.start();
		reader = openFromShelf(main, "localbook1_");
		assertEquals("3/7", progress(reader));
		click(reader, "bookbrowser_read_marks");
		assertEquals(1, ((ListView) ShadowDialog.getLatestDialog().findViewById(id(reader, "bookbrowser_markid"))).getAdapter().getCount());
	}

	@Test
	public void aTrialBookStopsAtItsFreeShareUntilItIsPaidFor() throws Exception {
		MainActivity main = (MainActivity) AppHost.start();
		BookListLayout shelf = main.getHomePage().getBookShelfView();
		AppHost.waitUntil("the bundled books", () -> position(shelf, "localbook0_") >= 0);
		String dir = new File((String) ((HashMap) shelf.books.get(position(shelf, "localbook0_"))).get("path")).getParent();
		File book = new File(dir, "t01.png_路人_试读书.cod");
		StringBuilder text = new StringBuilder();
		// The loop appends until there are at least 20 pages of characters, then setLength trims
		// to exactly 20 × PAGE_SIZE so the reader counts 20 pages, as the "2/20" below expects.
		while (text.length() < 20 * BookReadActivity.PAGE_SIZE) {
			text.append("试读书的正文。");
		}
		text.setLength(20 * BookReadActivity.PAGE_SIZE);
		FileOutputStream out = new FileOutputStream(book);
		out.write(text.toString().getBytes("UTF-8"));
		out.close();
		try {
			// a finished trial download: 1 yuan, a tenth free (2 of its 20 pages)
			DownloadEntity record = new DownloadEntity();
			String url = ServerConfig.host + ServerConfig.uploadUrl + "t01.txt";
			record.setUrl(url);
			record.setName("试读书");
			// Status 1 is a finished download, cost 1 and detail 1 mark the paid trial (detail
			// drops to 0 once paid), and freePage 0.1 of 20 pages leaves 2 free.
			record.setDownloadStatus(1);
			record.setDownloadCost(1);
			record.setDownloadDetail(1);
			record.setFreePage(0.1);
			record.setDownloadPath(book.getPath());
			DownloadDao downloads = new DownloadDao(main);
			downloads.insertDownload(record);
			((BookListAdapter) ((GridView) main.findViewById(id(main, "bookbrowser_bookshelf_grid"))).getAdapter()).loadTasks();
			main.refreshHomePage();

			BookReadActivity reader = openFromShelf(main, "t01.png_");
			click(reader, "bookbrowser_read_next");
			// Page 2 is the last free page: 0.1 × 20 = 2.
			assertEquals("2/20", progress(reader));
			// Asking for page 3 shows the "试读结束" question instead of turning the page.
			click(reader, "bookbrowser_read_next");
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("试读结束", shadowOf(ask).getTitle().toString());
			ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			AppHost.idle();
			// With payment refused the reader stays on 2/20 and the record keeps its trial detail
			// of 1.
			assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
			assertEquals("2/20", progress(reader));
			assertEquals(1, downloads.findByUrl(url).getDownloadDetail());

			a_2.answerSuccess(true);
			Thread.sleep(300); // PayUtils refuses a second payment within 300 ms
			click(reader, "bookbrowser_read_next");
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			AppHost.idle();
			// After a successful payment the same question lets the page turn to 3/20 and clears
			// the trial detail to 0.
			assertEquals("3/20", progress(reader));
			assertEquals(0, downloads.findByUrl(url).getDownloadDetail());
			// The purchase record arrives asynchronously, so it is polled for by book id rather
			// than checked at once.
			AppHost.waitUntil("the purchase record", () -> BookCatalogService.getPurchases().stream()
					.anyMatch(p -> "/upload/t01.png".equals(p.getBookId())));
		} finally {
			// Resets the payment answer to refused and removes the file, so later tests in the
			// shared sandbox start from the same state.
			a_2.answerSuccess(false);
			book.delete();
		}
	}

	/** Taps the shelf item whose path holds pathPart and starts the reader with the intent the shelf sends. */
	static BookReadActivity openFromShelf(Activity main, String pathPart) {
		BookListLayout shelf = ((MainActivity) main).getHomePage().getBookShelfView();
		// The shelf fills in the background, so the test waits until a path containing pathPart is
		// listed.
		AppHost.waitUntil("the book on the shelf", () -> position(shelf, pathPart) >= 0);
		GridView grid = (GridView) main.findViewById(id(main, "bookbrowser_bookshelf_grid"));
		int position = position(shelf, pathPart);
		// getView with a null convertView builds a fresh cell for the position, so the click works
		// whether or not that cell is laid out on screen.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		Intent[] started = new Intent[1];
		// getNextStartedActivity removes the intent from the queue, so the one-element array keeps
		// the intent the lambda consumed.
		AppHost.waitUntil("the reader's intent", () -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
		// Resolving through the package manager checks that the intent really targets
		// BookReadActivity and not just any activity.
		assertEquals(BookReadActivity.class.getName(), main.getPackageManager().resolveActivity(started[0], 0).activityInfo.name);
		return Robolectric.buildActivity(BookReadActivity.class, started[0]).setup().get();
	}

	/**
	 * Substring match on the item's "path"; returns the first matching index, or -1 while no item
	 * matches.
	 */
	static int position(BookListLayout shelf, String pathPart) {
		for (int i = 0; i < shelf.books.size(); i++) {
			if (((String) ((HashMap) shelf.books.get(i)).get("path")).contains(pathPart)) {
				return i;
			}
		}
		return -1;
	}

	static String progress(Activity reader) {
		return text(reader, "bookbrowser_read_progress");
	}

	static String text(Activity activity, String name) {
		return ((TextView) activity.findViewById(id(activity, name))).getText().toString();
	}

	/**
	 * Idles the main looper after the click so posted UI work has run before the caller asserts.
	 */
	static void click(Activity activity, String name) {
		activity.findViewById(id(activity, name)).performClick();
		AppHost.idle();
	}

	/**
	 * Looks the id up by name at run time; getIdentifier gives 0 for an unknown name, and
	 * findViewById then returns null.
	 */
	static int id(Activity activity, String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}
}
