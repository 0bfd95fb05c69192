/*
 * Loads a recommend list for the activity's current type off the UI thread and shows it.
 * onPreExecute shows a dialog. The background step fetches through the activity's shared
 * EasyPlayService, creating it on first use, and stores the apps in appList. The result step
 * dismisses the dialog, shows or hides the description, and installs a new GameListAdapter.
 */
package com.lorvitec.games;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.privaria.easyplay.bean.rom.Recommend;
import com.privaria.easyplay.service.EasyPlayService;

class RecommendLoadTask extends AsyncTask<Context, Integer, Boolean> {
	
	final GameListActivity activity;

	RecommendLoadTask(GameListActivity gamelistactivity) {		
		super();
		activity = gamelistactivity;
	}

	private Recommend recommend;
	private ProgressDialog progressDialog;
	@Override
	protected Boolean doInBackground(Context... params) {		
		return loadRecommendApps(params);
	}
	
	protected Boolean loadRecommendApps(final Context... context) {

		try {
			if (activity.easyPlayService == null)
				activity.easyPlayService = EasyPlayService.getEasyPlayService();
			// Any exception here, including one from obtaining the service, returns false and
			// leads to the network error toast.
			recommend = activity.easyPlayService.getRecommend(activity.currentType.getListKey());
		} catch (Exception exception) {
			exception.printStackTrace();
			return Boolean.valueOf(false);
		}
		// A null recommend still counts as success: appList keeps its previous contents, and
		// showRecommendResult, finding no recommend, only dismisses the dialog.
		if (recommend != null) {

			activity.appList = recommend.getApps();
		}
		return Boolean.valueOf(true);
	}
	
	protected void showRecommendResult(Boolean result) {
		// The dialog comes from onPreExecute, which runs on the UI thread before the background
		// step.
		progressDialog.dismiss();

		if (result.booleanValue()) {			
			if (recommend != null) {
				if (TextUtils.isEmpty(recommend.getDescription())) {

					activity.descriptionText.setVisibility(View.GONE);
				} else {

					activity.descriptionText.setVisibility(View.VISIBLE);
					activity.descriptionText.setText(recommend.getDescription());
				}
				activity.adapter = new GameListAdapter(activity, activity.context);

				activity.listView.setAdapter(activity.adapter);
			}
		} else {

			Toast.makeText(activity.context, "网络错误", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		showRecommendResult(result);
	}
	
	@Override
	protected void onPreExecute() {		
		progressDialog = new ProgressDialog(activity.context);
		progressDialog.show();
	}

}
