/*
 * Shows downloads in one list with two tabs, finished (tab 1) and unfinished (tab 2). Each tab is
 * loaded from DownloadDao into a new adapter when the tab is shown or the activity resumes. On the
 * unfinished tab, a click sends a pause, resume or cancel Intent to DownloadService, keyed by the
 * track URL, and a long press asks before cancelling. Arrow keys move focus by hand among the list
 * and the two tab buttons. A receiver for "status_change" broadcasts is registered only between
 * onStart and onStop.
 */
package com.lorvitec.games.download;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvitec.download.DownloadDao;
import com.lorvitec.download.DownloadEntity;
import com.lorvitec.download.DownloadService;
import com.lorvitec.ui.activities.base.BaseActivity;
import com.lorvitec.utils.ResourceUtils;

import java.util.ArrayList;

public class DownloadActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private DownloadDao downloadDao;

	Button downloadedButton;
	private Button downloadingButton;
	ListView listView;

	ArrayList downloadingList;
	private ArrayList downloadedList;

	private Context context;
	private String packageName;

	/* 显示类型 */
	int tab = 1;

	/* 已下载列表Adapter */
	private DownloadedListAdapter downloadedAdapter = null;
	/** 下载中列表Adapter */
	DownloadingListAdapter downloadingAdapter = null;

	Handler handler = new Handler();
	Runnable pendingRunnable = new ClickRunnable(this);

	private View[] focusViews = new View[3];
	int focusIndex = 0;

	DataSetObserver observer = new FocusClearObserver(this);

	private BroadcastReceiver statusReceiver = new DownloadReceiver(this);

	Handler updateHandler = new MainRefreshHandler(this);
	Handler statusHandler = new MainStatusHandler(this);

	/**
	 * 初始化成员和页面控件
	 */
	private void initViews() {

		// The show methods and onResume all query downloadDao, so initViews must run before any
		// tab is selected.
		downloadDao = new DownloadDao(this);

		downloadedButton = (Button) findViewById(ResourceUtils.getId("id",
				"browser_downloaded_btn", context.getPackageName()));
		downloadedButton.setOnClickListener(new ModeOffClickListener(this));

		downloadingButton = (Button) findViewById(ResourceUtils.getId("id",
				"browser_downloading_btn", context.getPackageName()));
		downloadingButton.setOnClickListener(new ModeOnClickListener(this));

		listView = (ListView) findViewById(ResourceUtils.getId("id",
				"browser_download_listview", context.getPackageName()));
		listView.setItemsCanFocus(true);
		listView.setOnItemLongClickListener(this);
		listView.setOnItemClickListener(this);

		// Index 0 is the list, 1 the finished-tab button and 2 the unfinished-tab button. The tab
		// values 1 and 2 are therefore also the indexes of their buttons, and onKeyDown relies on
		// this.
		focusViews[0] = listView;
		focusViews[1] = downloadedButton;
		focusViews[2] = downloadingButton;
	}

	private void focusTab(int index) {
		this.focusViews[index].requestFocus();
		// Moving focus onto a button also fires the click listener set in initViews, while
		// focusing the list only moves focus.
		if (this.focusViews[index] instanceof Button) {
			((Button) this.focusViews[index]).performClick();
		}

	}

	/**
	 * 处理下载状态的变化
	 */
	void handleDownloadAction(DownloadEntity entity) {
		if (entity == null) {
			return;
		}
		// Status 3 sends pause and 6 sends resume, and the entity's status is flipped to the other
		// value at once, so the next click on that row sends the opposite command without waiting
		// for the service. Status 2 sends cancel, and any other status does nothing.
		int downloadStatus = entity.getDownloadStatus();
		String trackUrl = entity.getUrl();
		DebugLog.debug(true, "DownloadActivity", "now download state is :" + downloadStatus);
		Intent downloadIntent;
		switch (downloadStatus) { // 根据当前状态向下载服务发送命令
		case 3: // 暂停
			downloadIntent = new Intent(DownloadActivity.this,
					DownloadService.class);
			downloadIntent.setAction("download_cmd_pause_download");
			downloadIntent.putExtra("track_url", trackUrl);
			startService(downloadIntent);
			entity.setDownloadStatus(6);
			return;
		case 6: // 继续
			downloadIntent = new Intent(DownloadActivity.this,
					DownloadService.class);
			downloadIntent.setAction("download_cmd_pause_resume_download");
			downloadIntent.putExtra("track_url", trackUrl);
			startService(downloadIntent);
			entity.setDownloadStatus(3);
			return;
		case 2: // 取消
			downloadIntent = new Intent(DownloadActivity.this,
					DownloadService.class);
			downloadIntent.setAction("download_cmd_cancel_download");
			downloadIntent.putExtra("track_url", trackUrl);
			startService(downloadIntent);
			return;
		default:
			return;
		}
	}

	private View.OnClickListener downloadedClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDownloaded();
			}

		};
	}

	/**
	 * 显示已下载列表
	 */
	final void showDownloaded() {
		downloadedButton.setBackgroundResource(ResourceUtils.getId(
				"drawable", "browser_downloaded_clicked", packageName));
		downloadingButton.setBackgroundResource(ResourceUtils.getId(
				"drawable", "browser_downloading_btn", packageName));
		tab = 1;

		downloadedList = downloadDao.queryFinishedDownloads();
		downloadedAdapter = new DownloadedListAdapter(this, downloadedList,
				downloadedButton);
		listView.setAdapter(downloadedAdapter);
		// The observer is registered on each new adapter, because the previous adapter is
		// replaced.
		downloadedAdapter.registerDataSetObserver(observer);
	}

	private View.OnClickListener downloadingClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDownloading();
			}

		};
	}

	/**
	 * 显示下载中列表
	 */
	final void showDownloading() {
		downloadedButton.setBackgroundResource(ResourceUtils.getId(
				"drawable", "browser_downloaded_btn", this.packageName));
		downloadingButton.setBackgroundResource(ResourceUtils.getId(
				"drawable", "browser_downloading_clicked", this.packageName));
		tab = 2;
		loadDownloading();
	}

	/**
	 * 加载下载中列表页面
	 */
	private void loadDownloading() {
		downloadingList = downloadDao.queryUnfinishedDownloadsOrdered();
		downloadingAdapter = new DownloadingListAdapter(this, downloadingList);
		listView.setAdapter(downloadingAdapter);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setTitle("title");
		// packageName and context must be set before initViews and the show methods, which use
		// them to look up resources by name.
		packageName = getPackageName();
		setContentView(ResourceUtils.getId("layout",
				"browser_download_activity_view", packageName));
		context = getApplicationContext();
		initViews();
		// 1: 已下载, 2: 下载中
		int statusKey = getIntent().getIntExtra("DownloadActivity_DOWNLOADSTATUSKEY", 2);
		switch (statusKey) {
		case 1:
			this.downloadedButton.performClick();
			break;
		case 2:
			this.downloadingButton.performClick();
			break;
		default:
			this.downloadingButton.performClick();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Clicks on the finished tab are ignored. On the unfinished tab, position indexes
		// downloadingList, the list the current adapter was built from.
		if (tab == 1)
			return;
		if (tab != 2)
			return;
		if (downloadingList == null || downloadingList.size() <= 0) {
			return;
		}
		Object item = downloadingList.get(position);
		if (item == null) {
			return;
		}
		handleDownloadAction((DownloadEntity) item);
	}

	@Override
	public boolean onItemLongClick(AdapterView parentList, View clickedItem,
			int position, long id) {
		if (tab == 1)
			return false;
		if (tab != 2)
			return false;
		// Returning true below consumes the long press so onItemClick is not also fired. A null
		// item returns false and passes the press on.
		Object object = downloadingList.get(position);

		if (object == null) {
			return false;
		}
		final DownloadEntity entity = (DownloadEntity) object;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		TextView msgView = new TextView(context);
		msgView.setText("\t您确定取消下载“ " + entity.getName() + " ”吗 ?");
		msgView.setTextSize(16f);
		msgView.setTextColor(Color.WHITE);
		builder.setTitle("提示");
		builder.setView(msgView);
		// The confirm listener gets the entity. The negative button only closes the dialog.
		builder.setPositiveButton("确定", new DeleteConfirmListener(
				DownloadActivity.this, entity));
		builder.setNegativeButton("取消", null);
		builder.create().show();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown always runs first, and its result is returned unless one of the moves
		// below handles the key.
		boolean ret = super.onKeyDown(keyCode, event);

		switch (keyCode) {
		// For example, with tab 2 and focus on the list (focusIndex 0), DOWN sets focusIndex to 2
		// and focuses the unfinished-tab button. UP from either button goes back to the list.
		case KeyEvent.KEYCODE_DPAD_UP:
			if (focusIndex > 0) {
				focusIndex = 0;
				focusTab(focusIndex);
				return true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (focusIndex == 0) {
				focusIndex = tab;
				focusTab(focusIndex);
				return true;
			}
			break;
		// LEFT and RIGHT move between the two buttons. From the list they reach only the button of
		// the other tab: LEFT only when tab is 2, RIGHT only when tab is 1.
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (focusIndex == 2) {
				focusIndex = 1;
				focusTab(focusIndex);
				return true;
			}
			if (focusIndex == 0 && tab == 2) {
				focusIndex = 1;
				focusTab(focusIndex);
				return true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (focusIndex == 1) {
				focusIndex = 2;
				focusTab(focusIndex);
				return true;
			}
			if (focusIndex == 0 && tab == 1) {
				focusIndex = 2;
				focusTab(focusIndex);
				return true;
			}
			break;
		}
		return ret;
	}

	@Override
	protected void onPause() {
		// Removing pendingRunnable drops any run still queued on handler, so it cannot run while
		// the activity is paused.
		handler.removeCallbacks(pendingRunnable);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the tab on show from the DAO so changes made while the activity was away appear.
		if (tab == 1) {
			downloadedList = downloadDao.queryFinishedDownloads();
			downloadedAdapter = new DownloadedListAdapter(DownloadActivity.this,
					downloadedList, downloadedButton);
			listView.setAdapter(downloadedAdapter);
		} else {
			loadDownloading();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction("status_change");
		// Registering here and unregistering in onStop keeps the pair balanced, and broadcasts
		// reach the activity only while it is started.
		registerReceiver(statusReceiver, filter);
	}

	@Override
	protected void onStop() {
		unregisterReceiver(statusReceiver);
		super.onStop();
	}
}
