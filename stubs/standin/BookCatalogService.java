/*
 * Stand-in for the book servers the app's book home calls: the Solr catalogue (cores xiaoshuo4
 * and recommend: select with q by mtype and types, start, rows, sort by premiereDate, facet counts
 * of types), the book files and covers under /xiaoshuo5 (a book's text also slowly when asked
 * "?slow", or without a length when asked "?chunked"), the Hessian NovelService (getShakeList,
 * save) and the "more" tab's page. Every answer is computed from the request and the small book
 * data set below.
 */
package standin;

import com.caucho.hessian.server.HessianSkeleton;
import com.privaria.platform.domain.go.Novel;
import com.privaria.platform.domain.go.ShareBook;
import com.privaria.platform.service.NovelService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookCatalogService implements NovelService {

	/** id, name, author, types, cost, freePage, premiereDate (days), recommended, description */
	static final String[][] BOOKS = {
		{ "b01", "春城旧事", "林秋", "都市", "0", "0", "120", "yes", "一座小城里几户人家的春夏秋冬。" },
		{ "b02", "夜航船", "许远", "都市", "0", "0", "118", "no", "深夜出租车司机听到的十个故事。" },
		{ "b03", "南街书店", "周小满", "都市", "2", "0", "115", "yes", "一家旧书店与它的常客们。" },
		{ "b04", "海边的信", "陈默", "都市", "1", "0.3", "111", "no", "寄往海边小镇的一封封来信。" },
		{ "b05", "星河剑歌", "风无痕", "玄幻", "0", "0", "119", "yes", "少年持剑，踏上星河之路。" },
		{ "b06", "云海仙踪", "白云生", "玄幻", "3", "0.2", "116", "yes", "云海之上的仙门往事。" },
		{ "b07", "万妖图", "墨三", "玄幻", "0", "0", "112", "no", "一卷古图里封着万千妖灵。" },
		{ "b08", "龙骨山", "石青", "玄幻", "5", "0", "109", "no", "龙骨山下的寻宝人。" },
		{ "b09", "长安十二时辰外传", "李晏", "历史", "0", "0", "117", "yes", "长安城一日之间的小人物。" },
		{ "b10", "大运河", "王舟", "历史", "2", "0.25", "114", "no", "运河两岸三百年的兴衰。" },
		{ "b11", "边关月", "赵野", "历史", "0", "0", "110", "no", "边关将士的家书与月光。" },
		{ "b12", "宋瓷记", "钱匠", "历史", "1", "0", "108", "no", "一件宋瓷辗转千年的经历。" },
	};

	static final String MEDIA_TYPE = "书院";

	/** Purchases recorded through NovelService.save, oldest first. */
	static final List<ShareBook> purchases = Collections.synchronizedList(new ArrayList<ShareBook>());

	private static final Random random = new Random();

	static void register(HttpServer http) {
		final BookCatalogService service = new BookCatalogService();
		final HessianSkeleton skeleton = new HessianSkeleton(service, NovelService.class);
		http.createContext("/solr/", exchange -> service.select(exchange));
		http.createContext("/xiaoshuo5/upload/", exchange -> service.file(exchange));
		http.createContext("/more/", exchange -> service.morePage(exchange));
		http.createContext("/platform-guide/hessian/novelService", exchange -> {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				skeleton.invoke(exchange.getRequestBody(), out);
				send(exchange, 200, "application/x-hessian", out.toByteArray());
			} catch (Exception e) {
				send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
			}
		});
	}

	/** The purchases NovelService.save has recorded. */
	public static List<ShareBook> getPurchases() {
		return new ArrayList<ShareBook>(purchases);
	}

	public void save(ShareBook sb) {
		purchases.add(sb);
	}

	/** Up to six books of that media type, in a random order. */
	public List getShakeList(String starId) {
		List<Novel> list = new ArrayList<Novel>();
		if (!MEDIA_TYPE.equals(starId)) {
			return list;
		}
		List<String[]> books = new ArrayList<String[]>();
		Collections.addAll(books, BOOKS);
		Collections.shuffle(books, random);
		for (String[] b : books.subList(0, 6)) {
			list.add(toNovel(b));
		}
		return list;
	}

	private static Novel toNovel(String[] b) {
		Novel novel = new Novel();
		set(novel, "name", b[1]);
		set(novel, "author", b[2]);
		set(novel, "cost", Float.parseFloat(b[4]));
		set(novel, "freePage", Double.parseDouble(b[5]));
		set(novel, "imgUrl", "/upload/" + b[0] + ".png");
		set(novel, "srcUrl", "/upload/" + b[0] + ".txt");
		set(novel, "supplier", "standin");
		set(novel, "description", b[8]);
		set(novel, "scale", "70");
		return novel;
	}

	/** Sets a field the class gives no setter for, as the server's deserializer would. */
	static void set(Object target, String field, Object value) {
		try {
			Field f = target.getClass().getDeclaredField(field);
			f.setAccessible(true);
			f.set(target, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw == null) {
			return params;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(key), decode(value));
		}
		return params;
	}

	private static String decode(String s) {
		// raw UTF-8 bytes arrive as ISO-8859-1 characters; percent escapes as UTF-8
		String text = new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		// A plus sign stays a plus here, whereas Solr's own query decoding reads an unescaped plus
		// as a space. A q sent with plus signs for spaces is therefore not split on " AND " below.
		return URLDecoder.decode(text.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	/**
	 * Solr's select: q is "field:value" terms joined by AND. A request it can't serve (a core
	 * other than xiaoshuo4 and recommend, a start or rows that is no count) gets Solr's error answer.
	 */
	private void select(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (!path.matches("/solr/(xiaoshuo4|recommend)/select")) {
			error(exchange, 404, "no core or handler at " + path);
			return;
		}
		boolean recommendCore = path.startsWith("/solr/recommend/");
		Map<String, String> params = query(exchange);
		if (!params.getOrDefault("start", "0").matches("\\d+") || !params.getOrDefault("rows", "10").matches("\\d+")) {
			error(exchange, 400, "start and rows must be counts: " + params.get("start") + ", " + params.get("rows"));
			return;
		}
		List<String[]> hits = new ArrayList<String[]>();
		for (String[] b : BOOKS) {
			if ((!recommendCore || "yes".equals(b[7])) && matches(b, params.get("q"))) {
				hits.add(b);
			}
		}
		if (params.getOrDefault("sort", "").startsWith("premiereDate")) {
			final boolean desc = params.get("sort").endsWith("desc");
			Collections.sort(hits, (a, c) -> desc ? Integer.parseInt(c[6]) - Integer.parseInt(a[6])
					: Integer.parseInt(a[6]) - Integer.parseInt(c[6]));
		}
		int start = Integer.parseInt(params.getOrDefault("start", "0"));
		int rows = Integer.parseInt(params.getOrDefault("rows", "10"));
		JSONArray docs = new JSONArray();
		for (int i = start; i < Math.min(hits.size(), start + rows); i++) {
			docs.put(toDoc(hits.get(i)));
		}
		try {
			JSONObject response = new JSONObject();
			response.put("numFound", hits.size());
			response.put("start", start);
			response.put("docs", docs);
			JSONObject json = new JSONObject();
			json.put("response", response);
			if ("true".equals(params.get("facet")) && params.containsKey("facet.field")) {
				Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
				for (String[] b : hits) {
					// Counts are always made on the category column, whatever facet.field names,
					// and are listed in the order categories first appear among the hits. Solr
					// counts the named field and by default lists its values by count, highest
					// first.
					counts.merge(b[3], 1, Integer::sum);
				}
				JSONArray facet = new JSONArray();
				for (Map.Entry<String, Integer> e : counts.entrySet()) {
					facet.put(e.getKey());
					facet.put(e.getValue());
				}
				JSONObject fields = new JSONObject();
				fields.put(params.get("facet.field"), facet);
				JSONObject facetCounts = new JSONObject();
				facetCounts.put("facet_fields", fields);
				json.put("facet_counts", facetCounts);
			}
			send(exchange, 200, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
		} catch (org.json.JSONException e) {
			send(exchange, 500, "text/plain", new byte[0]);
		}
	}

	/** Solr's error answer: {"responseHeader":{"status":code},"error":{"msg":...,"code":code}}. */
	private static void error(HttpExchange exchange, int code, String msg) throws IOException {
		try {
			JSONObject header = new JSONObject().put("status", code);
			JSONObject error = new JSONObject().put("msg", msg).put("code", code);
			String body = new JSONObject().put("responseHeader", header).put("error", error).toString();
			send(exchange, code, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
		} catch (org.json.JSONException e) {
			send(exchange, 500, "text/plain", new byte[0]);
		}
	}

	private static boolean matches(String[] b, String q) {
		if (q == null || q.trim().isEmpty() || q.trim().equals("*:*")) {
			return true;
		}
		for (String term : q.split(" AND ")) {
			int colon = term.indexOf(':');
			if (colon < 0) {
				return false;
			}
			String field = term.substring(0, colon).trim();
			String value = term.substring(colon + 1).trim();
			// Only mtype and types terms can reject a book; a term on any other field is ignored
			// here, while Solr would filter on it.
			if (field.equals("mtype") && !value.equals(MEDIA_TYPE)) {
				return false;
			}
			if (field.equals("types") && !value.equals(b[3])) {
				return false;
			}
		}
		return true;
	}

	static JSONObject toDoc(String[] b) {
		JSONObject doc = new JSONObject();
		try {
			doc.put("name", b[1]);
			doc.put("author", b[2]);
			doc.put("description", b[8]);
			doc.put("imgUrl", "/upload/" + b[0] + ".png");
			doc.put("srcUrl", "/upload/" + b[0] + ".txt");
			doc.put("cost", Double.parseDouble(b[4]));
			doc.put("freePage", Double.parseDouble(b[5]));
			doc.put("types", b[3]);
			doc.put("mtype", MEDIA_TYPE);
			doc.put("premiereDate", Long.parseLong(b[6]) * 86400000L);
			doc.put("scale_s", "70");
			doc.put("supplier_s", "standin");
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
		return doc;
	}

	static String[] find(String id) {
		for (String[] b : BOOKS) {
			if (b[0].equals(id)) {
				return b;
			}
		}
		return null;
	}

	/** The text of a book: its chapters, made from its name and description. */
	static String text(String[] b) {
		StringBuilder sb = new StringBuilder();
		sb.append(b[1]).append("\n").append(b[2]).append(" 著\n\n");
		for (int chapter = 1; chapter <= 10; chapter++) {
			sb.append("第").append(chapter).append("章\n");
			for (int p = 1; p <= 6; p++) {
				sb.append("　　").append(b[8]).append("（").append(b[1]).append("，第").append(chapter)
						.append("章第").append(p).append("段）\n");
			}
			sb.append("\n");
		}
		return sb.toString();
	}

	private void file(HttpExchange exchange) throws IOException {
		Matcher m = Pattern.compile("/xiaoshuo5/upload/(\\w+)\\.(txt|png)").matcher(exchange.getRequestURI().getPath());
		String[] b = m.matches() ? find(m.group(1)) : null;
		if (b == null) {
			send(exchange, 404, "text/plain", new byte[0]);
		} else if (m.group(2).equals("txt")) {
			String query = String.valueOf(exchange.getRequestURI().getQuery());
			if (query.contains("slow") || query.contains("chunked")) {
				sendInPieces(exchange, text(b).getBytes(StandardCharsets.UTF_8), query.contains("slow"), query.contains("chunked"));
			} else {
				send(exchange, 200, "text/plain; charset=UTF-8", text(b).getBytes(StandardCharsets.UTF_8));
			}
		} else {
			send(exchange, 200, "image/png", cover(b));
		}
	}

	/**
	 * A book's text in pieces of 128 bytes: 150 ms apart when asked "slow" (as over a slow line),
	 * without a Content-Length when asked "chunked" (a download of unknown length).
	 */
	static void sendInPieces(HttpExchange exchange, byte[] body, boolean slow, boolean chunked) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, chunked ? 0 : body.length);
		OutputStream out = exchange.getResponseBody();
		for (int i = 0; i < body.length; i += 128) {
			out.write(body, i, Math.min(128, body.length - i));
			out.flush();
			try {
				Thread.sleep(slow ? 150 : 0);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
		}
		out.close();
	}

	/** A plain cover: one solid colour per category, lighter for free books. */
	static byte[] cover(String[] b) throws IOException {
		Color color = b[3].equals("都市") ? new Color(0x3366aa) : b[3].equals("玄幻") ? new Color(0x884499) : new Color(0x996633);
		if (Double.parseDouble(b[4]) == 0) {
			color = color.brighter();
		}
		return GameCatalog.png(color, 60, 80);
	}

	/** The "more" tab's page: the free books of each category (a page download is not paid for). */
	private void morePage(HttpExchange exchange) throws IOException {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>更多好书</title></head><body>");
		for (String type : new String[] { "都市", "玄幻", "历史" }) {
			html.append("<h3>").append(type).append("</h3><ul>");
			for (String[] b : BOOKS) {
				if (b[3].equals(type) && b[4].equals("0")) {
					html.append("<li><a href=\"/xiaoshuo5/upload/").append(b[0]).append(".txt\">").append(b[1])
							.append("</a> ").append(b[2]).append("</li>");
				}
			}
			html.append("</ul>");
		}
		html.append("</body></html>");
		send(exchange, 200, "text/html; charset=UTF-8", html.toString().getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
