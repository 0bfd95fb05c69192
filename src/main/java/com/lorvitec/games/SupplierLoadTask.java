/*
 * Loads a supplier's app list for the activity's current type in the background and shows it in a
 * new GameListAdapter. The order of steps is: show a dialog, fetch through the shared
 * EasyPlayService into appList, then dismiss the dialog and update the description and the list. A
 * thrown exception or a null supplier leads to the network error toast.
 */
package com.lorvitec.games;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.privaria.easyplay.bean.rom.Supplier;
import com.privaria.easyplay.service.EasyPlayService;

class SupplierLoadTask extends AsyncTask<Context, Integer, Boolean> {
	
	final GameListActivity activity;

	SupplierLoadTask(GameListActivity gamelistactivity) {		
		super();
		activity = gamelistactivity;
	}

	private Supplier supplier;
	private ProgressDialog progressDialog;
	@Override
	protected Boolean doInBackground(Context... params) {		
		return loadSupplierApps(params);
	}
	
	protected Boolean loadSupplierApps(Context... context) {
		try {
			if (activity.easyPlayService == null)
				activity.easyPlayService = EasyPlayService.getEasyPlayService();
			supplier = activity.easyPlayService.getSupplier(activity.currentType.getListKey());
		} catch (Exception exception) {
			exception.printStackTrace();
			return Boolean.valueOf(false);
		}
		// A null supplier counts as failure, so on success showSupplierResult can read supplier
		// without checking it for null.
		if (supplier == null) {
			return Boolean.valueOf(false);
		} else {
			activity.appList = supplier.getApps();
			return Boolean.valueOf(true);
		}
	}
	
	protected void showSupplierResult(Boolean result) {
		// Runs on the UI thread after doInBackground, dismissing the dialog made in onPreExecute.
		progressDialog.dismiss();
		if (result.booleanValue()) {
			// A null or empty description hides the text; otherwise it is shown.
			if (TextUtils.isEmpty(supplier.getDescription())) {

				activity.descriptionText.setVisibility(View.GONE);
			} else {

				activity.descriptionText.setVisibility(View.VISIBLE);
				activity.descriptionText.setText(supplier.getDescription());
			}
			// The new adapter also resets the activity's list state before the list view receives
			// it.
			activity.adapter = new GameListAdapter(activity, activity.context);

			activity.listView.setAdapter(activity.adapter);
		} else {

			Toast.makeText(activity.context, "网络错误", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		showSupplierResult(result);
	}
	
	@Override
	protected void onPreExecute() {		
		progressDialog = new ProgressDialog(activity.context);
		progressDialog.show();
	}

}
