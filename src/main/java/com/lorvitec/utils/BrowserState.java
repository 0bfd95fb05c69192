/*
 * Process-wide mutable state that the browser shares through public static fields: provider
 * authorities, tab and window bookkeeping, download tracking maps, book lists and flags. Nothing
 * here synchronizes access, so any thread sees and changes the same values.
 */
package com.lorvitec.utils;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.lorvitec.download.DownloadInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BrowserState {
	public static String bookmarksAuthority = "com.lorvitec.book2.providers.bookmarkscontentprovider";
	/**
	 * The home page's sub-page shown in the current tab, 1-based (1 is the first page).
	 */
	public static int currentView = 1;
	public static String bookmarksPath = "bookmarks";
	/**
	 * currentFolder starts out null, and BrowserConfig builds its sdcard paths from it when that
	 * class initializes.
	 */
	public static String currentFolder;
	public static String weaveAuthority = "com.lorvitec.book2.providers.weavecontentprovider";
	public static WindowManager windowManager;
	public static WindowManager.LayoutParams windowLayoutParams;
	public static String weaveBookmarksKey = "WEAVE_BOOKMARKS";
	public static String databaseName = "";
	public static String emptyTitle = "";
	public static String imageDir;
	public static String appId;
	/**
	 * The percent and status maps are raw HashMaps, so neither key nor value type is checked by
	 * the compiler.
	 */
	public static HashMap downloadPercentMap = new HashMap();
	public static HashMap downloadStatusMap = new HashMap();
	/**
	 * Download url to its DownloadInfo, for every download the screens track.
	 */
	public static HashMap<String, DownloadInfo> downloadInfoMap = new HashMap<String, DownloadInfo>();
	public static ArrayList tabList = new ArrayList();
	public static int tabCount = 0;
	public static ArrayList closedTabList = new ArrayList();
	public static HashMap tabUrlMap = new HashMap();
	/**
	 * tabFlags and windowFlags each hold ten slots, so an index of 10 or more throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static boolean[] tabFlags = new boolean[10];
	/**
	 * These list references are final, but their contents can still be added to and cleared.
	 */
	public static final List recommendedBooks = new ArrayList();
	public static final List shakeBooks = new ArrayList();
	public static final List downloadItems = new ArrayList();
	public static boolean isPrivateMode = false;
	public static int currentWindowId = 1;
	public static String downloadDir;
	public static Intent downloadServiceIntent;
	public static boolean[] windowFlags = new boolean[10];
	public static boolean isFirstRun = true;
}
