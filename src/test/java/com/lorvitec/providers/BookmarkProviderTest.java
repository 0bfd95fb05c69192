package com.lorvitec.providers;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.database.Cursor;

import com.lorvitec.host.AppTestRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

/** The bookmark store's rules: a page is a bookmark, in the history, or both, and the queries keep them apart. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // one sandbox with StartAppTest, where the stand-ins run
public class BookmarkProviderTest {

	@Test
	public void bookmarksHistoryAndSuggestionsKeepTheirRows() throws Exception {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		BookmarkProvider.updateHistory(cr, "Seen", "http://a.test/seen");
		Thread.sleep(2);
		BookmarkProvider.updateHistory(cr, "Both", "http://a.test/both");
		BookmarkProvider.updateHistory(cr, "Both", "http://a.test/both");
		BookmarkProvider.setAsBookmark(cr, -1L, "Both marked", "http://a.test/both");
		BookmarkProvider.setAsBookmark(cr, -1L, "Only marked", "http://b.test/only");

		assertEquals("[Both marked, Only marked]", titles(BookmarkProvider.getBookmarks(cr)));
		assertEquals("[Both marked, Seen]", titles(BookmarkProvider.getHistory(cr)));
		// the most visited first; a page neither visited nor marked is never suggested
		assertEquals("[Both marked, Seen]", titles(BookmarkProvider.getUrlSuggestions(cr, "a.test")));
		assertEquals("[Only marked]", titles(BookmarkProvider.getUrlSuggestions(cr, "Only")));

		// a deleted bookmark that was visited stays in the history; clearing the history keeps bookmarks
		BookmarkProvider.deleteBookmark(cr, id(cr, "http://a.test/both"));
		assertEquals("[Only marked]", titles(BookmarkProvider.getBookmarks(cr)));
		assertEquals("[Both marked, Seen]", titles(BookmarkProvider.getHistory(cr)));
		BookmarkProvider.deleteHistory(cr, true, false);
		assertEquals("[]", titles(BookmarkProvider.getHistory(cr)));
		assertEquals("[Only marked]", titles(BookmarkProvider.getUrlSuggestions(cr, "test")));
	}

	private static long id(ContentResolver cr, String url) {
		Cursor cursor = BookmarkProvider.getUrlSuggestions(cr, url);
		cursor.moveToFirst();
		long id = cursor.getLong(cursor.getColumnIndex(BookmarkProvider.ID));
		cursor.close();
		return id;
	}

	private static String titles(Cursor cursor) {
		List<String> titles = new ArrayList<String>();
		while (cursor.moveToNext()) {
			titles.add(cursor.getString(cursor.getColumnIndex(BookmarkProvider.TITLE)));
		}
		cursor.close();
		return titles.toString();
	}
}
