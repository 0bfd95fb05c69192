/*
 * Shows the book categories in a pull-to-refresh list and opens a category's book list on tap. At
 * start the list comes from the cached "bookcategory" file, or from the bundled raw resource if
 * that file is blank. A pull-down runs CategoryRefreshTask, which fetches facet counts, refills
 * the shared categories list and caches the reply for the next start. parseCategories is the
 * parser for all three sources.
 */
package com.lorvitec.Book2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lorvitec.Book2.adapter.CategoryAdapter;
import com.lorvitec.Book2.model.ReadRecord;
import com.lorvitec.games.data.DataUtils;
import com.lorvitec.gamecenter.network.NetworkHelper;
import com.lorvitec.utils.ResourceUtils;
import com.cyvitec.easygame.widget.OnPullDownListener;
import com.cyvitec.easygame.widget.PullDownListView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookCategoryView implements AdapterView.OnItemClickListener,
		OnPullDownListener {

	PullDownListView pullDownListView;
	private ListView bookList;
	Context context;
	CategoryAdapter adapter;
	/**
	 * Filled in place by parseCategories; CategoryRefreshTask passes it back to the adapter after
	 * a successful fetch.
	 */
	List categories = new ArrayList();
	private Handler handler = new CategoryMessageHandler(this);

	public BookCategoryView(Context paramContext) {
		this.context = paramContext;
	}

	/**
	 * Must run before any refresh, because fetchCategories and CategoryRefreshTask use
	 * pullDownListView and adapter set here; layout and ids are found by name.
	 */
	public View createView() {
		View localView = View.inflate(
				context,
				context.getResources().getIdentifier("bookbrowser_category",
						"layout", context.getPackageName()), null);
		bookList = (ListView) localView.findViewById(context.getResources()
				.getIdentifier("bookbrowser_categoryList", "id",
						context.getPackageName()));
		pullDownListView = (PullDownListView) localView.findViewById(context
				.getResources().getIdentifier("bookbrowser_recommendedlist_list",
						"id", context.getPackageName()));
		pullDownListView.setLoadMoreVisible(false);
		pullDownListView.setPullDownListener(this);
		// Fills categories before the adapter is built, so the first draw already shows cached or
		// bundled data.
		loadLocalCategories();
		adapter = new CategoryAdapter(context, this.categories);
		this.bookList.setAdapter(this.adapter);
		this.bookList.setOnItemClickListener(this);
		return localView;
	}

	/**
	 * Null or empty input returns false and leaves the list untouched; otherwise the list is
	 * cleared first, so a failing reply keeps only the pairs read before the error. Example: types
	 * ["A", 12, "B", 3] gives A with index 12 and B with 3, while ["A", 12, "B"] keeps A, throws
	 * on getInt(3) and returns false.
	 */
	public boolean parseCategories(String json) {
		if (!TextUtils.isEmpty(json)) {
			categories.clear();
			try {
				JSONObject rootObject = new JSONObject(json);
				JSONObject facetCounts = rootObject
						.getJSONObject("facet_counts");
				JSONObject facetFields = facetCounts
						.getJSONObject("facet_fields");
				JSONArray types = facetFields.getJSONArray("types");
				// the array alternates a category name and its count
				for (int i = 0; i < types.length(); i=i+2) {
					ReadRecord category = new ReadRecord();
					category.setName(types.getString(i));
					category.setIndex(types.getInt(i + 1));
					categories.add(category);
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	public void fetchCategories() {
		// With no network the spinner is stopped here, since no task will reach onPostExecute to
		// stop it.
		if (!NetworkHelper.isNetworkAvailable(this.context, true)) {
			this.pullDownListView.finishRefresh();
			Toast.makeText(this.context, "网络错误！", Toast.LENGTH_SHORT).show();
			return;
		}
		new CategoryRefreshTask(this).execute(this.context);
	}

	@Override
	public void onRefresh() {
		fetchCategories();
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onItemClick(AdapterView paramAdapterView, View paramView,
			int position, long id) {
		// The list's header rows come before the categories.
		int index = position - this.bookList.getHeaderViewsCount();
		Intent intent = new Intent(this.context,
				CategoryBookListActivity.class);
		intent.putExtra("category", adapter.getCategory(index));
		this.context.startActivity(intent);
	}

	public void loadLocalCategories() {
		String cached = DataUtils.readFile(this.context,
				"bookcategory");
		if(cached==null||"".equals(cached.trim())){
			InputStream input=this.context.getResources().openRawResource(ResourceUtils.getResourceId("raw", "bookcategory", this.context.getPackageName()));
			String bundled=DataUtils.readStream(input);
			parseCategories(bundled);
		} else{
			parseCategories(cached);
		}
	}
}
