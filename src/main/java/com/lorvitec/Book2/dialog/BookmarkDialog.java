/*
 * Shows bookmarks in a list dialog and reports the chosen one: a tap dismisses the dialog and
 * sends the handler a message with what 0 and arg1 set to that bookmark's position. The
 * constructor stores itself in the static currentDialog, so the static populateList acts on the
 * most recently built dialog and closes it once the list is empty.
 */
package com.lorvitec.Book2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorvitec.Book2.adapter.BookmarkAdapter;
import com.lorvitec.Book2.model.Bookmark;
import com.lorvitec.Book2.tasks.ResourceHelper;

import java.util.ArrayList;

public class BookmarkDialog extends Dialog implements
		android.widget.AdapterView.OnItemClickListener {
	private ListView listView;
	private ArrayList list = null;
	private ArrayList bookmarks = null;
	private Context context;
	private Handler handler;
	private static int selectedId;
	private static Dialog currentDialog;

	public BookmarkDialog(Context context, ArrayList bookmarks, Handler handler, int theme) {
		super(context, theme);
		this.context = context;
		this.bookmarks = bookmarks;
		this.handler = handler;
		currentDialog = this;
	}
	
	
	/**
	 * Needs a dialog built first, because currentDialog stays null until a constructor runs; a
	 * non-empty list gets a fresh adapter.
	 */
	public static void populateList(ListView listView, Context context, ArrayList bookmarks) {
		if (bookmarks.size() == 0) {
			currentDialog.dismiss();
		} else {
			listView.setAdapter(new BookmarkAdapter(context, bookmarks, listView));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getResourceId("layout", "bookbrowser_mymark", context.getPackageName()));
		listView = (ListView) findViewById(ResourceHelper
				.getResourceId("id", "bookbrowser_markid", context.getPackageName()));
		listView.setAdapter(new BookmarkAdapter(context, bookmarks, listView));
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		this.dismiss();
		// Indexes the same list the adapter was built from, so the clicked row's position picks
		// its bookmark.
		selectedId = ((Bookmark) bookmarks.get(position)).getPosition();
		System.out.println(selectedId);
		Message message = new Message();
		message.what = 0;
		message.arg1 = selectedId;
		handler.sendMessage(message);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.dismiss();
			break;
		}
		return super.onKeyUp(keyCode, event);
	}
}
