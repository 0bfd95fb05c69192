/*
 * Stand-in for the maker's link-directory and update servers:
 *   /browser/addlinklist.xml                  the website directory's list (BrowserConfig.linkListUrl,
 *                                             read by LinkParser: <addlink><link><str attri="id|title|img|url|category">)
 *   /browser/linkicons/browser_bg_<img>.png   a site's icon (BrowserConfig.linkIconsUrl, fetched by
 *                                             BgImageDownloader): one solid colour per category
 *   /sites/<id>/                              a site's page, the address a tile opens
 *   /update/versions.json                     the update check's version list (ServerConfig.path): a JSON
 *                                             array of {verCode, verName} read by UpdateChecker
 *   /update/book2.apk                         the newest release's package (ServerConfig.apkPath)
 * Every answer is computed from the request (its path and Host) and the sites and releases below.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class LinkAndUpdateService {

	/** The directory's seven categories, in the app's order. */
	static final String[] CATEGORIES = { "常用网站", "社区论坛", "生活旅行", "生活常用", "男性频道", "女性频道", "购物频道" };

	/** id (also the icon's name), name, category index */
	static final String[][] SITES = {
		{ "news", "新闻速递", "0" },
		{ "weather", "天气预报", "0" },
		{ "forum", "书友论坛", "1" },
		{ "travel", "旅行攻略", "2" },
		{ "recipes", "菜谱大全", "3" },
		{ "sports", "体育赛事", "4" },
		{ "fashion", "时尚美妆", "5" },
		{ "mall", "特价商城", "6" },
	};

	/** The released versions, oldest first; a release's verCode is its place in this list, from 1. */
	static final String[] RELEASES = { "1.0", "1.1" };

	static void register(HttpServer http) {
		http.createContext("/browser/", exchange -> links(exchange));
		http.createContext("/sites/", exchange -> site(exchange));
		http.createContext("/update/", exchange -> update(exchange));
	}

	private static void links(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Matcher icon = Pattern.compile("/browser/linkicons/browser_bg_(\\w+)\\.png").matcher(path);
		if (path.equals("/browser/addlinklist.xml")) {
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><addlink>");
			for (String[] site : SITES) {
				xml.append("<link>").append(str("id", site[0])).append(str("title", site[1])).append(str("img", site[0]))
						.append(str("url", base(exchange) + "/sites/" + site[0] + "/"))
						.append(str("category", CATEGORIES[Integer.parseInt(site[2])])).append("</link>");
			}
			xml.append("</addlink>");
			BookCatalogService.send(exchange, 200, "text/xml; charset=UTF-8", xml.toString().getBytes(StandardCharsets.UTF_8));
		} else if (icon.matches() && find(icon.group(1)) != null) {
			BookCatalogService.send(exchange, 200, "image/png", icon(find(icon.group(1))));
		} else {
			BookCatalogService.send(exchange, 404, "text/plain", new byte[0]);
		}
	}

	private static String str(String key, String value) {
		return "<str attri=\"" + key + "\">" + value + "</str>";
	}

	/** The scheme, host and port the request was sent to. */
	private static String base(HttpExchange exchange) {
		return "http://" + exchange.getRequestHeaders().getFirst("Host");
	}

	static String[] find(String id) {
		for (String[] site : SITES) {
			if (site[0].equals(id)) {
				return site;
			}
		}
		return null;
	}

	/** A site's icon: 32 x 32 in its category's colour, lighter for the second site of a category. */
	static byte[] icon(String[] site) throws IOException {
		Color color = Color.getHSBColor(Integer.parseInt(site[2]) / 7f, 0.7f, 0.8f);
		for (String[] other : SITES) {
			if (other == site) {
				break;
			}
			if (other[2].equals(site[2])) {
				color = color.brighter();
			}
		}
		return GameCatalog.png(color, 32, 32);
	}

	private static void site(HttpExchange exchange) throws IOException {
		Matcher m = Pattern.compile("/sites/(\\w+)/?").matcher(exchange.getRequestURI().getPath());
		String[] site = m.matches() ? find(m.group(1)) : null;
		if (site == null) {
			BookCatalogService.send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		String html = "<html><head><meta charset=\"UTF-8\"><title>" + site[1] + "</title></head><body><h1>" + site[1]
				+ "</h1><p>" + CATEGORIES[Integer.parseInt(site[2])] + "</p></body></html>";
		BookCatalogService.send(exchange, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static void update(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/update/versions.json")) {
			JSONArray versions = new JSONArray();
			try {
				for (int i = 0; i < RELEASES.length; i++) {
					JSONObject version = new JSONObject();
					version.put("verCode", i + 1);
					version.put("verName", RELEASES[i]);
					versions.put(version);
				}
			} catch (org.json.JSONException e) {
				throw new IOException(e);
			}
			BookCatalogService.send(exchange, 200, "application/json; charset=UTF-8", versions.toString().getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/update/book2.apk")) {
			// the newest release: an archive naming its version, not a real package
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(out);
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write((RELEASES.length + " " + RELEASES[RELEASES.length - 1]).getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
			zip.close();
			BookCatalogService.send(exchange, 200, "application/vnd.android.package-archive", out.toByteArray());
		} else {
			BookCatalogService.send(exchange, 404, "text/plain", new byte[0]);
		}
	}
}
