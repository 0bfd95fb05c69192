package com.lorvitec.Book2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvitec.Book2.dialog.BookmarkDialog;
import com.lorvitec.Book2.model.Bookmark;
import com.lorvitec.Book2.pay.PayUtils;
import com.lorvitec.Book2.tasks.ReadLimiter;
import com.lorvitec.Book2.tasks.ServerConfig;
import com.lorvitec.database.DbHelper;
import com.lorvitec.download.DownloadDao;
import com.lorvitec.download.DownloadEntity;
import com.lorvitec.utils.BrowserState;
import com.lorvitec.utils.ResourceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * The reader the shelf opens a book file in (BookListLayout.openBook): a bundled or downloaded
 * book (.cfe, or .cod for a trial) or an imported txt file, shown page by page. The page shown is
 * kept in the book's localbook row (column now, as a character position). A trial book (its
 * download record has downloadDetail 1) stops at the share of the book its freePage gives and asks to pay; only
 * a payment's success clears the record's flag and opens the rest.
 */
public class BookReadActivity extends Activity {
	/** Characters on one page. */
	static final int PAGE_SIZE = 300;
	/** The share of a book ReadLimiter lets be read before its daily allowance counts. */
	static final float PERCENT_PER_TIME = 0.3f;

	String path;
	String text;
	int page;
	int pageCount;
	/** The book's download record; null for a bundled or imported book. */
	DownloadEntity record;
	boolean trial;
	ArrayList bookmarks = new ArrayList();
	DownloadDao downloadDao;
	private DbHelper dbHelper;
	private TextView textView;
	private TextView progressView;

