/*
 * Singleton that fetches the server's version list, a JSON array at host + path, and reports
 * whether any entry's verCode exceeds the installed versionCode. checkUpdate loads the list first
 * and compares only if the load succeeded. hasUpdate is never reset, so once set it stays true for
 * the life of the instance.
 */
package com.lorvitec.Book2.tasks;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lorvitec.http.ResponseException;
import com.lorvitec.http.ResponseReader;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateChecker {

	private static UpdateChecker instance = null;

	public static UpdateChecker getInstance() {
		if (instance == null) {
			instance = new UpdateChecker();
		}
		return instance;
	}

	private JSONArray serverVersions = null;

	private String versionPath = "";

	private boolean hasUpdate = false;

	private boolean checked = false;

	/**
	 * Returns a reader only for status 200; other statuses shut the client down, and protocol or
	 * IO errors give null.
	 */
	public static ResponseReader fetchResponse(String url) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		ResponseReader rh = null;
		try {
			HttpResponse response = httpclient.execute(get);
			System.out.println("status = "
					+ response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == 200) {
				rh = new ResponseReader(response);
			} else {
				httpclient.getConnectionManager().shutdown();
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		return rh;
	}

	/**
	 * Falls back to 1 when the package is not found.
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 1;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	private boolean hasNewVersion(Context context, int currentVerCode) {

		boolean hasNewVer = false;
		System.out.println("currentVerCode  = " + currentVerCode);

		// A negative code returns false without reading the list.
		if (currentVerCode < 0) {
			return hasNewVer;
		}
		int length = serverVersions.length();
		for (int i = 0; i < length; i++) {
			try {
				JSONObject serverVerObj = serverVersions.getJSONObject(i);

				if (serverVerObj != null) {
					// With server codes [5, 7] and installed 6, entry 7 sets hasUpdate; a missing
					// verCode throws and ends the check with false.
					int newVerCode = serverVerObj.getInt("verCode");
					System.out.println("newVerCode = " + newVerCode);
					if (newVerCode > currentVerCode && !hasUpdate) {
						hasUpdate = true;
						continue;
					}
				} else {
					return hasNewVer;
				}
			} catch (JSONException e) {
				return hasNewVer;
			}
		}
		return hasUpdate;
	}

	private boolean loadServerVersion(String url) {
		boolean hasSV = false;
		System.out.println("getServerVer");
		ResponseReader response = UpdateChecker.fetchResponse(url);
		if (response == null) {
			System.out.println("getServerVer response == null");
			return hasSV;
		}
		try {
			// A conversion error leaves hasSV false, so checkUpdate skips the comparison.
			serverVersions = response.toJsonArray();
			if (serverVersions != null) {
				hasSV = true;
			}
		} catch (ResponseException e) {
		}
		return hasSV;
	}

	public boolean checkUpdate(Context context, int currentVerCode) {
		boolean hasUpdateFlag = false;
		if (loadServerVersion(ServerConfig.host + ServerConfig.path)) {
			hasUpdateFlag = hasNewVersion(context, currentVerCode);
		}
		return hasUpdateFlag;
	}

}
