package com.lorvitec.ui.activities;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.widget.FilterQueryProvider;

import com.lorvitec.cache.MatchScore;
import com.lorvitec.providers.BookmarkProvider;
import com.lorvitec.ranking.DescendingComparator;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Suggestions for the address field: the bookmarks and history entries whose title or URL holds
 * the typed text, best match first. A bookmark counts three times as much as a history entry
 * (MatchScore mode 2 against mode 1). Runs on the filter's worker thread.
 */
class UrlFilterQueryProvider implements FilterQueryProvider {

	final MainActivity activity;

	UrlFilterQueryProvider(MainActivity activity) {
		this.activity = activity;
	}

	public Cursor runQuery(CharSequence constraint) {
		MatrixCursor result = new MatrixCursor(new String[] { "_id", "URL_SUGGESTION_TITLE", "URL_SUGGESTION_URL" });
		if (constraint == null || constraint.length() == 0) {
			return result;
		}
		String query = constraint.toString();
		ArrayList scores = new ArrayList();
		Cursor cursor = BookmarkProvider.getUrlSuggestions(activity.getContentResolver(), query);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String title = cursor.getString(cursor.getColumnIndex(BookmarkProvider.TITLE));
				String url = cursor.getString(cursor.getColumnIndex(BookmarkProvider.URL));
				boolean bookmark = cursor.getInt(cursor.getColumnIndex(BookmarkProvider.BOOKMARK)) == 1;
				scores.add(new MatchScore(query, title != null ? title : "", url, bookmark ? 2 : 1));
			}
			cursor.close();
		}
		Collections.sort(scores, new DescendingComparator());
		for (int i = 0; i < scores.size(); i++) {
			MatchScore score = (MatchScore) scores.get(i);
			result.addRow(new Object[] { Integer.valueOf(i), score.getTitle(), score.getContent() });
		}
		return result;
	}
}
