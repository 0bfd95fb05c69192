/*
 * Loads shelf recommendations. onPreExecute loads what BookListLayout already has, and the
 * background step fetches from the server only when the cached "bookbrowser_shelve_recommends"
 * file is blank. A non-empty result is parsed into the static BookListLayout.recommends and
 * written both to the cache and to its "_bak" copy.
 */
package com.lorvitec.Book2;

import android.os.AsyncTask;

import com.lorvitec.Book2.tasks.BookHelper;
import com.lorvitec.games.data.DataUtils;

class ShelveLoadTask  extends AsyncTask<Void, Void, Boolean> {
	ShelveLoadTask(BookListLayout paramBookListLayout) {
		this.view = paramBookListLayout;
	}

	final BookListLayout view;

	@Override
	protected Boolean doInBackground(Void[] paramArrayOfVoid) {
		boolean bool = true;
		String cached = DataUtils.readFile(this.view.context,
				"bookbrowser_shelve_recommends");
		// A non-blank cache returns false, so no fetch happens and onPostExecute does nothing.
		if ((cached != null) && (!"".equals(cached.trim())))
			return Boolean.valueOf(false);
		String fetched = BookHelper.fetchRecommendations(this.view.context);
		BookListLayout.recommends = DataUtils.parseBookList(fetched);
		if ((BookListLayout.recommends == null)
				|| (BookListLayout.recommends.size() <= 0))
			bool = false;
		else {
			DataUtils.writeFile(this.view.context, fetched,
					"bookbrowser_shelve_recommends");
			DataUtils.writeFile(this.view.context, fetched,
					"bookbrowser_shelve_recommends_bak");
			bool = true;
		}
		return Boolean.valueOf(bool);
	}

	@Override
	protected void onPostExecute(Boolean paramBoolean) {
		super.onPostExecute(paramBoolean);
		// Reloads only when the fetch succeeded and the view's recommendMap is still empty after
		// the load in onPreExecute.
		if ((paramBoolean) && (this.view.recommendMap.size() <= 0))
			this.view.loadRecommends();
	}

	@Override
	protected void onPreExecute() {
		this.view.loadRecommends();
	}
}
