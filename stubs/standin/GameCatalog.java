/*
 * Stand-in for the game server's data and its file hosts (cdn.example, pics.example): the small
 * game catalogue the EasyPlay stand-in (GameXmppService) answers from, a dozen games in four
 * categories from two makers, and over HTTP the files it names: icons and screenshots under
 * /games/pic1.5/ (the detail page asks for icons under /pic1.5/) and apks under /station/game/.
 * Every list and every file is computed from the games below. A test may hold the apk answers
 * halfway (holdDownloads) to act on a download while it is in flight.
 */
package standin;

import com.privaria.easyplay.bean.ActivityNotification;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.bean.rom.OnlinePicture;
import com.privaria.easyplay.bean.rom.Recommend;
import com.privaria.easyplay.bean.rom.Supplier;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class GameCatalog {

	/**
	 * id, name, category key, maker key, version, size (MB), downloads, upload date, flags
	 * (f: famous, r: recommended by the editors), description
	 */
	static final String[][] GAMES = {
		{ "g01", "方块消消乐", "puzzle", "qingyu", "1.3", "2.4", "58210", "2012-01-15", "fr", "把三个同色方块连成一线即可消除，关卡越往后越考验眼力。" },
		{ "g02", "数字华容道", "puzzle", "qingyu", "1.0.2", "1.1", "23400", "2011-11-02", "", "移动数字方块，按从小到大的顺序排好即可过关。" },
		{ "g03", "水果连连看", "puzzle", "xinghe", "2.1", "3.0", "76500", "2012-02-10", "fr", "在限定时间内连出两两相同的水果。" },
		{ "g04", "星际突击", "action", "xinghe", "1.5", "4.6", "41200", "2012-02-20", "f", "驾驶战机穿越陨石带，击退来袭的舰队。" },
		{ "g05", "忍者跑酷", "action", "qingyu", "1.2.1", "3.8", "65300", "2012-01-28", "r", "在屋顶间飞奔跳跃，躲开陷阱，收集金币。" },
		{ "g06", "坦克大战", "action", "xinghe", "1.0", "2.2", "18900", "2011-10-12", "", "守住基地，消灭每一辆来犯的坦克。" },
		{ "g07", "欢乐斗地主", "chess", "qingyu", "3.0", "5.1", "98700", "2011-12-05", "fr", "经典三人斗地主，单机与电脑对战。" },
		{ "g08", "中国象棋", "chess", "xinghe", "2.0.1", "1.9", "54000", "2011-09-18", "", "十级难度的象棋对弈，附带残局练习。" },
		{ "g09", "五子棋大师", "chess", "qingyu", "1.1", "0.8", "12800", "2012-02-01", "", "五子连珠即胜，支持悔棋与双人对战。" },
		{ "g10", "极速赛车", "sports", "xinghe", "1.4", "6.3", "47300", "2012-02-14", "r", "八条赛道、十二辆赛车，重力感应操控。" },
		{ "g11", "街头篮球", "sports", "qingyu", "1.0.3", "2.7", "21500", "2011-12-22", "", "三分线外出手，在限时内投进更多的球。" },
		{ "g12", "桌球王者", "sports", "xinghe", "2.2", "3.3", "33600", "2012-01-09", "f", "斯诺克与美式八球两种玩法。" },
	};

	/** category key (also the key of its top list), type name, colour of its pictures */
	static final String[][] CATEGORIES = {
		{ "puzzle", "休闲益智", "3377cc" },
		{ "action", "动作射击", "cc3333" },
		{ "chess", "棋牌桌游", "33884a" },
		{ "sports", "体育竞速", "dd8822" },
	};

	/** Top lists besides the categories' own: key, ordered by */
	static final String[][] TOP_LISTS = {
		{ "hot", "downloads" },
		{ "new", "uploadTime" },
	};

	/** Recommend lists: key, flag of the games it holds, description */
	static final String[][] RECOMMENDS = {
		{ "editor", "r", "小编推荐：本周最值得一玩的游戏" },
		{ "classic", "f", "经典回顾：玩家口碑最好的知名游戏" },
	};

	/** Makers (their key is the supplier list key): key, description */
	static final String[][] SUPPLIERS = {
		{ "qingyu", "青羽工作室：专注休闲小游戏，出品了方块消消乐、忍者跑酷等作品。" },
		{ "xinghe", "星河互动：动作与竞速游戏开发商，代表作星际突击、极速赛车。" },
	};

	/** Set by a test: apk answers stop halfway until the test releases them (a download in flight). */
	private static volatile boolean holding;
	private static int held;

	/** Base of every address the catalogue names: the setting's server. */
	private final String base;

	GameCatalog(String base) {
		this.base = base;
	}

	void register(HttpServer http) {
		http.createContext("/games/pic1.5/", exchange -> picture(exchange));
		http.createContext("/pic1.5/", exchange -> picture(exchange));
		http.createContext("/station/game/", exchange -> apk(exchange));
	}

	/** A top list: every game by downloads or by upload time, or one category by downloads; null for an unknown key. */
	List<Application> topList(String key) {
		List<String[]> games = new ArrayList<String[]>();
		Comparator<String[]> byDownloads = Comparator.comparingInt(g -> -Integer.parseInt(g[6]));
		Comparator<String[]> order = null;
		for (String[] top : TOP_LISTS) {
			if (top[0].equals(key)) {
				Collections.addAll(games, GAMES);
				order = top[1].equals("downloads") ? byDownloads : Comparator.comparing((String[] g) -> g[7]).reversed();
			}
		}
		if (category(key) != null) {
			for (String[] g : GAMES) {
				if (g[2].equals(key)) {
					games.add(g);
				}
			}
			order = byDownloads;
		}
		if (order == null) {
			return null;
		}
		games.sort(order);
		return toApplications(games);
	}

	/** The games flagged famous, newest first: the list the offline cache holds. */
	List<Application> famous() {
		return toApplications(flagged("f"));
	}

	/** A recommend list with its description; null for an unknown key. */
	Recommend recommend(String key) {
		for (String[] r : RECOMMENDS) {
			if (r[0].equals(key)) {
				Recommend recommend = new Recommend();
				BookCatalogService.set(recommend, "description", r[2]);
				BookCatalogService.set(recommend, "apps", toApplications(flagged(r[1])));
				return recommend;
			}
		}
		return null;
	}

	/** A maker with its description and its games by downloads; null for an unknown key. */
	Supplier supplier(String key) {
		for (String[] s : SUPPLIERS) {
			if (s[0].equals(key)) {
				List<String[]> games = new ArrayList<String[]>();
				for (String[] g : GAMES) {
					if (g[3].equals(key)) {
						games.add(g);
					}
				}
				games.sort(Comparator.comparingInt(g -> -Integer.parseInt(g[6])));
				Supplier supplier = new Supplier();
				BookCatalogService.set(supplier, "description", s[1]);
				BookCatalogService.set(supplier, "apps", toApplications(games));
				return supplier;
			}
		}
		return null;
	}

	/** The notice the server pushes after login: the newest game is out. */
	ActivityNotification notification() {
		String[] newest = Collections.max(java.util.Arrays.asList(GAMES), Comparator.comparing((String[] g) -> g[7]));
		ActivityNotification notification = new ActivityNotification();
		BookCatalogService.set(notification, "title", "新游戏上架");
		BookCatalogService.set(notification, "content", "《" + newest[1] + "》" + newest[4] + "版已上架：" + newest[9]);
		return notification;
	}

	private static List<String[]> flagged(String flag) {
		List<String[]> games = new ArrayList<String[]>();
		for (String[] g : GAMES) {
			if (g[8].contains(flag)) {
				games.add(g);
			}
		}
		games.sort(Comparator.comparing((String[] g) -> g[7]).reversed());
		return games;
	}

	private List<Application> toApplications(List<String[]> games) {
		List<Application> apps = new ArrayList<Application>();
		for (String[] g : games) {
			apps.add(toApplication(g));
		}
		return apps;
	}

	private Application toApplication(String[] g) {
		Application app = new Application();
		app.setId(Integer.parseInt(g[0].substring(1)));
		app.setAppName(g[1]);
		app.setAppTypeName(category(g[2])[1]);
		app.setDescription(g[9]);
		app.setDownloadNum(Integer.parseInt(g[6]));
		app.setDownloadUrl(base + "/station/game/" + g[0] + ".apk");
		app.setIcon(g[0] + ".png");
		app.setIcon4Famous(g[0] + "_f.png");
		app.setPackageName("com.standin.game." + g[0]);
		app.setSize(g[5]);
		app.setVersion(g[4]);
		app.setUploadTime(Date.from(LocalDate.parse(g[7]).atStartOfDay(ZoneOffset.UTC).toInstant()));
		List<OnlinePicture> pics = new ArrayList<OnlinePicture>();
		for (int n = 1; n <= 2; n++) {
			OnlinePicture pic = new OnlinePicture();
			pic.setAddress(base + "/games/pic1.5/shots/" + g[0] + "_" + n + ".png");
			pics.add(pic);
		}
		app.setPics(pics);
		return app;
	}

	static String[] category(String key) {
		for (String[] c : CATEGORIES) {
			if (c[0].equals(key)) {
				return c;
			}
		}
		return null;
	}

	static String[] find(String id) {
		for (String[] g : GAMES) {
			if (g[0].equals(id)) {
				return g;
			}
		}
		return null;
	}

	/**
	 * A game's icon (g01.png), its famous-list icon (g01_f.png, darker) or one of its two
	 * screenshots (shots/g01_1.png, lighter): plain pictures in its category's colour.
	 */
	private void picture(HttpExchange exchange) throws IOException {
		Matcher m = Pattern.compile("(?:/games)?/pic1\\.5/(shots/)?(g\\d\\d)(_f|_1|_2)?\\.png").matcher(exchange.getRequestURI().getPath());
		String[] g = m.matches() ? find(m.group(2)) : null;
		boolean shot = g != null && m.group(1) != null;
		if (g == null || shot != (m.group(3) != null && !m.group(3).equals("_f"))) {
			BookCatalogService.send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		Color color = new Color(Integer.parseInt(category(g[2])[2], 16));
		if (shot) {
			color = m.group(3).equals("_1") ? color.brighter() : color.brighter().brighter();
		} else if (m.group(3) != null) {
			color = color.darker();
		}
		BookCatalogService.send(exchange, 200, "image/png", shot ? png(color, 240, 400) : png(color, 72, 72));
	}

	static byte[] png(Color color, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** For tests only: apk answers sent from now on stop after their first half (true), or go on (false). */
	public static synchronized void holdDownloads(boolean hold) {
		holding = hold;
		GameCatalog.class.notifyAll();
	}

	/** How many apk answers are stopped halfway now. */
	public static synchronized int heldDownloads() {
		return held;
	}

	private static synchronized void waitWhileHeld() {
		held++;
		try {
			while (holding) {
				GameCatalog.class.wait();
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			held--;
		}
	}

	/** A game's apk: a small zip naming the game's package, name and version (not a real apk). */
	private void apk(HttpExchange exchange) throws IOException {
		Matcher m = Pattern.compile("/station/game/(g\\d\\d)\\.apk").matcher(exchange.getRequestURI().getPath());
		String[] g = m.matches() ? find(m.group(1)) : null;
		if (g == null) {
			BookCatalogService.send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
		zip.write("Manifest-Version: 1.0\r\nCreated-By: standin\r\n\r\n".getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.putNextEntry(new ZipEntry("assets/game.properties"));
		zip.write(("package=com.standin.game." + g[0] + "\nname=" + g[1] + "\nversion=" + g[4] + "\n").getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.close();
		byte[] body = out.toByteArray();
		exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream response = exchange.getResponseBody();
		response.write(body, 0, body.length / 2);
		response.flush();
		if (holding) {
			waitWhileHeld();
		}
		response.write(body, body.length / 2, body.length - body.length / 2);
		response.close();
	}
}
