/*
 * Refreshes the famous game list from the server and keeps a JSON copy of it in a local cache
 * file. The background step fetches into appList. The result step compares the new JSON with the
 * cached file and, when they differ, clears the static status and progress maps and cancels,
 * through DownloadService, each tracked download whose url belongs to the cached list. It then
 * rewrites the cache, clears needUpdate and installs a new adapter.
 */
package com.lorvitec.games;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.lorvitec.download.DownloadService;
import com.lorvitec.games.data.DataUtils;
import com.lorvitec.utils.BrowserState;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.service.EasyPlayService;

import java.util.ArrayList;
import java.util.List;

class UpdateGameListTask extends AsyncTask<Context, Integer, Boolean> {
	final GameListActivity activity;
	private ProgressDialog progressDialog;
	UpdateGameListTask(GameListActivity gamelistactivity) {
		super();
		this.activity = gamelistactivity;
	}
	
	/**
	 * Fetches the newest famous list into appList. Fails when the service cannot be obtained or
	 * when the fetched list is null or empty; appList then stays as it was.
	 */
	protected Boolean fetchGames(Context... contexts) {		
		List fetched;
		try {
			if (activity.easyPlayService == null)
				activity.easyPlayService = EasyPlayService.getEasyPlayService();
			fetched = activity.easyPlayService.getFamousGameList();
		} catch (Exception exception) {
			exception.printStackTrace();
			return Boolean.valueOf(false);
		}
		if (fetched == null || fetched.size() <= 0) {
			return Boolean.valueOf(false);
		} else {
			activity.appList = fetched;
			activity.getGameListJson();
			return Boolean.valueOf(true);
		}
	}
	
	protected void showResult(Boolean result) {
		progressDialog.dismiss();
		if (result.booleanValue()) {
			activity.descriptionText.setVisibility(View.GONE);
			String json = activity.getGameListJson();
			if (!json.equals(DataUtils.readFile(activity.context,"browser_gamecache.json"))) {
				// the cached list changed: cancel downloads started from the previous update list
				GameListActivity.progressMap.clear();
				GameListActivity.statusMap.clear();
				// The previous update list is the cached one; its downloads are tracked by url.
				List oldApps = DataUtils.parseApps(DataUtils.readFile(activity.context,"browser_gamecache.json"));
				// A null parse result is treated as an empty list, so no downloads are cancelled.
				for (Object app : oldApps == null ? new ArrayList() : oldApps) {
					String url = ((Application) app).getDownloadUrl();
					if (BrowserState.downloadInfoMap.containsKey(url)) {
						BrowserState.downloadInfoMap.remove(url);
						// Each url's entry leaves downloadInfoMap first, then a cancel intent with
						// the url under track_url goes to DownloadService.
						Intent intent = new Intent(activity.context, DownloadService.class);
						intent.setAction("download_cmd_cancel_download");
						intent.putExtra("track_url", url);
						activity.context.startService(intent);
					}
				}

				BrowserState.downloadInfoMap.remove(Integer.valueOf(1100));
			}
			// The new JSON is written whether or not it changed, so the next comparison is against
			// this list.
			DataUtils.writeFile(activity.context,json, "browser_gamecache.json");
			GameListActivity.needUpdate = false;
			// The new adapter reads appList and the maps, which may just have been cleared.
			activity.adapter = new GameListAdapter(activity, activity.context);
			activity.listView.setAdapter(activity.adapter);
			Toast.makeText(activity.context, "已更新至最新数据", Toast.LENGTH_LONG).show();
		} else {

			Toast.makeText(activity.context, "网络错误", Toast.LENGTH_LONG)
					.show();
		}
	}
	
	@Override
	protected Boolean doInBackground(Context[] contexts) {		
		return fetchGames(contexts);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		showResult(result);
	}
	
	@Override
	protected void onPreExecute() {		
		progressDialog = new ProgressDialog(activity.context);
		progressDialog.setMessage("更新中...");
		progressDialog.show();
	}

}
