package com.lorvitec.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lorvitec.utils.BrowserConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the website directory's list (BrowserConfig.linkListUrl) into filesDir/addlinklist.xml,
 * where WebsiteActivity reads it, then opens the directory for request 4. A list that can't be
 * fetched leaves the file as it was; with none fetched and none saved, a toast says so instead.
 */
class LinkListDownloadTask extends AsyncTask {

	final MainActivity activity;

	LinkListDownloadTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(BrowserConfig.linkListUrl).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream list = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int read;
				while ((read = in.read(buffer)) != -1) {
					list.write(buffer, 0, read);
				}
				in.close();
				// Written only once the whole list has arrived.
				OutputStream out = activity.openFileOutput("addlinklist.xml", Context.MODE_PRIVATE);
				out.write(list.toByteArray());
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (!activity.getFileStreamPath("addlinklist.xml").exists()) {
			Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.startActivityForResult(new Intent(activity, WebsiteActivity.class), 4);
	}
}
