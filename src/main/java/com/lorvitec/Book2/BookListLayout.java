package com.lorvitec.Book2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvitec.Book2.adapter.BookListAdapter;
import com.lorvitec.Book2.tasks.BookHelper;
import com.lorvitec.Book2.tasks.ItemComparator;
import com.lorvitec.Book2.tasks.ServerConfig;
import com.lorvitec.database.DbHelper;
import com.lorvitec.download.DownloadDao;
import com.lorvitec.download.DownloadInfo;
import com.lorvitec.download.DownloadService;
import com.lorvitec.games.data.DataUtils;
import com.lorvitec.utils.BrowserState;
import com.lorvitec.utils.ResourceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The bookshelf screen: a grid of the books in the save path (bundled ones, type 1, and downloaded
 * ones, type 2, as the table localbook lists them) and of the txt files imported from the card
 * (type 3), followed by the shelf recommendations. Each item is a HashMap: path (the book file, or
 * "hotbook" for a recommendation), ItemImage (a drawable id for a bundled book, the file itself for
 * an imported one, the cover url otherwise), ItemTitle, bookCostDetail (0 full book, 1 trial
 * .cod file, 3 recommendation) and com (the sort key: books before recommendations).
 */
public class BookListLayout extends LinearLayout {
	/** The shelf recommendations not yet on the shelf. */
	public static List<BookInfo> recommends;
	Context context;
	ArrayList books = new ArrayList();
	BookListAdapter adapter;
	DownloadDao downloadManager;
	SQLiteOpenHelper dbHelper;
	/** The recommendation items shown, by cover url. */
	Map recommendMap = new HashMap();
	private MyGridView gridView;
	private ProgressDialog progressDialog;
	private LocalBookLoadTask loadTask;

	public BookListLayout(Context context) {
		super(context);
		this.context = context;
		this.downloadManager = new DownloadDao(context);
		// The shelf's helper opens the app database; the table localbook is made there on open.
		this.dbHelper = new DbHelper(context, BrowserState.databaseName, null, 3) {
			@Override
			public void onOpen(SQLiteDatabase db) {
				super.onOpen(db);
				db.execSQL("CREATE TABLE IF NOT EXISTS localbook ( parent VARCHAR , path VARCHAR , type INTEGER , now INTEGER , ready VARCHAR )");
			}
		};
		this.progressDialog = new ProgressDialog(context);
		this.progressDialog.setMessage("正在打开...");
		View view = LayoutInflater.from(context).inflate(ResourceUtils.getResourceId("layout", "bookbrowser_bookshelf", context.getPackageName()), null);
		this.gridView = (MyGridView) view.findViewById(ResourceUtils.getResourceId("id", "bookbrowser_bookshelf_grid", context.getPackageName()));
		this.adapter = new BookListAdapter(context, this.books, 0);
		this.gridView.setAdapter(this.adapter);
		this.gridView.setOnItemClickListener(new BookItemClickListener(this));
		this.gridView.setOnItemLongClickListener(new BookItemLongClickListener(this));
		view.findViewById(ResourceUtils.getResourceId("id", "bookbrowser_bookshelf_import", context.getPackageName())).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BookListLayout.this.context.startActivity(new Intent(BookListLayout.this.context, InActivity.class));
			}
		});
		addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		refresh();
		new ShelveLoadTask(this).execute();
	}

	/**
	 * Scans the save path again (copying the bundled books on the first run) and reloads the shelf
	 * from it. A scan already running is left to finish.
	 */
	public void refresh() {
		if (this.loadTask == null || this.loadTask.getStatus() == AsyncTask.Status.FINISHED) {
			this.loadTask = new LocalBookLoadTask(this);
			this.loadTask.execute(new String[0]);
		}
	}

	/**
	 * Hides the dialog openBook shows; called when the home page pauses, i.e. once the reader is up.
	 */
	public void dismissProgress() {
		if (this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
	}

	/**
	 * Hands the book file to the app's reader. The intent is kept inside this app, so a trial book
	 * is read only where its trial limit applies.
	 */
	void openBook(int position) {
		String path = (String) ((HashMap) this.books.get(position)).get("path");
		this.progressDialog.show();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "text/plain");
		intent.setPackage(this.context.getPackageName());
		this.context.startActivity(intent);
	}

	/**
	 * For a book with a download task (url is its download key): a finished one opens, any other is
	 * paused or resumed by the download service.
	 */
	void handleItemAction(String url, int position) {
		DownloadInfo info = (DownloadInfo) BrowserState.downloadInfoMap.get(url);
		if (info.getStatus() == 1) {
			openBook(position);
		} else {
			Intent intent = new Intent(this.context, DownloadService.class);
			intent.setAction("download_cmd_pause_resume_download");
			intent.putExtra("track_url", url);
			this.context.startService(intent);
		}
	}

	/**
	 * Deletes the item's book file and its localbook row, and forgets it as a shown recommendation.
	 */
	void deleteBook(int position) {
		HashMap item = (HashMap) this.books.get(position);
		String path = (String) item.get("path");
		new File(path).delete();
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		db.delete("localbook", "path=?", new String[] { path });
		this.recommendMap.remove(item.get("ItemImage"));
	}

	/**
	 * Rebuilds the shelf from the table localbook, then adds the recommendations again.
	 */
	void reloadBooks() {
		this.books.clear();
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select path, type from localbook order by type, path", null);
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			// The file name is <cover file>_<author>_<name>.cfe (or .cod for a trial book).
			String fileName = path.substring(path.lastIndexOf("/") + 1);
			String coverName = fileName.substring(0, Math.max(fileName.indexOf("_"), 0));
			HashMap map = new HashMap();
			map.put("path", path);
			map.put("ItemTitle", fileName.substring(fileName.lastIndexOf("_") + 1, fileName.lastIndexOf(".")));
			if (cursor.getInt(1) == 3) {
				// a txt file imported from the card (InActivity) has no cover: the placeholder shows
				map.put("ItemImage", path);
			} else if (cursor.getInt(1) == 1) {
				map.put("ItemImage", ResourceUtils.getResourceId("drawable", "bookbrowser_cover_" + coverName, this.context.getPackageName()));
			} else {
				map.put("ItemImage", ServerConfig.host + ServerConfig.uploadUrl + coverName);
			}
			map.put("bookCostDetail", Integer.valueOf(fileName.endsWith(".cod") ? 1 : 0));
			map.put("com", "0");
			this.books.add(map);
		}
		cursor.close();
		loadRecommends();
	}

	/**
	 * Shows the stored recommendations (bookbrowser_shelve_recommends) that are not on the shelf
	 * yet, after the books.
	 */
	void loadRecommends() {
		Iterator it = this.books.iterator();
		while (it.hasNext()) {
			if ("hotbook".equals(((HashMap) it.next()).get("path"))) {
				it.remove();
			}
		}
		this.recommendMap.clear();
		recommends = BookHelper.parseRecommends(this.books, this.context, DataUtils.readFile(this.context, "bookbrowser_shelve_recommends"));
		ArrayList maps = BookHelper.toRecommendMaps(recommends);
		if (maps != null) {
			for (Object map : maps) {
				this.books.add(map);
				this.recommendMap.put(((HashMap) map).get("ItemImage"), map);
			}
		}
		Collections.sort(this.books, new ItemComparator());
		this.adapter.notifyDataSetChanged();
	}

	/**
	 * Ends the tap animation on every shelf item still playing it.
	 */
	void stopItemAnimations() {
		for (int i = 0; i < this.gridView.getChildCount(); i++) {
			this.gridView.getChildAt(i).clearAnimation();
		}
	}
}
