/*
 * Fetches category facet counts for BookCategoryView off the UI thread and parses them into the
 * view's categories list. Back on the UI thread it ends the pull-down refresh, updates the adapter
 * and caches the raw reply.
 */
package com.lorvitec.Book2;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lorvitec.Book2.tasks.ServerConfig;
import com.lorvitec.games.data.DataUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

class CategoryRefreshTask extends AsyncTask<Context, Void, Boolean> {
	String response;
	final BookCategoryView view;

	CategoryRefreshTask(BookCategoryView paramBookCategoryView) {
		this.view = paramBookCategoryView;
	}

	@Override
	protected Boolean doInBackground(Context[] paramArrayOfContext) {
		try {
			DefaultHttpClient localDefaultHttpClient = new DefaultHttpClient();
			// Asks the search endpoint for zero rows with facet counts on the types field,
			// filtered by mtype equal to the URL-encoded ServerConfig.mediaType.
			HttpGet localHttpGet = new HttpGet(
					ServerConfig.host + "/solr/xiaoshuo4/select?rows=0&wt=json&facet=true&facet.field=types&fl&q=mtype%3A"+java.net.URLEncoder.encode(ServerConfig.mediaType, "UTF-8"));
			HttpResponse httpResponse = localDefaultHttpClient.execute(localHttpGet);
			this.response = EntityUtils.toString(httpResponse.getEntity(),
					"UTF-8");
			// parseCategories runs on the background thread and fills view.categories before
			// onPostExecute hands the list to the adapter.
			return Boolean.valueOf(this.view.parseCategories(this.response));
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		return Boolean.valueOf(false);
	}

	@Override
	protected void onPostExecute(Boolean paramBoolean) {
		// Stopped first, whether the fetch worked or not.
		this.view.pullDownListView.finishRefresh();
		if (paramBoolean) {
			this.view.adapter.updateCategories(this.view.categories);
			this.view.adapter.notifyDataSetChanged();
			// The cache file is overwritten only after a successful parse; loadLocalCategories
			// reads it on the next start.
			DataUtils.writeFile(this.view.context,
					this.response, "bookcategory");
			Toast.makeText(this.view.context, "已更新至最新数据！", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this.view.context, "网络错误！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPreExecute() {
		this.response = null;
	}
}
