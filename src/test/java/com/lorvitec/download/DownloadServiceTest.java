/*
 * Drives DownloadService from AppHost.start() in three ways: a book recommended on the shelf grid
 * is clicked, rows the database holds as unfinished come back when the service is created, and
 * every running download is paused by a media-eject broadcast or by the menu's exit. Each test
 * reads its outcome from the DAO row, the files under SHELF, the status_change broadcasts
 * Robolectric records, BrowserState's maps, toasts and notifications. The static helpers map a URL
 * to its file by dropping the query. They also collect the broadcasts for a URL and find shelf
 * items and view ids by name.
 */
package com.lorvitec.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.lorvitec.Book2.tasks.ServerConfig;
import com.lorvitec.host.AppHost;
import com.lorvitec.host.AppTestRunner;
import com.lorvitec.ui.activities.MainActivity;
import com.lorvitec.utils.BrowserState;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The download service, from the app's start. */
@RunWith(AppTestRunner.class)
public class DownloadServiceTest {

	/** Where the shelf looks for books when there is no card. */
	static final String SHELF = "/data/data/com.lorvitec.book2/data/data/";

	@Test
	public void aBookFromTheShelfDownloadsWhereTheShelfFindsItAndItsProgressReachesTheShelf() throws Exception {
		// Deleted first so the length and content checks below see only what this download writes.
		File file = new File(SHELF + "b09.png_李晏_长安十二时辰外传.cfe");
		file.delete();
		MainActivity main = (MainActivity) AppHost.start();
		AppHost.runServices();
		final GridView shelf = (GridView) main.findViewById(id(main, "bookbrowser_bookshelf_grid"));
		AppHost.waitUntil("the shelf's recommendations", () -> item(shelf, "ItemTitle", "长安十二时辰外传") >= 0);
		View root = main.getWindow().getDecorView();
		// The decor view is measured and laid out at 480x800 by hand so that the grid has laid-out
		// children for getChildAt(position) to return for the click.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		int position = item(shelf, "ItemTitle", "长安十二时辰外传");
		shelf.performItemClick(shelf.getChildAt(position), position, position);

		final String url = ServerConfig.host + "/xiaoshuo5/upload/b09.txt";
		// Waiting until an item's path key holds the file's path means the shelf has listed the
		// downloaded file before the DAO row is read.
		AppHost.waitUntil("the book on the shelf", () -> item(shelf, "path", file.getPath()) >= 0);
		DownloadEntity row = new DownloadDao(main).findByUrl(url);
		// Status 1 is the finished state: the first broadcast carries 3 and the last carries 1,
		// and the percent map reaches 100.
		assertEquals(1, row.getDownloadStatus());
		assertEquals(file.getPath(), row.getDownloadPath());
		assertEquals(row.getSize(), file.length());
		assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).startsWith("长安十二时辰外传\n李晏 著"));
		List<Intent> sent = broadcasts(url);
		assertEquals(3, sent.get(0).getIntExtra("download_status", 0));
		assertEquals(1, sent.get(sent.size() - 1).getIntExtra("download_status", 0));
		assertEquals(100, BrowserState.downloadPercentMap.get(url));
		assertEquals(1, BrowserState.downloadStatusMap.get(url));
		assertEquals("“长安十二时辰外传”下载完成", ShadowToast.getTextOfLatestToast());
		// One notification in all is posted for the download.
		assertEquals(1, shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		file.delete();
	}

	@Test
	public void unfinishedDownloadsComeBackWhenTheServiceIsCreatedAndThoseThatFailShowAsFailed() throws Exception {
		// the rows a run that ended while downloading left in the app's database
		BrowserState.databaseName = "comlorvitecbook2.db";
		DownloadDao dao = new DownloadDao(RuntimeEnvironment.getApplication());
		String base = ServerConfig.host + "/xiaoshuo5/upload/";
		// The query strings only pick server behaviour, and file() strips them, so known is stored
		// as b10.txt. missing names no file on the server, bad has a scheme the download cannot
		// start with, and done is already recorded as finished.
		String known = base + "b10.txt?slow", unknownLength = base + "b11.txt?chunked", missing = base + "b99.txt", bad = "bad://b13", done = base + "b12.txt";
		for (String url : new String[] { known, unknownLength, missing, bad, done }) {
			file(url).delete();
			DownloadEntity row = new DownloadEntity();
			row.setUrl(url);
			row.setName(url.substring(url.lastIndexOf('/') + 1));
			// == compares references, which works because url is taken from an array built from
			// these same variables. done gets 1, known gets 3 and the other three get 6.
			row.setDownloadStatus(url == done ? 1 : url == known ? 3 : 6);
			dao.insertDownload(row);
		}
		AppHost.start();
		AppHost.runServices();
		// opening the app again leaves them running
		AppHost.waitUntil("the downloads under way", () -> file(known).length() > 0);
		AppHost.start();
		AppHost.runServices();
		// missing sends two broadcasts and bad sends one. Reaching these counts means both have
		// failed, and the loop below checks each of them for status 6.
		AppHost.waitUntil("the unfinished downloads", () -> dao.findByUrl(known).getDownloadStatus() == 1
				&& dao.findByUrl(unknownLength).getDownloadStatus() == 1 && broadcasts(missing).size() == 2 && broadcasts(bad).size() == 1);
		AppHost.idle(); // the finished broadcast, sent before the record is written, reaches the receivers

		assertEquals(dao.findByUrl(known).getSize(), file(known).length());
		// A response with no length leaves the recorded size at -1, while the file still ends with
		// its last paragraph.
		assertEquals(-1, dao.findByUrl(unknownLength).getSize());
		assertTrue(new String(Files.readAllBytes(new File(SHELF + "b11.txt").toPath()), StandardCharsets.UTF_8).endsWith("（边关月，第10章第6段）\n\n"));
		assertEquals(1, BrowserState.downloadStatusMap.get(known));
		assertEquals(100, BrowserState.downloadPercentMap.get(known));
		// a failed or unstartable download is broadcast as failed (6), which the shelf shows as such, not as finished
		for (Intent failed : broadcasts(missing)) {
			assertEquals(6, failed.getIntExtra("download_status", 0));
		}
		assertEquals(6, BrowserState.downloadStatusMap.get(missing));
		assertEquals(6, dao.findByUrl(missing).getDownloadStatus());
		assertTrue(ShadowToast.showedToast("“b99.txt”下载失败：文件不存在"));
		assertEquals(6, broadcasts(bad).get(0).getIntExtra("download_status", 0));
		assertTrue(ShadowToast.showedToast("下载无法开始，请检查下载地址"));
		// A row already at status 1 is not resumed, so no broadcast is sent for it.
		assertTrue(broadcasts(done).isEmpty());
		// the one that never started is cancelled directly: its record goes
		RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), DownloadService.class)
				.setAction("download_cmd_cancel_download").putExtra("track_url", bad));
		AppHost.runServices();
		// After the cancel, findByUrl finds no row for bad and returns null.
		assertEquals(null, dao.findByUrl(bad));
		for (String url : new String[] { known, unknownLength, missing }) {
			file(url).delete();
		}
	}

	@Test
	public void pauseAllFromACardTakenOutAndFromTheMenusExitPausesEveryRunningDownload() throws Exception {
		MainActivity main = (MainActivity) AppHost.start();
		AppHost.runServices();
		String[] urls = new String[4];
		for (int i = 0; i < 4; i++) {
			// b05 to b08, each on the slow path. Their files are deleted so every length starts
			// from zero.
			urls[i] = ServerConfig.host + "/xiaoshuo5/upload/b0" + (5 + i) + ".txt?slow";
			new File(SHELF + "b0" + (5 + i) + ".txt").delete();
		}
		start(main, urls[0], urls[1]);
		// The eject of /sdcard must pause only the two downloads started so far.
		main.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, android.net.Uri.parse("file:///sdcard")));
		assertPaused(urls[0], urls[1]);
		// the service's binder answers each question with its own value
		MusicDownloadInterface remote = DownloadServiceHelper.remoteService;
		assertEquals(6, remote.getDownloadStatus(urls[0]));
		// serviceRef reaches the service behind the binder, so the progress the binder reports
		// must equal the service's own value for the same URL.
		assertEquals(((DownloadService) ((ServiceBinder) remote).serviceRef.get()).getDownloadProgress(urls[0]), remote.getDownloadProgress(urls[0]));

		start(main, urls[2], urls[3]);
		// An ACTION_DOWN on the settings button opens the popup menu. Its exit item finishes the
		// activity, and the services then run to carry out the pause.
		main.findViewById(id(main, "browser_SettingBtn")).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id(main, "browser_menu_exit")).performClick();
		assertTrue(main.isFinishing());
		AppHost.runServices();
		assertPaused(urls[2], urls[3]);
		for (int i = 0; i < 4; i++) {
			new File(SHELF + "b0" + (5 + i) + ".txt").delete();
		}
	}

	/** Starts downloads as a page's download links do, and waits until each is under way. */
	static void start(MainActivity main, final String... urls) {
		// Each URL goes to the web view's download listener with mime type text/plain and content
		// length 0. The wait then holds until every file has bytes, so a later pause finds the
		// downloads running.
		for (String url : urls) {
			shadowOf(main.getCurrentWebView()).getDownloadListener().onDownloadStart(url, "", null, "text/plain", 0);
		}
		AppHost.waitUntil("the downloads under way", () -> Arrays.stream(urls).allMatch(url -> file(url).length() > 0));
	}

	static void assertPaused(final String... urls) throws InterruptedException {
		final DownloadDao dao = new DownloadDao(RuntimeEnvironment.getApplication());
		// A paused download shows as status 6 in its row.
		AppHost.waitUntil("the downloads paused", () -> Arrays.stream(urls).allMatch(url -> dao.findByUrl(url).getDownloadStatus() == 6));
		// a piece already on its way is still written; nothing after it
		Thread.sleep(250);
		// Two readings 250 ms apart must be equal, which shows no bytes arrive after the pause
		// settles.
		long[] lengths = Arrays.stream(urls).mapToLong(url -> file(url).length()).toArray();
		Thread.sleep(250);
		assertArrayEquals(lengths, Arrays.stream(urls).mapToLong(url -> file(url).length()).toArray());
		for (String url : urls) {
			// Each file must stay under 4000 bytes, so the pause came early in the slow transfer.
			assertTrue(file(url).length() < 4000);
		}
	}

	static File file(String url) {
		// Example: .../upload/b10.txt?slow gives SHELF + "b10.txt", because the regex drops
		// everything from the first '?'.
		return new File(SHELF + url.substring(url.lastIndexOf('/') + 1).replaceAll("\\?.*", ""));
	}

	/** The status_change broadcasts sent for a url, oldest first. */
	public static List<Intent> broadcasts(String url) {
		List<Intent> sent = new ArrayList<Intent>();
		// Goes through every broadcast the application has sent and keeps only the status_change
		// ones for this URL.
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("status_change".equals(intent.getAction()) && url.equals(intent.getStringExtra("track_url"))) {
				sent.add(intent);
			}
		}
		return sent;
	}

	static int item(GridView shelf, String key, String value) {
		for (int i = 0; i < shelf.getAdapter().getCount(); i++) {
			// Each shelf item is a Map. The position of the first item whose value under key
			// equals value is returned, or -1 if there is none.
			if (value.equals(((Map) shelf.getAdapter().getItem(i)).get(key))) {
				return i;
			}
		}
		return -1;
	}

	static int id(Activity activity, String name) {
		// Resolves a view id from its resource name at run time, which gives 0 when no id has that
		// name.
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}
}
