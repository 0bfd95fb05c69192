/*
 * Static browser settings: search URL templates, a user agent string, content provider
 * authorities, shared cache maps, and sdcard paths and server URLs built from other classes'
 * static fields.
 */
package com.lorvitec.utils;

import com.lorvitec.Book2.tasks.ServerConfig;

import java.util.ArrayList;
import java.util.HashMap;

public class BrowserConfig {
	/**
	 * %s marks where the search query goes.
	 */
	public static String googleSearchUrl = "http://www.google.com.hk/m?q=%s";
	public static String baiduSearchUrl = "http://www.baidu.com/s?wd=%s";
	public static String easouSearchUrl = "http://i.easou.com/s.m?q=%s";
	public static String pendingSearchText = "";
	public static String userAgent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US) AppleWebKit/534.7 (KHTML, like Gecko) Chrome/7.0.517.44 Safari/534.7";
	public static String defaultSkin = "yellow";
	/**
	 * This is fixed once, when the class initializes, from BrowserState.currentFolder, so a later
	 * change to that field does not reach this path.
	 */
	public static final String skinsDir = "/sdcard/" + BrowserState.currentFolder + "/skins";
	public static String veeBookmarksAuthority = "com.lorvitec.book2.providers.bookmarkscontentprovider";
	public static String veeWeaveAuthority = "com.lorvitec.book2.providers.weavecontentprovider";
	public static HashMap addedLinks = new HashMap();
	public static HashMap cacheMapB = new HashMap();
	public static HashMap cacheMapC = new HashMap();
	/**
	 * Built from the server setting when the class loads, which is after ServerConfig.load.
	 */
	public static String linkListUrl = ServerConfig.host + "/browser/addlinklist.xml";
	/**
	 * Like linkListUrl, this reads ServerConfig.host only once, at class initialization.
	 */
	public static String linkIconsUrl = ServerConfig.host + "/browser/linkicons";
	public static final String linkIconsDir = "/sdcard/" + BrowserState.currentFolder + "/linkicons";
	public static ArrayList cachedEntries;
}
