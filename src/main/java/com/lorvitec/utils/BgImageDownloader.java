package com.lorvitec.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a link tile's icon in the background: execute(coverName) fetches
 * BrowserConfig.linkIconsUrl/browser_bg_<coverName>.png into
 * BrowserConfig.linkIconsDir/browser_bg_<coverName>.png, the file the link adapters look for.
 * The result is Boolean.TRUE when the file was saved; subclasses redraw in onPostExecute.
 */
public class BgImageDownloader extends AsyncTask {
	private static final String TAG = "BgImageDownloader";

	protected Context context;

	public BgImageDownloader(Context context) {
		this.context = context;
	}

	@Override
	protected Object doInBackground(Object... params) {
		String coverName = (String) params[0];
		String fileName = "browser_bg" + "_" + coverName + ".png";
		File dir = new File(BrowserConfig.linkIconsDir);
		File target = new File(dir, fileName);
		File part = new File(dir, fileName + ".part");
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			if (!dir.exists()) {
				dir.mkdirs();
			}
			conn = (HttpURLConnection) new URL(BrowserConfig.linkIconsUrl + "/" + fileName).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "icon " + coverName + ": HTTP " + conn.getResponseCode());
				return Boolean.FALSE;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(part);
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			out.close();
			out = null;
			// Renamed only when complete, so the adapters never decode a half written icon.
			return Boolean.valueOf(part.renameTo(target));
		} catch (IOException e) {
			Log.w(TAG, "icon " + coverName + " not downloaded", e);
			part.delete();
			return Boolean.FALSE;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
