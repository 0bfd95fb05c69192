/*
 * Runs the update check as an AsyncTask. onPreExecute shows a progress dialog unless silent. The
 * background step runs in VersionCheckTask. onPostExecute hands the Boolean to showResult, which
 * closes the dialog and either offers the download through UpdateConfirmListener or, when not
 * silent, toasts that the version is current. A silent check shows something only when an update
 * exists.
 */
package com.lorvitec.Book2.tasks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.lorvitec.utils.ResourceUtils;

public class UpdateCheckTask extends VersionCheckTask {

    private Context context;

    private ProgressDialog progressDialog;

    /**
     * Guards both creating and cancelling progressDialog, so the two stay paired.
     */
    private boolean silent;

    private UpdateChecker updateChecker;

    public UpdateCheckTask(Context context, boolean silent) {
        this.context = context;
        this.silent = silent;
        updateChecker = UpdateChecker.getInstance();
    }

    @Override
    protected Boolean checkInBackground(Context... params) {
        return super.checkInBackground(params);
    }

    protected void showResult(Boolean needUpdate) {
        super.onPostExecute(needUpdate);
        if (!silent) {
            progressDialog.cancel();
        }
        if (needUpdate) {
        	new AlertDialog.Builder(context)
            .setTitle("新版本下载")
            .setMessage("有新的版本可以下载，是否下载？")
            .setPositiveButton(android.R.string.ok, new UpdateConfirmListener(this))
            .setNegativeButton(ResourceUtils.getResourceId("string", "browser_Cancel", context.getPackageName()), new CancelClickListener(this))
            .show();
        } else {
            if (!silent) {
                Toast.makeText(context, "已经是最新版本", Toast.LENGTH_LONG).show();
            }
        }
    }

    protected void updateProgress(String... params) {

        super.onProgressUpdate(params);
    }

    @Override
    protected void onPostExecute(Object needUpdate) {
        // The raw AsyncTask passes an Object, cast back to the Boolean that checkInBackground
        // produced.
        showResult((Boolean) needUpdate);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!silent) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在检测新版本");
            progressDialog.show();
        }

    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // The values are cast to String[] before being passed up to the base progress handler.
        updateProgress((String[]) values);
    }
}
