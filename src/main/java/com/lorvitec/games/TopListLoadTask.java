/*
 * Loads the top list for the activity's current type through the shared EasyPlayService and shows
 * it in a new adapter with the description hidden. The dialog is created at most once per task and
 * is shown only if it is not already visible. A failure to obtain the service ends with the
 * network error toast.
 */
package com.lorvitec.games;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.privaria.easyplay.service.EasyPlayService;

class TopListLoadTask extends AsyncTask<Context, Integer, Boolean>  {
	final GameListActivity activity;

	TopListLoadTask(GameListActivity gamelistactivity) {
		super();
		activity = gamelistactivity;
	}
	
	
	private ProgressDialog progressDialog;
	@Override
	protected Boolean doInBackground(Context... params) {		
		return loadTopListApps(params);
	}
	
	protected Boolean loadTopListApps(Context... context) {
		try {
			if (activity.easyPlayService == null)
				activity.easyPlayService = EasyPlayService.getEasyPlayService();
		} catch (Exception exception) {

			exception.printStackTrace();
			return Boolean.valueOf(false);
		}
		// Whatever getTopListDIYList returns becomes appList; a null list shows as zero rows,
		// since the adapter counts null as empty.
		if (activity.easyPlayService != null) {
			activity.appList = activity.easyPlayService.getTopListDIYList(activity.currentType.getListKey());
			return Boolean.valueOf(true);
		} else {
			return Boolean.valueOf(false);
		}
	}
	
	protected void showTopListResult(Boolean result) {
		// The dialog is dismissed only if it exists and is showing.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		if (result.booleanValue()) {
			activity.adapter = new GameListAdapter(activity, activity.context);
			activity.listView.setAdapter(activity.adapter);
			activity.descriptionText.setVisibility(View.GONE);
		} else {
			Toast.makeText(activity.context, "网络错误", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		showTopListResult(result);
	}
	
	@Override
	protected void onPreExecute() {		
		if (progressDialog == null)
			progressDialog = new ProgressDialog(activity.context);
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

}
