/*
 * Runs the game center from AppHost.start(). The banner's four cells open GameListActivity for
 * each category, and a row's download button takes DownloadService through start, pause, resume,
 * install and launch. A detail page shows screenshots, shares and downloads, ClearCacheService
 * trims the image cache at exit, and a notice the game server pushes arrives as a toast. Lists and
 * images load in the background, so checks wait through AppHost.waitUntil. Statics changed through
 * reflection or ServerConfig are put back in finally blocks or at the end of a test.
 */
package com.lorvitec.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.util.AQUtility;
import com.lorvitec.Book2.tasks.ServerConfig;
import com.lorvitec.download.DownloadDao;
import com.lorvitec.download.DownloadService;
import com.lorvitec.download.DownloadServiceHelper;
import com.lorvitec.games.data.DataUtils;
import com.lorvitec.host.AppHost;
import com.lorvitec.host.AppTestRunner;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.xmpp.XMPPTransportSE;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.GameCatalog;

/**
 * The game center from the app's start: the game banner over the book home opens the game lists,
 * a row's download button, a game's detail, the image cache and the game server's pushed notice.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the stand-ins run in the sandbox of the tests that start them: share StartAppTest's
public class GameCenterTest {

	@Test
	public void theBannerOpensTheGameListsOfEachCategory() throws Exception {
		Activity main = AppHost.start();
		GridView banner = banner(main);
		assertEquals(Arrays.asList("知名游戏", "青羽工作室", "小编推荐", "热门排行"), AppHost.texts(banner));

		// famous: first the bundled offline cache, then the server's newest list, which is cached
		GameListActivity famous = open(main, 0);
		// AppHost's helper reads the title view by resource name through text().
		assertEquals("知名游戏", text(famous, "browser_gamelist_title"));
		assertEquals(Arrays.asList("水果连连看", "方块消消乐", "欢乐斗地主"), names(famous));
		famous.findViewById(id(famous, "browser_btn_game_refresh")).performClick();
		AppHost.waitUntil("the refreshed list", () -> "已更新至最新数据".equals(ShadowToast.getTextOfLatestToast()));
		List<String> newest = Arrays.asList("星际突击", "水果连连看", "方块消消乐", "桌球王者", "欢乐斗地主");
		assertEquals(newest, names(famous));
		assertEquals(newest, names(open(main, 0)));
		// the cache reads back whatever the texts hold, a game without screenshots too
		((Application) famous.appList.get(0)).setDescription("“\"引号\"与\\”\n第二行");
		((Application) famous.appList.get(1)).setPics(new ArrayList());
		// Re-parsing the JSON the list kept must return the quotes, backslashes and newline
		// unchanged, and must accept the game with an empty screenshot list.
		famous.appList = DataUtils.parseApps(famous.getGameListJson());
		assertEquals(newest, names(famous));
		assertEquals("“\"引号\"与\\”\n第二行", ((Application) famous.appList.get(0)).getDescription());
		// the line to the game server goes dead: a refresh says so and keeps the list; a row still opens its game
		int port = ServerConfig.xmppPort;
		Field service = EasyPlayService.class.getDeclaredField("easyPlayService");
		service.setAccessible(true);
		Field timeout = XMPPTransportSE.class.getDeclaredField("SERVER_CALL_TIMEOUT");
		timeout.setAccessible(true);
		AtomicBoolean dead = new AtomicBoolean();
		// Port 0 picks a free loopback port, with a backlog of one connection.
		try (ServerSocket line = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket app = line.accept(); Socket server = new Socket(line.getInetAddress(), port)) {
					new Thread(() -> pipe(server, app, new AtomicBoolean())).start();
					pipe(app, server, dead);
				} catch (IOException e) {
					// the test is over
				}
			}).start();
			// Pointing the port at the proxy and clearing the EasyPlayService singleton gives the
			// list a service from getEasyPlayService made after the change.
			ServerConfig.xmppPort = line.getLocalPort();
			service.set(null, null);
			famous.easyPlayService = EasyPlayService.getEasyPlayService();
			// The call timeout is cut to 1000 ms so that the refresh fails after a second rather
			// than after the 20000 ms set back in finally.
			dead.set(true);
			timeout.set(null, 1000L);
			famous.findViewById(id(famous, "browser_btn_game_refresh")).performClick();
			AppHost.waitUntil("the failed refresh", () -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Restores the timeout and the port, and clears the singleton again so that the next
			// lookup does not reuse the proxied one.
			timeout.set(null, 20000L);
			ServerConfig.xmppPort = port;
			service.set(null, null);
		}
		assertEquals(newest, names(famous));
		famous.listView.getChildAt(0).performClick();
		assertEquals(GameDetailActivity.class.getName(), shadowOf(famous).getNextStartedActivity().getComponent().getClassName());

		// loaded() waits until the list has its apps and a row on screen.
		GameListActivity supplier = loaded(open(main, 1));
		assertEquals("青羽工作室：专注休闲小游戏，出品了方块消消乐、忍者跑酷等作品。", text(supplier, "browser_gameListDesc"));
		assertEquals(Arrays.asList("欢乐斗地主", "忍者跑酷", "方块消消乐", "数字华容道", "街头篮球", "五子棋大师"), names(supplier));

		GameListActivity recommended = loaded(open(main, 2));
		assertEquals("小编推荐：本周最值得一玩的游戏", text(recommended, "browser_gameListDesc"));
		assertEquals(Arrays.asList("极速赛车", "水果连连看", "忍者跑酷", "方块消消乐", "欢乐斗地主"), names(recommended));

		// the top list by downloads, paged through to its last row
		GameListActivity top = loaded(open(main, 3));
		// The top list has 12 games in all, and the last one shows only after the list is scrolled
		// to it.
		assertEquals("热门排行", text(top, "browser_gamelist_title"));
		assertEquals(12, top.appList.size());
		assertEquals(Arrays.asList("欢乐斗地主", "类别：棋牌桌游", "版本：3.0", "5.1M", "98700次"), row(top, 0).subList(2, 7));
		// a game no one has downloaded, with a status left without progress, shows neither in the first row's view
		Application last = (Application) top.appList.get(11);
		last.setDownloadNum(0);
		GameListActivity.statusMap.put(last.getDownloadUrl(), 6);
		View reused = top.adapter.getView(11, top.listView.getChildAt(0), top.listView);
		for (String name : new String[] { "browser_game_downtimes", "browser_game_item_btnstates" }) {
			assertEquals("", ((TextView) reused.findViewById(id(top, name))).getText().toString());
		}
		// Scrolling to position 11 brings the last page's rows into view, and the wait holds until
		// the final row shows 五子棋大师.
		top.listView.setSelection(11);
		AppHost.waitUntil("the last page", () -> row(top, top.listView.getChildCount() - 1).contains("五子棋大师"));
	}

	@Test
	@Config(application = WithCard.class)
	public void aRowDownloadsPausesResumesInstallsAndLaunchesItsGame() throws Exception {
		Activity main = AppHost.start();
		// The service is set up and bound by hand, because the main screen's bind is not carried
		// out by the test runner itself.
		DownloadService service = connectDownloadService();
		GameListActivity top = loaded(open(main, 3));
		String url = ((Application) top.appList.get(0)).getDownloadUrl();
		// Clears the services started so far, so that deliver() reads this row's pause and resume
		// commands.
		shadowOf(main).clearStartedServices();
		// While downloads are held the transfer cannot finish, so the row stays in flight and can
		// be paused. finally releases the hold even if an assertion fails.
		GameCatalog.holdDownloads(true);
		try {
			tap(top);
			assertEquals("已开始下载", ShadowToast.getTextOfLatestToast());
			assertNotNull(new DownloadDao(main).findByUrl(url));
			AppHost.waitUntil("the download in flight", () -> GameCatalog.heldDownloads() == 1 && row(top, 0).contains("暂停"));
			tap(top);
			// The row only sends a command. deliver() hands it to the service and returns its
			// action.
			assertEquals("download_cmd_pause_download", deliver(service, url));
			AppHost.waitUntil("the paused row", () -> row(top, 0).contains("继续"));
		} finally {
			GameCatalog.holdDownloads(false);
		}
		tap(top);
		assertEquals("download_cmd_pause_resume_download", deliver(service, url));
		AppHost.waitUntil("the finished row", () -> row(top, 0).containsAll(Arrays.asList("已下载", "开始")));

		// the download service asks for the install when the file is complete; then the row does
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		// A finished row's button opens the package installer on the downloaded APK.
		tap(top);
		Intent install = shadowOf(main).getNextStartedActivity();
		File apk = new File(new DownloadDao(main).findByUrl(url).getDownloadPath());
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		assertTrue(apk.length() > 0);
		apk.delete();
		// The APK and its folder are removed so that no later run finds the download already
		// complete.
		apk.getParentFile().delete();

		// once the system has installed it, the row launches the game
		ComponentName game = new ComponentName("com.standin.game.g07", "com.standin.game.g07.Main");
		// Registering a launcher activity for the game's package makes the row start the game
		// instead of installing it.
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(game);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(game, launcher);
		tap(top);
		assertEquals(game, shadowOf(main).getNextStartedActivity().getComponent());
		// The static binder is cleared so that later tests do not reach this test's service.
		DownloadServiceHelper.remoteService = null;
	}

	@Test
	public void aGameDetailShowsItsScreenshotsAndDownloads() throws Exception {
		Activity main = AppHost.start();
		GameListActivity top = loaded(open(main, 3));
		Application app = (Application) top.appList.get(0);
		top.listView.getChildAt(0).performClick();
		// The row click only records the intent, and the detail page is built from it.
		GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class,
				shadowOf(top).getNextStartedActivity()).setup().get();
		List<String> texts = AppHost.texts(detail.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("欢乐斗地主", "棋牌桌游", "版本：3.0", "大小：5.1M",
				"上传时间：" + android.text.format.DateFormat.format("yyyy-MM-dd", app.getUploadTime()))));
		// Screenshot URLs sit under /games/pic1.5/shots/ on ServerConfig.host, one per picture, in
		// order.
		assertEquals("经典三人斗地主，单机与电脑对战。", text(detail, "browser_tv_gamedesc"));

		final Gallery gallery = (Gallery) detail.findViewById(id(detail, "browser_gameimgs_gallery"));
		assertEquals(Arrays.asList(ServerConfig.host + "/games/pic1.5/shots/g07_1.png", ServerConfig.host + "/games/pic1.5/shots/g07_2.png"),
				detail.pics);
		AppHost.waitUntil("the first screenshot", () -> screenshot(gallery) != null);
		// 400 is the decoded height of the first screenshot.
		assertEquals(400, screenshot(gallery).getBitmap().getHeight());
		// The first child of imageBallLayout holds one view per screenshot, here 2.
		assertEquals(2, ((LinearLayout) detail.imageBallLayout.getChildAt(0)).getChildCount());

		detail.findViewById(id(detail, "browser_btn_share")).performClick();
		Intent share = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The shared text is the game's name, a space and its download URL, carried in the
		// chooser's EXTRA_INTENT.
		assertEquals("欢乐斗地主 " + app.getDownloadUrl(), ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		detail.findViewById(id(detail, "browser_game_downloadnow")).performClick();
		assertEquals("<<欢乐斗地主>>已添加到下载列表", ShadowToast.getTextOfLatestToast());
		// Download now stores a row under the game's download URL with the game's name.
		assertEquals("欢乐斗地主", new DownloadDao(detail).findByUrl(app.getDownloadUrl()).getName());
	}

	/** The app as it starts on a phone with a memory card. */
	public static class WithCard extends MainApplication {
		@Override
		public void onCreate() {
			// External storage is marked as mounted before the app's own onCreate runs, so
			// start-up code that checks for a card finds one.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			super.onCreate();
		}
	}

	@Test
	@Config(application = WithCard.class)
	public void theImageCacheIsSetUpAtStartAndTrimmedPastItsLimit() throws Exception {
		// a new process: no pictures in memory (as after the purge the system asks for when memory is low)
		RuntimeEnvironment.getApplication().onLowMemory();
		Activity main = AppHost.start();
		// The image cache lives in comlorvitecbook2/imageCache on external storage.
		final File cache = new File(Environment.getExternalStorageDirectory(), "comlorvitecbook2/imageCache");
		AppHost.waitUntil("the banner's icons in the image cache", () -> cached(cache, "g07.png", "g05.png", "g10.png", "g01.png"));

		main.findViewById(id(main, "browser_SettingBtn")).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(id(main, "browser_menu_exit")).performClick();
		Intent clear;
		// Skips the services started at exit until the clear-cache one is reached.
		do {
			clear = shadowOf(main).getNextStartedService();
		} while (!clear.getComponent().getClassName().equals(ClearCacheService.class.getName()));

		// A first run under the size limit keeps every icon.
		clearCache(clear);
		assertTrue(cached(cache, "g07.png", "g05.png", "g10.png", "g01.png"));
		RandomAccessFile filler = new RandomAccessFile(new File(cache, "filler"), "rw");
		// The filler is 2621440 bytes (2.5 MiB), which takes the folder past the limit the service
		// checks. The next run then empties the cache but keeps the folder.
		filler.setLength(2621440L);
		filler.close();
		clearCache(clear);
		assertTrue(cache.isDirectory());
		// emptied (covers other screens load in the background may land in it again at once)
		assertFalse(new File(cache, "filler").exists());
		assertFalse(cached(cache, "g07.png") || cached(cache, "g05.png") || cached(cache, "g10.png") || cached(cache, "g01.png"));
	}

	@Test
	public void aNoticePushedByTheServerReachesTheGameList() throws Exception {
		// a new process: no connection to the game server yet
		Field service = EasyPlayService.class.getDeclaredField("easyPlayService");
		service.setAccessible(true);
		// Clearing the singleton makes the game list open a new connection, and the notice is
		// pushed over that connection.
		service.set(null, null);
		Activity main = AppHost.start();
		open(main, 3);
		AppHost.waitUntil("the pushed notice", () -> ShadowToast.showedToast("新游戏上架：《星际突击》1.5版已上架：驾驶战机穿越陨石带，击退来袭的舰队。"));
	}

	/** Copies what one socket receives to the other, dropping it while the line is dead. */
	private static void pipe(Socket from, Socket to, AtomicBoolean dead) {
		// The loop ends when read returns -1 at end of stream. Bytes are still read while dead is
		// true and only the write is skipped, so the sender keeps flowing.
		byte[] buffer = new byte[4096];
		try {
			for (int n; (n = from.getInputStream().read(buffer)) > 0;) {
				if (!dead.get()) {
					to.getOutputStream().write(buffer, 0, n);
				}
			}
		} catch (IOException e) {
			// closed
		}
	}

	/** Runs the service for the intent the app sent, until it stops itself. */
	private static void clearCache(Intent intent) {
		// Delivers the intent with start id 1, then waits until the service calls stopSelf, which
		// ends its check.
		ClearCacheService service = Robolectric.buildService(ClearCacheService.class, intent).create().startCommand(0, 1).get();
		AppHost.waitUntil("the cache check", () -> shadowOf(service).isStoppedBySelf());
	}

	private static boolean cached(File cache, String... icons) {
		for (String icon : icons) {
			// getExistedCacheByUrl returns null when the cache has no file for the icon's URL
			// under /games/pic1.5/.
			if (AQUtility.getExistedCacheByUrl(cache, ServerConfig.host + "/games/pic1.5/" + icon) == null) {
				return false;
			}
		}
		return true;
	}

	private static BitmapDrawable screenshot(Gallery gallery) {
		View item = gallery.getSelectedView();
		// Null until the gallery has a selected item. The drawable may itself still be null, and
		// the caller's wait covers that case.
		return item == null ? null : (BitmapDrawable) ((ImageView) item.findViewById(id(item.getContext(), "browser_gamedesImg"))).getDrawable();
	}

	/** The platform's part: connects the download service the main screen binds. */
	private static DownloadService connectDownloadService() {
		DownloadService service = Robolectric.setupService(DownloadService.class);
		for (ServiceConnection connection : shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()) {
			// Hands every bound connection the service's binder, as the platform does once a bind
			// succeeds.
			connection.onServiceConnected(new ComponentName(service, DownloadService.class), service.onBind(null));
		}
		return service;
	}

	/** Hands the service the command the app sent it for the url; returns the command. */
	private static String deliver(DownloadService service, String url) {
		// The next started-service intent must be the command for this URL.
		Intent command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(url, command.getStringExtra("track_url"));
		service.onStartCommand(command, 0, 1);
		return command.getAction();
	}

	private static GridView banner(Activity main) {
		// The banner is the grandparent of the view named browser_game_name, the grid that holds
		// the four cells.
		return (GridView) main.findViewById(id(main, "browser_game_name")).getParent().getParent();
	}

	/** Taps the banner's cell and starts the game list it asks for. */
	private static GameListActivity open(Activity main, int cell) {
		GridView banner = banner(main);
		// The click only records an intent, and the list is built from that intent with its
		// extras.
		banner.performItemClick(banner.getChildAt(cell), cell, cell);
		return Robolectric.buildActivity(GameListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static GameListActivity loaded(GameListActivity list) {
		// appList is null until the list's data has loaded, and listView has no children until a
		// row is drawn.
		AppHost.waitUntil("the game list", () -> list.appList != null && list.listView.getChildCount() > 0);
		return list;
	}

	private static void tap(GameListActivity list) {
		// Always presses the first row's download button.
		list.listView.getChildAt(0).findViewById(id(list, "browser_game_item_download_btn")).performClick();
	}

	private static List<String> row(GameListActivity list, int i) {
		return AppHost.texts(list.listView.getChildAt(i));
	}

	private static List<String> names(GameListActivity list) {
		List<String> names = new ArrayList<String>();
		for (Object app : list.appList) {
			names.add(((Application) app).getAppName());
		}
		return names;
	}

	private static String text(Activity activity, String name) {
		return ((TextView) activity.findViewById(id(activity, name))).getText().toString();
	}

	private static int id(android.content.Context context, String name) {
		// Resolves the id by resource name, which gives 0 when no id has that name.
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
}
