/*
 * Moves JSON text between app-private files, streams and model objects. readFile and writeFile
 * read and replace a file in the app's private storage, and readStream drains a stream to a
 * string. The parse methods turn JSON into lists of Application or BookInfo. Errors are printed
 * rather than thrown, so callers see them only as an empty string or a null list.
 */
package com.lorvitec.games.data;

import android.content.Context;

import com.lorvitec.Book2.BookInfo;
import com.lorvitec.Book2.tasks.ServerConfig;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.bean.rom.OnlinePicture;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataUtils {
	/**
	 * Reads a file from the app's private files directory and decodes it as UTF-8. A missing file
	 * or a read error gives the empty string rather than null.
	 */
	public static String readFile(Context context, String path) {
		String json = null;

		FileInputStream in = null;
		try {
			in = context.openFileInput(path);

			if (in == null) {
				return json;
			}

			byte[] buffer = new byte[in.available()];
			in.read(buffer);
			json = new String(buffer, "utf-8");

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return "";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			// Closing in finally runs on every path, including the early returns from the catch
			// blocks.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return json;
	}

	/**
	 * Copies the stream one byte at a time until read gives -1, then decodes all bytes as UTF-8 at
	 * once, so a multi-byte character is never split. An IOException leaves the empty string. The
	 * stream is not closed here, so the caller still owns it.
	 */
	public static String readStream(InputStream in) {
		String json = "";
		int ch;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ch = in.read();
			while (ch != -1) {
				out.write(ch);
				ch = in.read();
			}
			json = out.toString("utf-8");
		} catch (IOException e) {
		}
		return json;
	}

	/**
	 * Expects a JSON array of application objects. Null or blank input gives null, and a missing
	 * key or wrong type in any element makes the whole result null rather than a partial list.
	 */
	public static List parseApps(String json) {
		if (json == null || "".equals(json.trim())) {
			return null;
		}

		List applications = new ArrayList();
		try {
			JSONArray jsonArr = new JSONArray(json);
			JSONObject jsonObj;
			Application application;
			for (int i = 0; i < jsonArr.length(); i++) {
				jsonObj = jsonArr.getJSONObject(i);
				application = new Application();
				application.setAppName(jsonObj.getString("appName"));
				application.setDescription(jsonObj.getString("description"));
				application.setDownloadNum(jsonObj.getInt("downloadNum"));
				application.setDownloadUrl(jsonObj.getString("downloadUrl"));
				application.setIcon(jsonObj.getString("icon"));
				application.setIcon4Famous(jsonObj.getString("icon4Famous"));
				application.setId(jsonObj.getInt("id"));
				application.setPackageName(jsonObj.getString("packageName"));
				application.setSize(jsonObj.getString("size"));
				application.setVersion(jsonObj.getString("version"));
				// uploadTime is taken as milliseconds since the epoch, the unit Date(long) uses.
				application.setUploadTime(new Date(jsonObj
						.getLong("uploadTime")));

				// Each element of pics must be an object with an address field; an empty pics
				// array gives an empty picture list.
				JSONArray picArr = jsonObj.getJSONArray("pics");
				List pictures = new ArrayList();
				JSONObject picObj;
				OnlinePicture picture;
				for (int i1 = 0; i1 < picArr.length(); i1++) {
					picObj = picArr.getJSONObject(i1);
					picture = new OnlinePicture();
					picture.setAddress(picObj.getString("address"));
					pictures.add(picture);
				}
				application.setPics(pictures);
				applications.add(application);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			applications = null;
		}
		return applications;
	}

	/**
	 * Reads books from the response.docs array of an already parsed object. Any JSON error makes
	 * the whole result null.
	 */
	public static List parseBooks(JSONObject json) {
		List bookInfoList = new ArrayList();
		try {
			JSONArray jsonObjArr = json.getJSONObject("response").getJSONArray(
					"docs");
			for (int i = 0; i < jsonObjArr.length(); i++) {
				JSONObject docs = jsonObjArr.getJSONObject(i);
				BookInfo bookInfo = new BookInfo();
				bookInfo.setName(docs.getString("name"));
				bookInfo.setDescription(stripWhitespace(docs.getString("description")));
				bookInfo.setAuthor(docs.getString("author"));
				// imgUrl and srcUrl are paths appended to the book-file address on the server.
				bookInfo.setImgUrl(ServerConfig.host + ServerConfig.bookFilePath
						+ docs.getString("imgUrl"));
				bookInfo.setSrcUrl(ServerConfig.host + ServerConfig.bookFilePath
						+ docs.getString("srcUrl"));
				bookInfo.setCost(docs.getDouble("cost"));
				bookInfo.setFreePage(docs.getDouble("freePage"));
				bookInfo.setScale(docs.getString("scale_s"));
				bookInfo.setSupplier(docs.getString("supplier_s"));
				bookInfoList.add(bookInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			bookInfoList = null;
		}
		return bookInfoList;
	}

	/**
	 * Same mapping as parseBooks, but it parses the text first and gives null for null or blank
	 * input.
	 */
	public static List parseBookList(String json) {
		if (json == null || "".equals(json.trim())) {
			return null;
		}

		List bookInfoList = new ArrayList();
		try {
			JSONObject jsonObj = new JSONObject(json);
			JSONArray jsonObjArr = jsonObj.getJSONObject("response")
					.getJSONArray("docs");
			for (int i = 0; i < jsonObjArr.length(); i++) {
				JSONObject docs = jsonObjArr.getJSONObject(i);
				BookInfo bookInfo = new BookInfo();
				bookInfo.setName(docs.getString("name"));
				bookInfo.setDescription(stripWhitespace(docs.getString("description")));
				bookInfo.setAuthor(docs.getString("author"));
				bookInfo.setImgUrl(ServerConfig.host + ServerConfig.bookFilePath
						+ docs.getString("imgUrl"));
				bookInfo.setSrcUrl(ServerConfig.host + ServerConfig.bookFilePath
						+ docs.getString("srcUrl"));
				bookInfo.setCost(docs.getDouble("cost"));
				bookInfo.setFreePage(docs.getDouble("freePage"));
				bookInfo.setScale(docs.getString("scale_s"));
				bookInfo.setSupplier(docs.getString("supplier_s"));
				bookInfoList.add(bookInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			bookInfoList = null;
		}

		return bookInfoList;
	}

	/**
	 * 过滤字符串中的空格,回车,tab等
	 */
	public static String stripWhitespace(String inputString) {
		// Null input gives the empty string.
		String result = "";
		if (inputString != null) {
			// \s* already matches every whitespace character, including tab, carriage return and
			// newline, so spaces inside the text go too: "a b\tc" becomes "abc".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(inputString);
			result = m.replaceAll("");
		}
		return result;
	}

	public static void writeFile(Context context, String content, String path) {
		FileOutputStream out = null;
		try {
			// MODE_PRIVATE replaces any existing file of that name, so each call overwrites rather
			// than appends. Failures are only printed, so the caller cannot tell whether the write
			// happened.
			out = context.openFileOutput(path, Context.MODE_PRIVATE);
			out.write(content.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
