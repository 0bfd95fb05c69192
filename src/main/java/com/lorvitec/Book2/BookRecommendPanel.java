/*
 * Shows a list of recommended books and refreshes it when the phone is shaken. On construction it
 * fills the shared BrowserState.shakeBooks list from a cached JSON file, or from a bundled raw
 * resource when there is no cache, and binds that list to the ListView through a BookAdapter. Once
 * registerSensor has been called, a strong accelerometer reading posts a ShakeRefreshTask, which
 * calls loadShakeBooks to fetch a new list from the novel service and replace the shown books.
 * ShakeHandler then reports the result code and clears the shaking flag, which blocks further
 * shakes while a load is running.
 */
package com.lorvitec.Book2;

import android.app.ProgressDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.androidquery.util.AQUtility;
import com.lorvitec.Book2.adapter.BookAdapter;
import com.lorvitec.Book2.tasks.ServerConfig;
import com.lorvitec.download.DownloadDao;
import com.lorvitec.games.data.DataUtils;
import com.lorvitec.utils.BrowserState;
import com.lorvitec.utils.ResourceUtils;
import com.privaria.platform.domain.go.Novel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BookRecommendPanel extends LinearLayout implements SensorEventListener {
	public static boolean enabled = true;
	/**
	 * Last result code from loadShakeBooks, set by ShakeRefreshTask and sent to the handler.
	 */
	int loadResult;
	/**
	 * Load mode passed to loadShakeBooks. ShakeRefreshTask always sets 0, so a fetch replaces the
	 * old list and ShakeHandler announces the update.
	 */
	int loadState;
	Context context;
	BookAdapter bookAdapter;
	private DownloadDao bookSource;
	
	private List bookList;
	/**
	 * Receives the result codes that ShakeRefreshTask sends and clears shaking once a load has
	 * ended.
	 */
	Handler handler = new ShakeHandler(this);
	ListView shakeListView;
	ProgressDialog progressDialog;

	private SensorManager sensorManager;
	/**
	 * Time of the last accepted shake, used to ignore shakes that come less than 700 ms apart.
	 */
	private long lastShakeTime;
	/**
	 * True from an accepted shake until ShakeHandler handles the load result. While it is set,
	 * onSensorChanged ignores readings.
	 */
	boolean shaking = false;
	Vibrator vibrator;
	private boolean sensorRegistered = false;

	public BookRecommendPanel(android.content.Context pContext, DownloadDao bookSource) {
		super(pContext);
		this.bookSource = bookSource;
		this.context = pContext;
		
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("加载中");
		sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
		// The shared list is emptied before createView refills it, so books left there by an
		// earlier panel are not carried over.
		BrowserState.shakeBooks.clear();

		View view = createView();
		if (view != null)
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Returns true only when there is an active network that reports itself available. Otherwise
	 * it logs an error and returns false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		/**获取手机所有连接管理对象，包括对wi-fi，net等连接的管理 */
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean result = true;
		/**获取网络连接管理的对象*/
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if ((info != null) && info.isAvailable()) {
			result = true;
		} else {
			Log.e("network state", "<<<<<<<<<<<< The Phone Net Is ERROR>>>>>>>>>>>>>>>>>>");
			result = false;
		}
		return result;
	}

	/**
	 * Returns null for null input, which loadShakeBooks treats as "nothing loaded". Image and
	 * source paths are prefixed with the book-file server base.
	 */
	private ArrayList<BookInfo> toBookItems(List<Novel> novels) {
		if (novels == null) {
			return null;
		}
		ArrayList<BookInfo> books = new ArrayList<BookInfo>();
		for (Novel novel : novels) {
			BookInfo book = new BookInfo();
			
			book.setAuthor(novel.getAuthor());
			book.setCost(novel.getCost());
			book.setDescription(novel.getDescription());
			book.setName(novel.getName());
			book.setFreePage(novel.getFreePage());
			book.setImgUrl(ServerConfig.host + ServerConfig.bookFilePath + novel.getImgUrl());
			book.setScale(novel.getScale());
			book.setSrcUrl(ServerConfig.host + ServerConfig.bookFilePath + novel.getSrcUrl());
			book.setSupplier(novel.getSupplier());
			books.add(book);
		}
		return books;
	}

	private View createView() {
		LayoutInflater lLayoutInflater = LayoutInflater.from(this.context);
		// The layout and the list id are looked up by name through the package name at run time,
		// so both resources must exist under these names.
		View lView = lLayoutInflater.inflate(ResourceUtils.getResourceId("layout", "bookbrowser_shakelayout", context.getPackageName()), null);
		shakeListView = (ListView) lView.findViewById(context.getResources().getIdentifier("bookbrowser_recommendedlist_list", "id", context.getPackageName()));
		// Seeds the list from the cache or the bundled data, so books show before any shake. A
		// null parse result leaves the list empty.
		bookList = loadBooks();
		if (bookList != null)
			BrowserState.shakeBooks.addAll(bookList);
		// The adapter is given the shared list itself, so later changes to shakeBooks show up
		// after the adapter is notified.
		bookAdapter = new BookAdapter(context, shakeListView, BrowserState.shakeBooks, bookSource);
		shakeListView.setAdapter(bookAdapter);
		return lView;
	}

	// Result codes: 2 = books loaded, 5 = no network, 6 = nothing loaded
	public int loadShakeBooks(int state) {
		// Stays 6 if the fetch returns null or no books, or if anything in the try block throws,
		// since the exception is dropped.
		int loadResult = 6;
		try {
			if (!isNetworkAvailable(context)) {
				loadResult = 5;
			} else {
				List<Novel> novels = ServerConfig.getNovelService().getShakeList(ServerConfig.mediaType);
				bookList = toBookItems(novels);
				if ((bookList != null) && (bookList.size() > 0)) {
					// In mode 0 with books already shown, the new list is cached and replaces the
					// old one; otherwise the new books are appended. For example, with 8 books
					// shown and 10 fetched, the list holds 10 in mode 0 and 18 in any other mode.
					if ((state == 0) &&
							(BrowserState.shakeBooks.size() > 0)) {
						if ((bookList != null) && (bookList.size() > 0)) {
							String json = toJson(novels);
							// The raw novels are written, not the BookInfo items, so the cache
							// keeps image and source paths without the server prefix that
							// toBookItems adds.
							DataUtils.writeFile(context, json, "bookbrowser_shake.json");
						}
						BrowserState.shakeBooks.clear();
					}
					if ((bookList != null) && (bookList.size() > 0)) {
						BrowserState.shakeBooks.addAll(bookList);
					}
					// Hands the adapter the shared list again after it has been cleared or
					// extended.
					bookAdapter.setBooks(BrowserState.shakeBooks);
					loadResult = 2;
				}
			}
		} catch (Exception e) {
		}
		return loadResult;
	}
	
	/**
	 * Writes the novels in the layout that loadBooks reads back from the cache file, each text
	 * quoted as a JSON string. numFound is always written as 10, whatever the list length.
	 */
	public String toJson(List<Novel> novels) {
		StringBuffer buffer = new StringBuffer();
		// Each novel becomes one object in docs. The keys scale_s and supplier_s carry the scale
		// and supplier values.
		buffer.append("{\"response\":{\"numFound\":10,\"start\":0,\"docs\":[");
		for(Novel novel : novels) {
			buffer.append("{");
			buffer.append("\"name\":" + JSONObject.quote(String.valueOf(novel.getName())));
			buffer.append(",");
			buffer.append("\"author\":" + JSONObject.quote(String.valueOf(novel.getAuthor())));
			buffer.append(",");
			buffer.append("\"description\":" + JSONObject.quote(String.valueOf(novel.getDescription())));
			buffer.append(",");
			buffer.append("\"srcUrl\":" + JSONObject.quote(String.valueOf(novel.getSrcUrl())));
			buffer.append(",");
			// Cost and free page are written as quoted strings by concatenation, not as JSON
			// numbers.
			buffer.append("\"cost\":\"" + novel.getCost() + "\"");
			buffer.append(",");
			buffer.append("\"freePage\":\"" + novel.getFreePage() + "\"");
			buffer.append(",");
			buffer.append("\"scale_s\":" + JSONObject.quote(String.valueOf(novel.getScale())));
			buffer.append(",");
			buffer.append("\"supplier_s\":" + JSONObject.quote(String.valueOf(novel.getSupplier())));
			buffer.append(",");
			buffer.append("\"imgUrl\":" + JSONObject.quote(String.valueOf(novel.getImgUrl())));
			buffer.append(",");
			// Drops the comma appended just above, so the last field of each object has no
			// trailing comma.
			buffer.deleteCharAt(buffer.length() - 1);
			buffer.append("}");
			buffer.append(",");
		}
		// Drops the comma after the last object. loadShakeBooks only calls this with a non-empty
		// list.
		buffer.deleteCharAt(buffer.length() - 1);
		buffer.append("]}}");
		String result = buffer.toString();
		System.err.println(result);
		return result;
	}

	public List loadBooks() {
		bookList = null;
		String json = DataUtils.readFile(context, "bookbrowser_shake.json");
		// Falls back to the bundled raw resource bookbrowser_shake when the cache file is missing
		// or holds only whitespace.
		if ((json == null) || ("".equals(json.trim()))) {
			json = DataUtils.readStream(context.getResources().openRawResource(ResourceUtils.getResourceId("raw", "bookbrowser_shake", context.getPackageName())));
		}
		// Also overwrites the bookList field, so it always holds the last loaded list.
		bookList = DataUtils.parseBookList(json);
		return bookList;
	}

	public void onAccuracyChanged(Sensor paramSensor, int paramInt) {
	}

	public void refreshAdapter() {
		bookAdapter.notifyDataSetChanged();
	}

	/**
	 * Runs the refresh on the main thread after a 10 ms delay.
	 */
	public void postShakeTask() {
		AQUtility.postDelayed(new ShakeRefreshTask(this), 10L);
	}

	public void unregisterSensor() {
		if (sensorRegistered) {
			sensorManager.unregisterListener(this);
			sensorRegistered = false;
		}
	}

	/**
	 * Listens to the accelerometer at the normal rate. The flag stops double registration.
	 */
	public void registerSensor() {
		if (!sensorRegistered) {
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
			sensorRegistered = true;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int i = event.sensor.getType();
		float[] f = event.values;
		System.err.println("a:" + f[0] + "b:" + f[1] + "c:" + f[2]);
		// A reading counts as a shake only if it comes from the accelerometer, no shake or load is
		// in progress, more than 700 ms have passed since the last shake, and at least one axis
		// exceeds 17 in magnitude. For example, values 3, -18.5 and 9 pass the threshold, while
		// 16, 16 and 16 do not.
		if ((i != Sensor.TYPE_ACCELEROMETER) || (shaking) || (progressDialog != null && progressDialog.isShowing()) || (System.currentTimeMillis() - lastShakeTime <= 700L) || ((Math.abs(f[0]) <= 17.0F) && (Math.abs(f[1]) <= 17.0F) && (Math.abs(f[2]) <= 17.0F))) {
			return;
		}
		lastShakeTime = System.currentTimeMillis();
		vibrator.vibrate(500L);
		// Set before posting, so readings that arrive before the task runs are ignored.
		shaking = true;
		postShakeTask();
	}
}
