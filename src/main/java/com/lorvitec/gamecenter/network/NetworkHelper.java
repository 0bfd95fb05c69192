package com.lorvitec.gamecenter.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.lorvitec.gamecenter.account.UserAccount;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class NetworkHelper {

	/**
	 * Returns flag when a network is available, false otherwise.
	 */
	public static boolean isNetworkAvailable(Context context, boolean flag) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connMgr.getActiveNetworkInfo();
		if (info == null || !info.isAvailable()) {
			Log.e("network state", "<<<<<<<<<<<< The Phone Net Is ERROR>>>>>>>>>>>>>>>>>>");
			return false;
		}
		return flag;
	}

	/**
	 * Checks a registration form: null when it may be sent, otherwise the message to show.
	 */
	public static String validate(UserAccount account) {
		if (account.userId == null || "".equals(account.userId.trim())) {
			return "用户名不能为空";
		}
		if (!account.userId.matches("^\\w{4,16}$")) {
			return "用户名须为4-16位字母、数字或下划线";
		}
		String passwordError = checkPassword(account.password);
		if (passwordError != null) {
			return passwordError;
		}
		if (!account.password.equals(account.confirmPassword)) {
			return "两次输入的密码不一致";
		}
		return null;
	}

	/**
	 * Checks a new password: null when it is acceptable, otherwise the message to show.
	 */
	public static String checkPassword(String password) {
		if (password == null || "".equals(password)) {
			return "密码不能为空";
		}
		if (password.length() < 6 || password.length() > 16) {
			return "密码须为6-16位";
		}
		return null;
	}

	/**
	 * Offers the text to the apps that can send it.
	 */
	public static void share(Context context, String content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, content);
		context.startActivity(Intent.createChooser(intent, "分享"));
	}

	/**
	 * Posts the parameters form-encoded (UTF-8) to the url; returns the response body, or null
	 * when the request fails.
	 */
	public static String post(String url, Context context, List<NameValuePair> params) {
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost request = new HttpPost(url);
			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = httpClient.execute(request);
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (IOException e) {
			Log.e("NetworkHelper", "post " + url + " failed", e);
			return null;
		}
	}
}
