/*
 * Game list screen that loads the apps of one category over the network or, in famous mode, from a
 * cached JSON file, and drives a download per app. Download state is kept in three places keyed by
 * url: BrowserState.downloadInfoMap and the static progressMap and statusMap. downloadApp seeds
 * them, GameListReceiver updates them from status_change broadcasts while the receiver is
 * registered between onStart and onStop, and handleDownloadAction acts on the recorded status.
 * Tapping an app opens GameDetailActivity through showAppDetail.
 */
package com.lorvitec.games;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvitec.Book2.tasks.ServerConfig;
import com.lorvitec.download.DownloadDao;
import com.lorvitec.download.DownloadEntity;
import com.lorvitec.download.DownloadInfo;
import com.lorvitec.download.DownloadService;
import com.lorvitec.download.DownloadServiceHelper;
import com.lorvitec.games.data.DataUtils;
import com.lorvitec.games.download.DownloadActivity;
import com.lorvitec.model.CachedApp;
import com.lorvitec.ui.activities.base.BaseActivity;
import com.lorvitec.utils.BrowserState;
import com.lorvitec.utils.FileHelper;
import com.lorvitec.utils.ResourceUtils;
import com.privaria.easyplay.bean.ActivityNotification;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.bean.rom.OnlinePicture;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.xmpp.MessageCallback;
import com.privaria.xmpp.XMPPTransportSE;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class GameListActivity extends BaseActivity implements MessageCallback {
	ListView listView;
	/**
	 * Application objects; replaced by loadCachedGames and read by getGameListJson.
	 */
	List appList;
	GameListAdapter adapter;
	Context context;
	private TextView titleView;
	/**
	 * Both maps are keyed by download url in downloadApp, initListState and the receiver.
	 * Because they are static, any instance's onCreate clears them.
	 */
	public static HashMap progressMap = new HashMap();
	public static HashMap statusMap = new HashMap();
	public static boolean needUpdate = true;
	/**
	 * Cleared at the start of every showAppDetail call, so it holds only the tapped app's picture
	 * addresses.
	 */
	private ArrayList picAddresses = new ArrayList();
	private DownloadDao downloader;
	/**
	 * Result of the last queryAllDownloads, refreshed by initListState.
	 */
	private List downloads;
	/**
	 * From the typePos extra, 0 when missing; forwarded to the detail screen only outside famous
	 * mode.
	 */
	int typePos;
	private Button refreshButton;
	/**
	 * Read only on the non-famous paths of onCreate and showAppDetail.
	 */
	CachedApp currentType;
	EasyPlayService easyPlayService;
	TextView descriptionText;

	/**
	 * Stores the entry and starts the download only when ResourceUtils reports a network;
	 * otherwise nothing is stored, while the status 3 entries downloadApp already put in the maps
	 * stay.
	 */
	private void startDownload(DownloadEntity downloadEntity, final int position) {
		if (ResourceUtils.isNetworkAvailable(this, true)) {
			downloader.insertDownload(downloadEntity);
			DownloadServiceHelper.startDownload(downloadEntity.getUrl());
			Toast.makeText(this, getString(ResourceUtils.getResourceId("string", "browser_Main_DownloadStartedMsg", getPackageName())), Toast.LENGTH_SHORT).show();
		}
	}
	
	void launchApp(String packageName){
		Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
		startActivity(intent);
	}
	
	/**
	 * Returns flag unchanged when an active network reports itself available, otherwise false;
	 * called with true, as loadGames does, it is true only with a usable network.
	 */
	public static boolean checkNetwork(Context ctx,boolean flag){
	    ConnectivityManager connMgr = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
         if (info != null && info.isAvailable() == true) { 
             Log.d("network state", "<<<<<<<<<<<< The Phone Net Is ok>>>>>>>>>>>>>>>>>>");
         } else {
             Log.e("network state", "<<<<<<<<<<<< The Phone Net Is ERROR>>>>>>>>>>>>>>>>>>");
             flag = false;
         }
        	return flag; 

	}
	
	/**
	 * Precondition: url must already be a key in BrowserState.downloadInfoMap. The cast and getStatus()
	 * below have no null check, and downloadApp only calls this for tracked urls.
	 */
	private void handleDownloadAction(DownloadEntity entity, final int position) {
		if(entity !=null){
			String url = entity.getUrl();
			int status = ((DownloadInfo) BrowserState.downloadInfoMap.get(url)).getStatus();
			switch (status) {
			// Installs the apk from the path its stored download was saved to. Any exception from
			// the install is printed and swallowed.
			case 1:
				entity = downloader.findByUrl(url);
				try {
					FileHelper.installApk(entity.getDownloadPath(), context, 0.0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Cancels through DownloadService and drops the url from downloadInfoMap, so the next tap in
			// downloadApp starts a fresh download.
			case 2:
				Intent intent_redownload = new Intent(context, DownloadService.class);
				intent_redownload.setAction("download_cmd_cancel_download");
				intent_redownload.putExtra("track_url", url);
				context.startService(intent_redownload);
				BrowserState.downloadInfoMap.remove(url);
				progressMap.remove(url);
				adapter.notifyDataSetChanged();
				break;
			// Running download: marked paused (6) in statusMap and on the entity, then
			// DownloadService is told to pause.
			case 3:
				statusMap.put(url, 6);
				Intent intent_pause = new Intent(context, DownloadService.class);
				intent_pause.setAction("download_cmd_pause_download");
				intent_pause.putExtra("track_url", url);
				entity.setDownloadStatus(6);
				context.startService(intent_pause);
				break;
			// Paused download: the reverse of case 3, back to 3 with a resume command.
			case 6:
				statusMap.put(url, 3);
				Intent intent_resume = new Intent(context, DownloadService.class);
				intent_resume.setAction("download_cmd_pause_resume_download");
				intent_resume.putExtra("track_url", url);
				entity.setDownloadStatus(3);
				context.startService(intent_resume);
				break;
			case 9://下载取消以后，删除以前已经下载好的 Apk 包
				Intent intent_cancel = new Intent(context, DownloadService.class);
				intent_cancel.setAction("download_cmd_cancel_download");
				intent_cancel.putExtra("track_url", url);
				context.startService(intent_cancel);
				BrowserState.downloadInfoMap.remove(url);
				progressMap.remove(url);
				adapter.notifyDataSetChanged();
				// The stored download path is looked up after the cancel request and map removals,
				// then that file is deleted.
				FileHelper.deleteFile(downloader.findByUrl(url).getDownloadPath());
				break;
			// Any other recorded status makes the tap do nothing.
			default:
				break;
			}
		}
	}
	
	/**
	 * Rebuilds progress and status for stored downloads whose url contains host + "/station/game/"
	 * and whose size is nonzero, the zero check guarding the division. Progress is downloaded *
	 * 100 / size, e.g. 512 of 2048 gives 25. Only statuses 1, 3 and 6 enter statusMap.
	 */
	final void initListState() {
		downloads = downloader.queryAllDownloads();
		if (downloads != null && downloads.size() > 0) {
			for (Iterator iterator = downloads.iterator(); iterator.hasNext();) {
				DownloadEntity downloadEntity = (DownloadEntity) iterator.next();
				if (downloadEntity.getSize() != 0 && downloadEntity.getUrl().contains(ServerConfig.host + "/station/game/")) {
					progressMap.put(downloadEntity.getUrl(), downloadEntity.getDownloadedSize() * 100 / downloadEntity.getSize());
					switch (downloadEntity.getDownloadStatus()) {
					case 3:
						statusMap.put(downloadEntity.getUrl(), 3);
						break;
					case 1: // a finished download
						statusMap.put(downloadEntity.getUrl(), 1);
						break;
					case 6:
						statusMap.put(downloadEntity.getUrl(), 6);
						break;
					default:
						break;
					}
				}
			}
		}
	}
	
	/**
	 * convertView must come from a layout holding all these ids, each looked up by name in the
	 * app's package.
	 */
	public GameListItemHolder createHolder(View convertView){
		GameListItemHolder viewHolder = new GameListItemHolder();
		viewHolder.icon = (ImageView) convertView
				.findViewById(ResourceUtils.getResourceId("id",
						"browser_game_item_img", context.getPackageName()));
		viewHolder.nameText = (TextView) convertView
				.findViewById(ResourceUtils.getResourceId("id",
						"browser_game_item_title", context.getPackageName()));
		viewHolder.categoryText = (TextView) convertView
				.findViewById(ResourceUtils.getResourceId("id",
						"browser_game_type", context.getPackageName()));
		viewHolder.versionText = (TextView) convertView
				.findViewById(ResourceUtils.getResourceId("id",
						"browser_game_item_version", context.getPackageName()));
		viewHolder.sizeText = (TextView) convertView
				.findViewById(ResourceUtils.getResourceId("id",
						"browser_game_item_size", context.getPackageName()));
		viewHolder.downloadCountText = (TextView) convertView
				.findViewById(ResourceUtils.getResourceId("id",
						"browser_game_downtimes", context.getPackageName()));
		viewHolder.actionButton = (Button) convertView.findViewById(ResourceUtils.getResourceId("id",
				"browser_game_item_download_btn", context.getPackageName()));
		viewHolder.statusText = (TextView) convertView
				.findViewById(ResourceUtils.getResourceId("id",
						"browser_game_item_btnstates", context.getPackageName()));
		return viewHolder;
	}
	
	
	/**
	 * Builds the JSON text by hand, each text quoted as a JSON string. Each object and each picture
	 * is followed by a comma, and the last comma, if any, is removed after its loop.
	 */
	public String getGameListJson(){
		StringBuffer jsonBuffer = new StringBuffer();
		jsonBuffer.append("[");
		for (Iterator iterator = appList.iterator(); iterator.hasNext();) {
			Application app = (Application) iterator.next();
			jsonBuffer.append("{");
			// String.valueOf turns a null field into the text null, which quote then writes as the
			// JSON string "null".
			jsonBuffer.append("\"appName\":"+JSONObject.quote(String.valueOf(app.getAppName())));
			jsonBuffer.append(",");
			jsonBuffer.append("\"description\":"+JSONObject.quote(String.valueOf(app.getDescription())));
			jsonBuffer.append(",");
			// Numeric fields are written unquoted.
			jsonBuffer.append("\"downloadNum\":"+app.getDownloadNum());
			jsonBuffer.append(",");
			jsonBuffer.append("\"downloadUrl\":"+JSONObject.quote(String.valueOf(app.getDownloadUrl())));
			jsonBuffer.append(",");
			jsonBuffer.append("\"icon\":"+JSONObject.quote(String.valueOf(app.getIcon())));
			jsonBuffer.append(",");
			jsonBuffer.append("\"icon4Famous\":"+JSONObject.quote(String.valueOf(app.getIcon4Famous())));
			jsonBuffer.append(",");
			jsonBuffer.append("\"id\":"+app.getId());
			jsonBuffer.append(",");
			jsonBuffer.append("\"packageName\":"+JSONObject.quote(String.valueOf(app.getPackageName())));
			jsonBuffer.append(",");
			jsonBuffer.append("\"size\":"+JSONObject.quote(String.valueOf(app.getSize())));
			jsonBuffer.append(",");
			jsonBuffer.append("\"version\":"+JSONObject.quote(String.valueOf(app.getVersion())));
			jsonBuffer.append(",");
			// Written as epoch milliseconds from Date.getTime; each app needs a non-null upload
			// time and picture list here.
			jsonBuffer.append("\"uploadTime\":"+app.getUploadTime().getTime());
			jsonBuffer.append(",");
			jsonBuffer.append("\"pics\":[");
			List<OnlinePicture> picList = app.getPics();
			for (Iterator picIterator = picList.iterator(); picIterator.hasNext();) {
				OnlinePicture onlinePicture = (OnlinePicture) picIterator.next();
				jsonBuffer.append("{");
				jsonBuffer.append("\"address\":"+JSONObject.quote(String.valueOf(onlinePicture.getAddress())));
				jsonBuffer.append("}");
				jsonBuffer.append(",");
			}
			// Drops the last picture's comma; with no pictures the last character is '[', nothing
			// is removed and the result is [].
			if (jsonBuffer.charAt(jsonBuffer.length()-1) == ',')
				jsonBuffer.deleteCharAt(jsonBuffer.length()-1);
			jsonBuffer.append("]");
			jsonBuffer.append("}");
			jsonBuffer.append(",");
		}
		// Same trim for the last object, so an empty appList gives [].
		if (jsonBuffer.charAt(jsonBuffer.length()-1) == ',')
			jsonBuffer.deleteCharAt(jsonBuffer.length()-1);
		jsonBuffer.append("]");
		String json = jsonBuffer.toString();
		System.err.println(json);
		return json;
	}

	/**
	 * Each known category id checks the network first and shows an error toast when it fails; any
	 * other id loads nothing and shows nothing. Every task gets this activity and is executed with
	 * context as its only parameter.
	 */
	public void loadGames(int id){
		switch (id) {
		case 39:
			if(checkNetwork(context,true))
			new UpdateGameListTask(GameListActivity.this).execute(new Context[]{context});
			else
				Toast.makeText(context, "网络连接错误", Toast.LENGTH_SHORT).show();
			break;
		case 40:
			if(checkNetwork(context,true))
			new SupplierLoadTask(GameListActivity.this).execute(new Context[]{context});
			else
				Toast.makeText(context, "网络连接错误", Toast.LENGTH_SHORT).show();
			break;
		case 41:
			if(checkNetwork(context,true))
			new RecommendLoadTask(GameListActivity.this).execute(new Context[]{context});
			else
				Toast.makeText(context, "网络连接错误", Toast.LENGTH_SHORT).show();
			break;
		case 42:
			if(checkNetwork(context,true))
			new TopListLoadTask(GameListActivity.this).execute(new Context[]{context});
			else
				Toast.makeText(context, "网络连接错误", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * From the isFamous extra, false when missing; makes onCreate show the cached list instead of
	 * loading over the network.
	 */
	boolean isFamous;
	
	/**
	 * The extra keys written here are the ones GameDetailActivity.loadIntentData reads back.
	 */
	public void showAppDetail(final Application app,final int position){
		picAddresses.clear();
		if(app.getPics()!=null && app.getPics().size()>0)
		{
			for (Iterator iterator = app.getPics().iterator(); iterator.hasNext();) {
				OnlinePicture pic = (OnlinePicture) iterator.next();
				picAddresses.add(pic.getAddress());
			}
		}
		Intent intent = new Intent(context,GameDetailActivity.class);
		intent.putExtra("name", app.getAppName());
		intent.putExtra("type", app.getAppTypeName());
		intent.putExtra("icon", app.getIcon());
		intent.putExtra("version", app.getVersion());
		intent.putExtra("size", app.getSize());
		intent.putStringArrayListExtra("pics",picAddresses);
		intent.putExtra("package", app.getPackageName());
		intent.putExtra("description", app.getDescription());
		intent.putExtra("appid",app.getId());
		intent.putExtra("uploadtime", app.getUploadTime());
		intent.putExtra("downloadurl", app.getDownloadUrl());
		// In famous mode onCreate never reads currentType, and neither does this branch; category 39
		// and typePos 1 are fixed instead.
		if(isFamous){
			intent.putExtra("category", 39);
			intent.putExtra("typePos", 1);
		}else{
			intent.putExtra("category", currentType.getId());
			intent.putExtra("typePos", typePos);
		}
		intent.putExtra("position", position);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * The first tap on a url seeds downloadInfoMap, progressMap and statusMap with status 3 and 0
	 * percent, then starts the download; later taps, with a network, pass the recorded status to
	 * handleDownloadAction, whose cases 2 and 9 drop the url so the tap after that starts over.
	 */
	public void downloadApp(String url,String name,int position){
		DownloadEntity downloadEntity = new DownloadEntity();
		downloadEntity.setUrl(url);
		downloadEntity.setName(name);
		if (!BrowserState.downloadInfoMap.containsKey(url)) {
	    DownloadInfo downloadInfo = new DownloadInfo();
			downloadInfo.setStatus(3);
			BrowserState.downloadInfoMap.put(url, downloadInfo);
			progressMap.put(url, 0);
			statusMap.put(url, 3);
			startDownload(downloadEntity, position);
		} else {
			if (ResourceUtils.isNetworkAvailable(this, true)) {
				handleDownloadAction(downloadEntity, position);
			}
		}
	}
	
	/**
	 * Prefers the saved file browser_gamecache.json and falls back to the bundled raw resource
	 * when the file text is null or blank, e.g. only spaces.
	 */
	public void loadCachedGames(){
		appList = null;
		String s = DataUtils.readFile(context, "browser_gamecache.json");
		if(s==null||"".equals(s.trim()))
		{
			InputStream in = context.getResources().openRawResource(ResourceUtils.getResourceId("raw", "browser_gamecache", context.getPackageName()));
			s = DataUtils.readStream(in);
		}
		appList = DataUtils.parseApps(s);
		descriptionText.setVisibility(View.GONE);
		// A fresh adapter is built and set on each call, with the description text hidden first.
		adapter = new GameListAdapter(this,context);
		listView.setAdapter(adapter);
	}
	
	/**
	 * A notice the game server pushed; it arrives on the connection's thread and is shown as a
	 * toast on the UI thread.
	 */
	@Override
	public void handleMsg(final ActivityNotification notification) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, notification.getTitle() + "：" + notification.getContent(), Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Registered in onStart and unregistered in onStop, so broadcasts update the maps only during
	 * that span.
	 */
	private BroadcastReceiver receiver = new GameListReceiver(this);
	
	/**
	 * GameListReceiver sends message 0 here after each broadcast for a tracked url.
	 */
	Handler handler = new RefreshHandler(this);

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// BrowserState.downloadInfoMap is not cleared here, so a url tracked before still goes
		// straight to handleDownloadAction in downloadApp.
		progressMap.clear();
		statusMap.clear();
		downloader = new DownloadDao(this);
		// set before the first call connects, since the server pushes its notice at login
		XMPPTransportSE.setMsgCallBack(this, this);
		// Null when the extra is missing; only the non-famous branch below reads it.
		currentType = (CachedApp) getIntent().getSerializableExtra("game");
		typePos = getIntent().getIntExtra("typePos", 0);
		isFamous = getIntent().getBooleanExtra("isFamous", false);
		setContentView(ResourceUtils.getResourceId("layout",
				"browser_gamelist_activity", context.getPackageName()));
		listView = (ListView) findViewById(ResourceUtils.getResourceId("id", "browser_gamelist_lv", context.getPackageName()));
		titleView = (TextView) findViewById(ResourceUtils.getResourceId("id",
				"browser_gamelist_title", context.getPackageName()));
		descriptionText= (TextView) findViewById(ResourceUtils.getResourceId("id",
				"browser_gameListDesc", context.getPackageName()));
		refreshButton = (Button)findViewById(ResourceUtils.getResourceId("id", "browser_btn_game_refresh", context.getPackageName()));
		refreshButton.setOnClickListener(new LoadClickListener(this));
		// Famous mode uses a fixed title and the cached list, with no network check.
		if(isFamous)
		{
			titleView.setText("知名游戏");
			loadCachedGames();
		}else{
			titleView.setText(currentType.getName());
			loadGames(currentType.getId());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The fourth argument is a string resource id, so Menu.add takes the title from that
		// resource; item id 0 is handled in onOptionsItemSelected.
		menu.add(0, 0, 0, ResourceUtils.getResourceId("string",
				"browser_todownloadManager", context.getPackageName()));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Item 0 opens the download manager screen; the call still falls through to the
		// superclass.
		case 0:
			this.startActivity(new Intent(context,DownloadActivity.class));
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {
		IntentFilter filter = new IntentFilter();
		// Only status_change broadcasts reach GameListReceiver.
		filter.addAction("status_change");
		registerReceiver(receiver, filter);
		super.onStart();
	}

	@Override
	protected void onStop() {
		unregisterReceiver(receiver);
		super.onStop();
	}

}
