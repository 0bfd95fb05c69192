/*
 * Writes files under external storage, starts the app, and opens the import screen from the
 * shelf's import button. It then drives the file list by row taps and reads row texts back from
 * InActivity.itemMaps. Row 0 is always the "返回根目录" entry. The first test imports one chosen .txt
 * file and follows it onto the shelf and into the reader. The second checks that a file already
 * imported cannot be chosen again and that the database holds each file once. Resource ids, shelf
 * positions and reader opening reuse BookReadActivityTest's static helpers.
 */
package com.lorvitec.Book2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorvitec.database.DbHelper;
import com.lorvitec.host.AppHost;
import com.lorvitec.host.AppTestRunner;
import com.lorvitec.ui.activities.MainActivity;
import com.lorvitec.utils.BrowserState;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Importing txt books from the card onto the shelf, and a file already on the shelf. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // one sandbox with StartAppTest, where the stand-ins run
public class InActivityTest {

	@Test
	public void importsAChosenTxtFileOntoTheShelfWhereItOpensInTheReader() throws Exception {
		// Only the folder appears at the root beside the back row, so itemMaps has two rows and
		// notes.md is not listed.
		File book = write("novels/雨夜.txt", "雨夜\n\n那一夜的雨下得很大。");
		write("novels/晴天.txt", "晴天");
		write("notes.md", "不是书");
		MainActivity main = (MainActivity) AppHost.start();
		InActivity in = openImport(main);
		assertEquals("返回根目录", row(in, 0, "imName"));
		assertEquals(2, in.itemMaps.size());
		tap(in, 1); // the folder novels
		// Inside the folder, 晴天.txt is row 1 and 雨夜.txt row 2, the row tapped next.
		assertEquals("晴天.txt", row(in, 1, "imName"));
		tap(in, 2);
		// Choosing one file shows the action dialog and puts the count 1 on the import button.
		assertTrue(in.actionDialog.isShowing());
		assertEquals("确认导入(1)", in.importButton.getText().toString());
		in.importButton.performClick();
		// The import finishes off the main thread, so the success toast is polled.
		AppHost.waitUntil("the import", () -> "导入成功".equals(ShadowToast.getTextOfLatestToast()));
		// The imported file's row now reports that it is on the shelf.
		assertEquals("已在书架", row(in, 2, "imInfo"));

		// on the shelf with the placeholder cover
		BookListLayout shelf = main.getHomePage().getBookShelfView();
		// The full file path serves as the substring that position looks for.
		AppHost.waitUntil("the book on the shelf", () -> BookReadActivityTest.position(shelf, book.getPath()) >= 0);
		GridView grid = (GridView) main.findViewById(BookReadActivityTest.id(main, "bookbrowser_bookshelf_grid"));
		ImageView cover = (ImageView) grid.getAdapter().getView(BookReadActivityTest.position(shelf, book.getPath()), null, grid)
				.findViewById(BookReadActivityTest.id(main, "bookbrowser_ItemImage"));
		// The placeholder cover is loaded asynchronously, so the test waits for a BitmapDrawable.
		AppHost.waitUntil("its cover", () -> cover.getDrawable() instanceof BitmapDrawable);
		BookReadActivity reader = BookReadActivityTest.openFromShelf(main, book.getPath());
		// A file this short is shown whole on the first page, blank line included.
		assertEquals("雨夜\n\n那一夜的雨下得很大。", BookReadActivityTest.text(reader, "bookbrowser_read_text"));
	}

	@Test
	public void aFileAlreadyOnTheShelfCannotBeImportedAgain() throws Exception {
		File first = write("a.txt", "甲");
		File second = write("b.txt", "乙");
		MainActivity main = (MainActivity) AppHost.start();
		InActivity in = openImport(main);
		// At the root, row 1 is a.txt and b.txt is row 2.
		tap(in, 1);
		in.importButton.performClick();
		AppHost.waitUntil("the import", () -> "导入成功".equals(ShadowToast.getTextOfLatestToast()));

		tap(in, 1); // already on the shelf: not chosen
		assertTrue(in.selectedMap.isEmpty());
		assertFalse(in.actionDialog.isShowing());
		in.selectAllButton.performClick(); // chooses only the other file
		assertEquals("确认导入(1)", in.importButton.getText().toString());
		assertTrue(in.selectedMap.containsKey(second.getPath()));
		in.importButton.performClick();
		// The second import is detected through b.txt's row info rather than the toast, which
		// already reads "导入成功".
		AppHost.waitUntil("the second import", () -> "已在书架".equals(row(in, 2, "imInfo")));

		// Opens the app database directly and lists the imported books (type 3) sorted by path;
		// two rows mean no file was stored twice.
		Cursor rows = new DbHelper(main, BrowserState.databaseName, null, 3).getReadableDatabase()
				.rawQuery("select path from localbook where type=3 order by path", null);
		assertEquals(2, rows.getCount());
		rows.moveToFirst();
		// a.txt sorts first by path.
		assertEquals(first.getPath(), rows.getString(0));
		rows.close();
	}

	private static InActivity openImport(MainActivity main) {
		main.findViewById(BookReadActivityTest.id(main, "bookbrowser_bookshelf_import")).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		InActivity in = Robolectric.buildActivity(InActivity.class, intent).setup().get();
		// The card scan shows a progress dialog; itemMaps is only read after it hides.
		AppHost.waitUntil("the scan of the card", () -> !in.progressDialog.isShowing());
		return in;
	}

	private static File write(String name, String text) throws Exception {
		// Paths are relative to the external storage root, whose parent folders are created first.
		File file = new File(Environment.getExternalStorageDirectory(), name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return file;
	}

	private static void tap(InActivity in, int row) {
		ListView list = (ListView) in.findViewById(BookReadActivityTest.id(in, "bookbrowser_import_list"));
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		AppHost.idle();
	}

	/**
	 * Each row map holds the row's texts under keys such as imName and imInfo.
	 */
	private static String row(InActivity in, int row, String key) {
		return (String) ((Map) in.itemMaps.get(row)).get(key);
	}
}
