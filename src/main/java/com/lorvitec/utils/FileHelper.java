package com.lorvitec.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorvitec.Book2.BookInfo;
import com.lorvitec.Book2.CategoryBookListActivity;

import java.io.File;
import java.util.List;

/**
 * 文件工具类：安装下载好的 apk，删除下载的文件
 */
public class FileHelper {

	/**
	 * Hands a downloaded apk to the system installer. Every finished download comes here, books
	 * included, so any file that is not an ".apk" (or is missing) is left alone and false is
	 * returned. The callers all pass 0 for the last argument, which the install does not use.
	 */
	public static boolean installApk(String path, Context context, double reserved) {
		if (path == null || !path.toLowerCase().endsWith(".apk")) {
			return false;
		}
		File apkFile = new File(path);
		if (!apkFile.isFile()) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// The service and the adapters call this with a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	/**
	 * 删除文件；文件不存在时返回 false
	 */
	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		return file.isFile() && file.delete();
	}

	/**
	 * Deletes the book file saved for the download url in the download folder
	 * (BrowserState.downloadDir). A book is saved as "<last part of its cover url>_<author>_<name>"
	 * with ".cfe" or ".cod"; the book is found in the lists the book adapters show.
	 */
	public static boolean deleteCachedBookmark(String url) {
		if (url == null || BrowserState.downloadDir == null) {
			return false;
		}
		BookInfo book = findBook(BrowserState.recommendedBooks, url);
		if (book == null) {
			book = findBook(BrowserState.shakeBooks, url);
		}
		if (book == null) {
			book = findBook(CategoryBookListActivity.bookList, url);
		}
		if (book == null) {
			return false;
		}
		String imageUrl = book.getImageUrl();
		String baseName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1) + "_" + book.getAuthor()
				+ "_" + book.getName();
		boolean deleted = deleteFile(new File(BrowserState.downloadDir, baseName + ".cfe").getPath());
		deleted |= deleteFile(new File(BrowserState.downloadDir, baseName + ".cod").getPath());
		return deleted;
	}

	private static BookInfo findBook(List books, String url) {
		if (books == null) {
			return null;
		}
		for (int i = 0; i < books.size(); i++) {
			BookInfo book = (BookInfo) books.get(i);
			if (url.equals(book.getUrl())) {
				return book;
			}
		}
		return null;
	}
}
