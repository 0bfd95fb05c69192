/*
 * Shows the books of one category in a pull-down list, fetched as JSON from a Solr search
 * endpoint. onCreate stores a per-install uuid in preferences, derives the BrowserState paths from
 * the package name and that uuid, reads the category from the intent, and builds a title image
 * above the inflated list. Building the list also starts the first load. loadFirstPage and
 * loadPage query by media type and category name, newest premiereDate first, 20 rows per page, and
 * write the parsed books into the static bookList that the adapter displays. The "status_change"
 * receiver is registered only between onStart and onStop.
 */
package com.lorvitec.Book2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lorvitec.Book2.adapter.BookAdapter;
import com.lorvitec.Book2.tasks.ServerConfig;
import com.lorvitec.Book2.model.ReadRecord;
import com.lorvitec.utils.BrowserState;
import com.lorvitec.utils.ResourceUtils;
import com.cyvitec.easygame.widget.OnPullDownListener;
import com.cyvitec.easygame.widget.PullDownListView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class CategoryBookListActivity extends Activity implements
		OnPullDownListener {
	/**
	 * Set to this activity in onCreate before createContentView runs, because the view setup and
	 * both load methods read it.
	 */
	Context context;

	/**
	 * Holds the most recently parsed page and is overwritten by every load, so it is not the full
	 * list.
	 */
	List results;

	private com.lorvitec.download.DownloadDao downloader;

	public static boolean isFirstLoad = true;

	PullDownListView pullDownListView;

	private ListView listView;

	BookAdapter adapter;
	int loadResult;
	int page;
	RelativeLayout loadingLayout;
	private ReadRecord category;
	/**
	 * Registered in onStart and unregistered in onStop, so it receives broadcasts only while the
	 * activity is started.
	 */
	private BroadcastReceiver statusReceiver = new CategoryDownloadReceiver(this);
	private SharedPreferences preferences;
	Handler refreshHandler = new CategoryRefreshHandler(this);
	Handler updateHandler = new CategoryLoadHandler(this);

	/**
	 * Static, so it is shared by every instance of this activity, and the adapter is given this
	 * same list; onCreate clears it so a new screen starts empty.
	 */
	public static List bookList = new ArrayList();

	/**
	 * commit writes the preference synchronously, so the uuid is stored before onCreate goes on to
	 * build paths from it.
	 */
	private void saveUuid(String uuid) {
		Editor editor = preferences.edit();
		editor.putString("uuid", uuid);
		editor.commit();
	}

	public static boolean isNetworkAvailable(Context context) {
		// The initial true is always replaced: it becomes false, with an error logged, when there
		// is no active network or it is not available.
		boolean result = true;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isAvailable()) {
			result = true;
		} else {
			result = false;
			Log.e("network state",
					"<<<<<<<<<<<< The Phone Net Is ERROR>>>>>>>>>>>>>>>>>>");
		}

		return result;
	}

	/**
	 * Resource ids are looked up by name at runtime. downloader must already exist because the
	 * adapter receives it. The last step starts the first load before the view is even attached.
	 */
	private View createContentView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View rootView = inflater.inflate(
				ResourceUtils.getResourceId("layout", "bookbrowser_categorybooklist",
						context.getPackageName()), null);
		pullDownListView = ((PullDownListView) rootView
				.findViewById(context
						.getResources()
						.getIdentifier("bookbrowser_recommendedlist_list", "id",
								context.getPackageName())));
		// Load-more stays hidden until loadPage gets back a full page of 20 results.
		pullDownListView.setLoadMoreVisible(false);
		pullDownListView.setPullDownListener(this);
		pullDownListView.getListView()
				.setOnScrollListener(new CategoryScrollListener(this));
		listView = (ListView) rootView.findViewById(ResourceUtils.getResourceId("id",
				"bookbrowser_recommendedlist_listview", context.getPackageName()));
		this.adapter = new BookAdapter(context, listView, bookList,downloader);
		listView.setAdapter(this.adapter);
		loadingLayout = (RelativeLayout) rootView.findViewById(context
				.getResources().getIdentifier("loading", "id",
						context.getPackageName()));
		startLoading();
		return rootView;
	}

	// Result codes: 2 loaded, 4 no results, 5 no network, 6 request failed
	public int loadFirstPage() {
		// Starts as 6, so any exception from encoding, the HTTP call or JSON parsing is swallowed
		// and reported as 6.
		int result = 6;
		try {
			if (!isNetworkAvailable(context))
				result = 5;
			else {
				// Both filter values are URL-encoded and joined with AND; start=0 and rows=20
				// request the first 20 matches.
				String url = ServerConfig.host + "/solr/xiaoshuo4/select?q=mtype%3A"
						+ java.net.URLEncoder.encode(ServerConfig.mediaType, "UTF-8")
						+ "%20AND%20types%3A"
						+ java.net.URLEncoder.encode(category.getName(), "UTF-8")
						+ "&start=0&rows=20&version=2.2&indent=on&fl=name,author,description,imgUrl,srcUrl,fileSize,mtype,types,premiereDate,cost,freePage,*_s&wt=json&sort=premiereDate%20desc";

				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(url);
				HttpResponse httpResponse = httpClient.execute(httpGet);

				String jsonString = EntityUtils.toString(
						httpResponse.getEntity(), "UTF-8");
				// The connection manager is shut down once the body has been read into a string,
				// before parsing begins.
				httpClient.getConnectionManager().shutdown();
				JSONObject message = new JSONObject(jsonString);
				results = com.lorvitec.games.data.DataUtils.parseBooks(message);
				// This clears the list even when the new response is empty, so result 4 leaves an
				// empty list; a failure before this point keeps the old books.
				if (bookList.size() > 0)
					bookList.clear();
				if ((results != null) && (results.size() > 0)) {
					bookList.addAll(results);
					adapter.setBooks(bookList);
					result = 2;
				} else
					result = 4;
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Same codes as loadFirstPage. Index 0 replaces the list; a higher index appends to it.
	 */
	public int loadPage(int pageIndex) {
		int result = 6;
		try {
			if (!isNetworkAvailable(context))
				result = 5;
			else {

				// The offset is pageIndex * 20, so pageIndex 2 requests start=40, the third page.
				String url = ServerConfig.host + "/solr/xiaoshuo4/select?q=mtype%3A"
						+ java.net.URLEncoder.encode(ServerConfig.mediaType, "UTF-8")
						+ "%20AND%20types%3A"
						+ java.net.URLEncoder.encode(category.getName(), "UTF-8")
						+ "&start="
						+ pageIndex
						* 20
						+ "&rows=20&version=2.2&indent=on&fl=name,author,description,imgUrl,srcUrl,fileSize,mtype,types,premiereDate,cost,freePage,*_s&wt=json&sort=premiereDate%20desc";
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(url);
				HttpResponse httpResponse = httpClient.execute(httpGet);

				String jsonString = EntityUtils.toString(
						httpResponse.getEntity(), "UTF-8");
				httpClient.getConnectionManager().shutdown();
				JSONObject message = new JSONObject(jsonString);
				results = com.lorvitec.games.data.DataUtils.parseBooks(message);
				if ((pageIndex == 0) && (bookList.size() > 0))
					bookList.clear();
				if ((results != null) && (results.size() > 0)) {
					// A short page means the end was reached. For example, 13 results hide
					// load-more and 20 show it; if exactly 20 remained, the next call returns 4.
					if (results.size() < 20)
						pullDownListView.setLoadMoreVisible(false);
					else
						pullDownListView.setLoadMoreVisible(true);
					bookList.addAll(results);
					adapter.setBooks(bookList);
					result = 2;
				} else
					result = 4;
			}
		} catch (Exception e) {
		}
		return result;
	}

	public void refreshAdapter() {
		// Makes the list redraw from the current contents of bookList.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		// Posts a CategoryReloadTask to run after 10 ms instead of running it inside the listener
		// callback.
		com.androidquery.util.AQUtility.postDelayed(new CategoryReloadTask(this), 10L);
	}

	public void startLoading() {
		// Each call creates a new CategoryLoadTask and executes it with no arguments.
		new CategoryLoadTask(this).execute(new Void[0]);
	}

	@Override
	public void onLoadMore() {
		com.androidquery.util.AQUtility.postDelayed(new CategoryLoadMoreTask(this), 10L);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		if (preferences == null)
			preferences = getSharedPreferences("systemsetting", MODE_PRIVATE);
		// The uuid is generated only once and then reused on later launches, which keeps the
		// download directory below stable.
		String uuid = preferences.getString("uuid", null);
		if (TextUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			saveUuid(uuid);
		}
		// Dots are stripped from the package name, so a package a.b.c gives folder "abc", database
		// "abc.db" and downloads under /sdcard/abc/download/<uuid>/.
		BrowserState.currentFolder = this.getPackageName().replace(".", "");
		BrowserState.databaseName = (BrowserState.currentFolder + ".db");
		BrowserState.downloadDir = ("/sdcard/" + BrowserState.currentFolder
				+ "/download/" + uuid + "/");
		BrowserState.imageDir = ("/sdcard/" + BrowserState.currentFolder + "/images/");
		// Created before createContentView, because the adapter built there is handed this
		// instance.
		this.downloader = new com.lorvitec.download.DownloadDao(
				this.context);
		// The intent must carry a "category" extra, because both load methods call
		// category.getName().
		category = (ReadRecord) getIntent().getSerializableExtra("category");
		// Clears books left in the static list by an earlier instance.
		bookList.clear();
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		Resources res = this.getResources();
		linearLayout.setBackgroundColor(res.getColor(context.getResources()
				.getIdentifier("bookbrowser_mainbg", "color",
						context.getPackageName())));
		ImageView title = new ImageView(context);
		title.setBackgroundResource(context
				.getResources()
				.getIdentifier("bookbrowser_maintitle", "drawable",
						context.getPackageName()));
		linearLayout.addView(title);
		// createContentView also starts the first load.
		linearLayout.addView(createContentView());
		setContentView(linearLayout);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("status_change");
		// Registered here and unregistered in onStop, so registrations and unregistrations stay
		// paired.
		registerReceiver(statusReceiver, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 销毁广播
		unregisterReceiver(statusReceiver);
	}

}
