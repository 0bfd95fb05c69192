/*
 * Thin static helpers: resource ids come from ResourceHelper, the version code from UpdateChecker
 * and the network state from NetworkHelper; besides these it copies text to the clipboard with an
 * optional toast and opens a share chooser.
 */
package com.lorvitec.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lorvitec.Book2.tasks.ResourceHelper;
import com.lorvitec.Book2.tasks.UpdateChecker;
import com.lorvitec.gamecenter.network.NetworkHelper;

/**
 * Finds resources by name in the R class of a package, and small helpers around the context.
 */
public class ResourceUtils {

	/**
	 * The id of the resource of that type and name; a missing name throws, it never gives 0.
	 */
	public static Integer getResourceId(String type, String name, String packageName) {
		return ResourceHelper.getResourceId(type, name, packageName);
	}

	public static int getId(String type, String name, String packageName) {
		// Unboxes the lookup result; getId and getIdentifier give the same value.
		return getResourceId(type, name, packageName).intValue();
	}

	public static int getIdentifier(String type, String name, String packageName) {
		return getResourceId(type, name, packageName).intValue();
	}

	public static int getVersionCode(Context context) {
		return UpdateChecker.getVersionCode(context);
	}

	public static void copyToClipboard(Context context, String text, String toastMessage) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The text is used both as the clip label and as the clip content.
		clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
		// A null or empty message copies without a toast.
		if (toastMessage != null && toastMessage.length() > 0) {
			Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
		}
	}

	public static void shareUrl(Context context, String subject, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, url);
		// The chooser is titled with the subject, which is also sent as the share subject.
		context.startActivity(Intent.createChooser(intent, subject));
	}

	public static boolean isNetworkAvailable(Context context, boolean flag) {
		return NetworkHelper.isNetworkAvailable(context, flag);
	}

	/**
	 * Gives the same answer as isNetworkAvailable for the same arguments.
	 */
	public static boolean checkAvailable(Context context, boolean flag) {
		return NetworkHelper.isNetworkAvailable(context, flag);
	}
}
