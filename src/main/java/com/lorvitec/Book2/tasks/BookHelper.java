/*
 * Helpers for the shelf's recommendations and downloads. fetchRecommendations returns the raw
 * search-server JSON. parseRecommends drops docs whose cover URL already appears as a local shelf
 * map's ItemImage, parses the rest and caches that filtered JSON under
 * "bookbrowser_shelve_recommends". removeRecommend later deletes one doc from that cache.
 * toRecommendMaps builds shelf maps with the ItemImage key those comparisons read. startDownload
 * seeds the BrowserState maps before persisting and starting the download.
 */
package com.lorvitec.Book2.tasks;

import android.content.Context;

import com.lorvitec.Book2.BookInfo;
import com.lorvitec.download.DownloadDao;
import com.lorvitec.download.DownloadEntity;
import com.lorvitec.download.DownloadInfo;
import com.lorvitec.download.DownloadServiceHelper;
import com.lorvitec.gamecenter.network.NetworkHelper;
import com.lorvitec.games.data.DataUtils;
import com.lorvitec.ui.activities.MainActivity;
import com.lorvitec.utils.BrowserState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class BookHelper {

	/**
	 * First match wins and compares bookId with each book's URL; a null or empty id returns null
	 * without scanning.
	 */
	public static BookInfo findByBookId(List bookList, String bookId) {
		if (null == bookId || "".equals(bookId)) {
			return null;
		} else {
			if (null != bookList && bookList.size() > 0) {
				Iterator bookIt = bookList.iterator();
				while (bookIt.hasNext()) {
					BookInfo book = (BookInfo) bookIt.next();
					if (bookId.equals(book.getUrl())) {
						return book;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the response body, or null when no network is available or any step throws. The
	 * query asks for the 10 newest docs by premiereDate.
	 */
	public static String fetchRecommendations(Context context) {
		String data = null;
		if (NetworkHelper.isNetworkAvailable(context, true)) {
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet request = new HttpGet(ServerConfig.host + "/solr/recommend/select?q=mtype%3A"+java.net.URLEncoder.encode(ServerConfig.mediaType, "UTF-8")+"&version=2.2&start=0&rows=10&indent=on&fl=name,imgUrl,author,description,cost,freePage,srcUrl,*_s&wt=json&sort=premiereDate%20desc");
				HttpResponse response = httpClient.execute(request);
				data = EntityUtils.toString(response.getEntity(), "UTF-8");
				// Reached only after the body has been read, so a throwing execute skips this
				// shutdown.
				httpClient.getConnectionManager().shutdown();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}
	
	/**
	 * Returns null, not an empty list, for null or empty input; every map gets the same fixed
	 * values for LastImage, path, com and bookCostDetail.
	 */
	public static ArrayList toRecommendMaps(List bookList) {
		ArrayList list = null;
		if (null != bookList && bookList.size() > 0) {
			list = new ArrayList();
			Iterator it = bookList.iterator();
			
			while (it.hasNext()) {
				BookInfo book = (BookInfo) it.next();
				HashMap map = new HashMap();
				map.put("ItemImage", book.getImageUrl());
				map.put("BookName", book.getName());
				map.put("ItemTitle", book.getName());
				map.put("ItemTitle1", "作者："+book.getAuthor());
				map.put("LastImage", "已下载");
				map.put("path", "hotbook");
				map.put("com", "1");
				map.put("bookCostDetail", 3);
				list.add(map);
			}
		}
		return list;
	}

	public static List parseRecommends(List localBooks, Context context, String recommendsJson) {
		List recommendBooks = null;
		if (null == recommendsJson || "".equals(recommendsJson.trim())) {
			return null;
		}
		if (null != recommendsJson && !"".equals(recommendsJson.trim())) {
			try {
				JSONObject responseObj = new JSONObject(recommendsJson);
				JSONArray docs = responseObj.getJSONObject("response").getJSONArray("docs");
				
				// Keep only the recommendations whose image is not already in the local list
				JSONArray docsNew = new JSONArray();
				for (int i = 0; i < docs.length(); i++) {
					JSONObject bookObj = docs.getJSONObject(i);
					boolean downloaded = false;
					if (null != localBooks && localBooks.size() > 0) {
						Iterator it = localBooks.iterator();
						while (it.hasNext()) {
							HashMap map = (HashMap) it.next();
							if (String.valueOf(map.get("ItemImage")).equals(ServerConfig.host + ServerConfig.bookFilePath + bookObj.getString("imgUrl"))) {
								downloaded = true;
								break;
							}
						}
					}
					if(!downloaded) {
						docsNew.put(bookObj);
					}
				}
				
				// Replacing docs inside the parsed object keeps the rest of the response intact
				// for DataUtils.parseBookList.
				responseObj.getJSONObject("response").put("docs", docsNew);
				
				if (null != responseObj.toString() && !"".equals(responseObj.toString())) {
					recommendBooks = DataUtils.parseBookList(responseObj.toString());
					
					if (null != recommendBooks && recommendBooks.size() > 0) {
						// The cache is rewritten only when at least one book parses; if every doc
						// was filtered out, the old cache stays and null is returned.
						DataUtils.writeFile(context, responseObj.toString(), "bookbrowser_shelve_recommends");
						return recommendBooks;
					}
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * sourceUrl is matched against each doc's rebuilt cover URL, so callers pass that full image
	 * URL; a missing or blank cache does nothing.
	 */
	public static void removeRecommend(Context context, String sourceUrl) {
		if (null != sourceUrl && !"".equals(sourceUrl.trim())) {
			String localRecommends = DataUtils.readFile(context, "bookbrowser_shelve_recommends");
			if (null == localRecommends || "".equals(localRecommends.trim())) {
				
			} else {
				try {
					JSONObject localRecommendObj = new JSONObject(localRecommends);
					JSONArray docs = localRecommendObj.getJSONObject("response").getJSONArray("docs");
					
					JSONArray docsNew = new JSONArray();
					for (int i = 0; i < docs.length(); i++) {
						JSONObject bookObj = docs.getJSONObject(i);
						if (!sourceUrl.equals(ServerConfig.host + ServerConfig.bookFilePath + bookObj.getString("imgUrl"))) {
							docsNew.put(bookObj);
						}
					}
					
					localRecommendObj.getJSONObject("response").put("docs", docsNew);
					
					// Written back even when no doc matched.
					DataUtils.writeFile(context, localRecommendObj.toString(), "bookbrowser_shelve_recommends");
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static void startDownload(DownloadDao downloadDao, BookInfo book) {
		DownloadEntity download = new DownloadEntity();
		download.setUrl(book.getUrl());
		download.setName(book.getName());
		download.setDownloadCost(book.getCost());
		// 1 only for a paid book with free pages: cost 5 and freePage 10 give 1, cost 0 gives 0.
		download.setDownloadDetail(book.getCost() > 0 && book.getFreePage() > 0 ? 1 : 0);
		download.setFreePage(book.getFreePage());
		download.setDownloadScale(book.getScale());
		download.setDownloadSupplier(book.getSupplier());
		
		// Register the book's download state
		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.setStatus(3);
		downloadInfo.setUrl(book.getUrl());
		// State is registered before the insert and service start, so the home page refresh below
		// already sees status 3 and 0 percent.
		BrowserState.downloadInfoMap.put(book.getUrl(), downloadInfo);
		BrowserState.downloadPercentMap.put(book.getUrl(), 0);
		BrowserState.downloadStatusMap.put(book.getUrl(), 3);
		
		downloadDao.insertDownload(download);
		DownloadServiceHelper.startDownload(download.getUrl());
		
		// Requires MainActivity.instance to be set.
		MainActivity.instance.refreshHomePage();
	}

}
