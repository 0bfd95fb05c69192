package com.lorvitec.Book2;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.lorvitec.Book2.model.ReadProgress;
import com.lorvitec.database.DbHelper;
import com.lorvitec.ui.activities.MainActivity;
import com.lorvitec.utils.BrowserState;
import com.lorvitec.utils.ResourceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Imports txt books from the card onto the shelf. The card is scanned for txt files on a worker
 * (InScanThread); the list shows one folder at a time: row 0 ("a") leads back to the card's root,
 * row i is entry i - 1 of the folder's fileMap list (its folders holding txt files, then its txt
 * files). A ReadProgress index of 1 marks a file already on the shelf, which cannot be chosen.
 * Choosing files opens the action dialog, whose button adds them to the table localbook as type 3
 * (a type the shelf's rebuild keeps); the card is then scanned again (InUpdateThread).
 */
public class InActivity extends Activity {
	List pathList = new ArrayList();
	List itemMaps = new ArrayList();
	Map fileMap = new HashMap();
	Map selectedMap = new HashMap();
	/** The marks of a chosen and of an unchosen file. */
	Object[] choiceValues;
	Dialog actionDialog;
	Button importButton;
	Button selectAllButton;
	boolean allSelected = true;
	ProgressDialog progressDialog;
	Handler messageHandler = new InMessageHandler(this);
	Runnable updateRunnable = new Runnable() {
		@Override
		public void run() {
			new InUpdateThread(InActivity.this).start();
		}
	};
	private DbHelper dbHelper;
	private SimpleAdapter adapter;
	private String rootPath;
	private String currentPath;
	private ArrayList scannedFiles = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getResourceId("layout", "bookbrowser_import", getPackageName()));
		this.dbHelper = new DbHelper(this, BrowserState.databaseName, null, 3);
		this.choiceValues = new Object[] { ResourceUtils.getResourceId("drawable", "bookbrowser_import_chosen", getPackageName()),
				ResourceUtils.getResourceId("drawable", "bookbrowser_import_unchosen", getPackageName()) };
		this.adapter = new SimpleAdapter(this, this.itemMaps, ResourceUtils.getId("layout", "bookbrowser_import_item", getPackageName()),
				new String[] { "imChoose", "imName", "imInfo" },
				new int[] { id("bookbrowser_import_choose"), id("bookbrowser_import_name"), id("bookbrowser_import_info") });
		ListView listView = (ListView) findViewById(id("bookbrowser_import_list"));
		listView.setAdapter(this.adapter);
		listView.setOnItemClickListener(new InItemClickListener(this));
		this.selectAllButton = (Button) findViewById(id("bookbrowser_import_selectall"));
		this.selectAllButton.setOnClickListener(new InSelectAllClickListener(this));

		// a panel at the bottom that leaves the list usable while it shows
		this.actionDialog = new Dialog(this);
		this.actionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.actionDialog.setContentView(ResourceUtils.getId("layout", "bookbrowser_import_action", getPackageName()));
		this.actionDialog.getWindow().setGravity(Gravity.BOTTOM);
		this.actionDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		this.actionDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		this.importButton = (Button) this.actionDialog.findViewById(id("bookbrowser_import_ok"));
		this.importButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				importBooks();
			}
		});

		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setMessage("正在扫描...");
		this.progressDialog.show();
		new InScanThread(this).start();
	}

	/** Collects the txt files under the card's root; runs on a worker thread. */
	void scanStorage(File root) {
		ArrayList files = new ArrayList();
		collect(root, files);
		this.rootPath = root.getPath();
		this.scannedFiles = files;
	}

	private void collect(File dir, ArrayList files) {
		File[] list = dir.listFiles();
		for (int i = 0; list != null && i < list.length; i++) {
			if (list[i].isDirectory()) {
				collect(list[i], files);
			} else if (list[i].getName().toLowerCase().endsWith(".txt")) {
				files.add(list[i]);
			}
		}
	}

	/**
	 * For the root and each folder on the way to a txt file: its folders holding txt files and its
	 * txt files, folders first, by name; a file already in localbook gets index 1.
	 */
	Map buildFileMap() {
		HashSet shelved = new HashSet();
		Cursor cursor = this.dbHelper.getReadableDatabase().rawQuery("select path from localbook", null);
		while (cursor.moveToNext()) {
			shelved.add(cursor.getString(0));
		}
		cursor.close();
		Map map = new HashMap();
		HashSet listed = new HashSet();
		for (Object file : this.scannedFiles) {
			for (File entry = (File) file; !entry.getPath().equals(this.rootPath) && listed.add(entry.getPath()); entry = entry.getParentFile()) {
				if (!map.containsKey(entry.getParent())) {
					map.put(entry.getParent(), new ArrayList());
				}
				((ArrayList) map.get(entry.getParent())).add(new ReadProgress(entry.getPath(), shelved.contains(entry.getPath()) ? 1 : 0));
			}
		}
		for (Object list : map.values()) {
			Collections.sort((ArrayList) list, new Comparator() {
				@Override
				public int compare(Object a, Object b) {
					File fileA = new File(((ReadProgress) a).getName());
					File fileB = new File(((ReadProgress) b).getName());
					if (fileA.isDirectory() != fileB.isDirectory()) {
						return fileA.isDirectory() ? -1 : 1;
					}
					return fileA.getName().compareTo(fileB.getName());
				}
			});
		}
		return map;
	}

	/** Shows the card's root ("a") or the folder on the given row of the list. */
	void loadDirectory(String which) {
		showDirectory(which.equals("a") ? this.rootPath : (String) this.pathList.get(Integer.parseInt(which)));
	}

	private void showDirectory(String dir) {
		this.currentPath = dir;
		this.pathList.clear();
		this.itemMaps.clear();
		this.pathList.add("a");
		HashMap first = new HashMap();
		first.put("imChoose", 0);
		first.put("imName", "返回根目录");
		first.put("imInfo", "");
		this.itemMaps.add(first);
		ArrayList entries = (ArrayList) this.fileMap.get(dir);
		for (int i = 0; entries != null && i < entries.size(); i++) {
			ReadProgress entry = (ReadProgress) entries.get(i);
			File file = new File(entry.getName());
			HashMap item = new HashMap();
			if (file.isDirectory()) {
				item.put("imChoose", 0);
				item.put("imInfo", "文件夹");
			} else {
				item.put("imChoose", this.selectedMap.containsKey(file.getPath()) ? this.choiceValues[0] : this.choiceValues[1]);
				item.put("imInfo", entry.getIndex() == 0 ? "" : "已在书架");
			}
			item.put("imName", file.getName());
			this.pathList.add(file.getPath());
			this.itemMaps.add(item);
		}
		refreshList();
	}

	void refreshList() {
		this.adapter.notifyDataSetChanged();
	}

	void showActionDialog() {
		this.actionDialog.show();
	}

	/** Clears the choice. */
	void reset() {
		this.selectedMap.clear();
		this.allSelected = true;
		this.selectAllButton.setText("全选");
		this.actionDialog.dismiss();
	}

	/** Adds the chosen files to the shelf, then scans the card again. */
	void importBooks() {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		for (Object path : this.selectedMap.keySet()) {
			db.execSQL("insert into localbook (parent,path, type,now,ready) values(?,?,3,0,null);", new Object[] { new File((String) path).getParent(), path });
		}
		this.actionDialog.dismiss();
		this.progressDialog.setMessage("正在导入...");
		this.progressDialog.show();
		this.messageHandler.post(this.updateRunnable);
	}

	/** After the scan that follows an import: the list shows the new states and the shelf reloads. */
	void onUpdateFinished() {
		reset();
		this.fileMap = buildFileMap();
		showDirectory(this.currentPath);
		this.progressDialog.dismiss();
		Toast.makeText(this, "导入成功", Toast.LENGTH_SHORT).show();
		MainActivity.instance.refreshHomePage();
	}

	private int id(String name) {
		return ResourceUtils.getId("id", name, getPackageName());
	}
}