	/** Told by the bookmarks dialog which bookmark was picked (what 0, arg1 its position). */
	final Handler markHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			if (message.what == 0) {
				turnTo(message.arg1 / PAGE_SIZE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getResourceId("layout", "bookbrowser_read", getPackageName()));
		this.path = getIntent().getData().getPath();
		try {
			FileInputStream in = new FileInputStream(this.path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[2048];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
			this.text = new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "无法打开此书", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		this.pageCount = Math.max(1, (this.text.length() + PAGE_SIZE - 1) / PAGE_SIZE);
		this.dbHelper = new DbHelper(this, BrowserState.databaseName, null, 3);
		this.downloadDao = new DownloadDao(this);
		ArrayList records = this.downloadDao.queryAllDownloads();
		for (int i = 0; records != null && i < records.size(); i++) {
			DownloadEntity entity = (DownloadEntity) records.get(i);
			if (entity != null && entity.getDownloadPath() != null && new File(entity.getDownloadPath()).equals(new File(this.path))) {
				this.record = entity;
			}
		}
		this.trial = this.record != null && this.record.getDownloadDetail() == 1;

		String fileName = new File(this.path).getName();
		((TextView) findViewById(id("bookbrowser_read_title"))).setText(fileName.substring(fileName.lastIndexOf("_") + 1, fileName.lastIndexOf(".")));
		this.textView = (TextView) findViewById(id("bookbrowser_read_text"));
		this.progressView = (TextView) findViewById(id("bookbrowser_read_progress"));
		findViewById(id("bookbrowser_read_prev")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				turnTo(page - 1);
			}
		});
		findViewById(id("bookbrowser_read_next")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				turnTo(page + 1);
			}
		});
		findViewById(id("bookbrowser_read_addmark")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				bookmarks.add(newBookmark(page * PAGE_SIZE));
				saveBookmarks();
				Toast.makeText(BookReadActivity.this, "已添加书签", Toast.LENGTH_SHORT).show();
			}
		});
		findViewById(id("bookbrowser_read_marks")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (bookmarks.isEmpty()) {
					Toast.makeText(BookReadActivity.this, "还没有书签", Toast.LENGTH_SHORT).show();
				} else {
					new BookmarkDialog(BookReadActivity.this, bookmarks, markHandler, android.R.style.Theme_Dialog).show();
				}
			}
		});

		String marks = getSharedPreferences("BOOK_MARK", Context.MODE_PRIVATE).getString(this.path, "");
		for (String mark : marks.split(",")) {
			if (mark.length() > 0) {
				this.bookmarks.add(newBookmark(Integer.parseInt(mark)));
			}
		}
		// the position kept in the book's localbook row
		int position = 0;
		Cursor cursor = this.dbHelper.getReadableDatabase().rawQuery("select now from localbook where path=?", new String[] { this.path });
		if (cursor.moveToFirst()) {
			position = cursor.getInt(0);
		}
		cursor.close();
		showPage(Math.min(position / PAGE_SIZE, this.pageCount - 1));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// bookmarks deleted in the bookmarks dialog
		if (this.text != null) {
			saveBookmarks();
		}
	}

	/**
	 * Turns to a page: a trial book stops at the end of its free share and asks to pay, and a turn
	 * onwards is asked of ReadLimiter with the share of the book read at the new page. Its decision
	 * table lets reading go on when it answers true (the first share of a book is always open; the
	 * first day stops after it; each later day opens 5% more; a clock set back keeps it closed).
	 */
	void turnTo(int target) {
		if (target < 0) {
			Toast.makeText(this, "已经是第一页", Toast.LENGTH_SHORT).show();
			return;
		}
		if (target >= this.pageCount) {
			Toast.makeText(this, "已经是最后一页", Toast.LENGTH_SHORT).show();
			return;
		}
		if (this.trial && (float) (target * PAGE_SIZE) / this.text.length() >= this.record.getFreePage()) {
			askToPay(target);
			return;
		}
		if (target > this.page && !ReadLimiter.shouldLimitRead(this.path, this, (float) (target * PAGE_SIZE) / this.text.length(), PERCENT_PER_TIME)) {
			Toast.makeText(this, "今日阅读已达上限，请明天再来", Toast.LENGTH_SHORT).show();
			return;
		}
		showPage(target);
	}

	/** Shows a page and keeps its position in the book's localbook row. */
	void showPage(int target) {
		this.page = target;
		this.textView.setText(this.text.substring(target * PAGE_SIZE, Math.min(this.text.length(), (target + 1) * PAGE_SIZE)));
		this.progressView.setText((target + 1) + "/" + this.pageCount);
		this.dbHelper.getWritableDatabase().execSQL("update localbook set now=? where path=?", new Object[] { target * PAGE_SIZE, this.path });
	}

	private void askToPay(final int target) {
		new AlertDialog.Builder(this).setTitle("试读结束")
				.setMessage("免费试读部分已读完，购买全本（" + this.record.getDownloadCost() + "元）后继续阅读")
				.setPositiveButton("购买", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// the cover url as the shelf builds it from the file name <cover>_<author>_<name>
						String fileName = new File(path).getName();
						PayUtils.startPay(BookReadActivity.this, (int) (record.getDownloadCost() * 100), record.getName(),
								ServerConfig.host + ServerConfig.uploadUrl + fileName.substring(0, fileName.indexOf("_")),
								record.getDownloadScale(), record.getDownloadSupplier(), new ReadPayCallback(BookReadActivity.this, target));
					}
				}).setNegativeButton("取消", null).show();
	}

	private Bookmark newBookmark(int position) {
		return new Bookmark(position, "第" + (position / PAGE_SIZE + 1) + "页  "
				+ this.text.substring(position, Math.min(this.text.length(), position + 15)).trim());
	}

	private void saveBookmarks() {
		StringBuilder marks = new StringBuilder();
		for (Object bookmark : this.bookmarks) {
			marks.append(((Bookmark) bookmark).getPosition()).append(",");
		}
		SharedPreferences.Editor editor = getSharedPreferences("BOOK_MARK", Context.MODE_PRIVATE).edit();
		editor.putString(this.path, marks.toString());
		editor.commit();
	}

	private int id(String name) {
		return ResourceUtils.getResourceId("id", name, getPackageName());
	}
}
