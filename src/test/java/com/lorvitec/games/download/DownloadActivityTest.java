/*
 * Drives the download manager end to end inside Robolectric. Three downloads start through the
 * browser WebView's download listener, then the test opens the manager from the browser menu and
 * pauses, resumes, cancels, installs and deletes through its list rows. Rows are found by their
 * title text rather than by position, and every tap goes through tap, which then runs the started
 * services so the download service receives the request. Outcomes are checked against the
 * service's progress broadcasts, the DownloadDao record and the file in the download directory.
 */
package com.lorvitec.games.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorvitec.Book2.tasks.ServerConfig;
import com.lorvitec.download.DownloadDao;
import com.lorvitec.download.DownloadServiceTest;
import com.lorvitec.host.AppHost;
import com.lorvitec.host.AppTestRunner;
import com.lorvitec.ui.activities.MainActivity;
import com.lorvitec.utils.BrowserState;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The download manager screen, opened from the browser menu's downloads item. */
@RunWith(AppTestRunner.class)
public class DownloadActivityTest {

	@Test
	public void theManagerListsPausesResumesCancelsDeletesAndInstalls() throws Exception {
		// with a card: the manager installs and deletes only then
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = (MainActivity) AppHost.start();
		// Hands the services any start intents the launch sent, so they exist before the first
		// download begins.
		AppHost.runServices();
		final DownloadDao dao = new DownloadDao(main);
		final File dir = new File(BrowserState.downloadDir);
		String apk = ServerConfig.host + "/station/game/g01.apk";
		final String book = ServerConfig.host + "/xiaoshuo5/upload/b04.txt?slow", other = ServerConfig.host + "/xiaoshuo5/upload/b02.txt?slow";
		for (String url : new String[] { apk, other, book }) {
			// The apk is started first, and its installer intent is the activity start the wait
			// below looks for.
			shadowOf(main.getCurrentWebView()).getDownloadListener().onDownloadStart(url, "", null, "text/plain", 0);
		}
		// on its end, the apk is handed to the system's installer
		AppHost.waitUntil("the apk, and the books under way", () -> shadowOf(main).peekNextStartedActivity() != null
				&& new File(dir, "b04.txt").length() > 0 && new File(dir, "b02.txt").length() > 0);
		// getNextStartedActivity consumes the installer intent, so the next recorded start is the
		// manager's.
		assertInstall(shadowOf(main).getNextStartedActivity(), new File(dir, "g01.apk"));

		// A touch down on the settings button opens the menu popup, whose downloads item is then
		// clicked in the latest popup window.
		main.findViewById(id(main, "browser_SettingBtn")).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id(main, "browser_menu_download")).performClick();
		// Robolectric only records the start, so the manager is built here from the recorded
		// intent.
		DownloadActivity manager = Robolectric.buildActivity(DownloadActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		layout(manager);
		// the downloading tab lists both books; a tap pauses one, and what it fetched shows on its row
		assertEquals(2, manager.listView.getChildCount());
		// a long press by touch only asks: after 取消 the row is still running
		AppHost.longPress(manager.listView, row(manager, "b04.txt?slow"));
		AppHost.runServices();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.runServices();
		// The book keeps status 3, the value it had while fetching before the dialog.
		assertEquals(3, dao.findByUrl(book).getDownloadStatus());
		assertEquals(2, manager.listView.getChildCount());
		tap(manager, "b04.txt?slow");
		// The pause is carried out by the service, so the test polls until the record reads 6, the
		// status it treats as paused.
		AppHost.waitUntil("the book paused", () -> dao.findByUrl(book).getDownloadStatus() == 6);
		List<Intent> sent = DownloadServiceTest.broadcasts(book);
		// The last broadcast before the pause holds the percent fetched; for example, 37 must show
		// as "37%" on the row.
		int fetched = sent.get(sent.size() - 1).getIntExtra("download_percent", 0);
		assertTrue(fetched > 0);
		assertEquals(fetched + "%", text(row(manager, "b04.txt?slow"), "browser_say"));

		// the other paused too, a long press asks to cancel it; meanwhile the first, resumed, finishes
		tap(manager, "b02.txt?slow");
		AppHost.waitUntil("the other paused", () -> dao.findByUrl(other).getDownloadStatus() == 6);
		View row = row(manager, "b02.txt?slow");
		// The listener is called directly so the dialog stays open while the first book resumes,
		// and confirming it later must still act on b02.
		manager.listView.getOnItemLongClickListener().onItemLongClick(manager.listView, row, manager.listView.getPositionForView(row), 0);
		AlertDialog cancel = ShadowAlertDialog.getLatestAlertDialog();
		tap(manager, "b04.txt?slow");
		// A downloadingList of one shows the finished book left the downloading tab while b02
		// stayed.
		AppHost.waitUntil("the book downloaded", () -> dao.findByUrl(book).getDownloadStatus() == 1 && manager.downloadingList.size() == 1);
		// Broadcasts sent after the pause must not fall below the paused percent, so the resume
		// continued from where it stopped.
		for (Intent progress : DownloadServiceTest.broadcasts(book).subList(sent.size(), DownloadServiceTest.broadcasts(book).size())) {
			assertTrue(progress.getIntExtra("download_percent", 0) >= fetched);
		}
		// 确定 cancels the row the dialog names: its file and its record go
		cancel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.runServices();
		assertTrue(manager.downloadingList.isEmpty());
		AppHost.waitUntil("the other cancelled", () -> dao.findByUrl(other) == null && !new File(dir, "b02.txt").exists());

		File text = new File(dir, "b04.txt");
		// The file's length must match the size stored in its record, and its text must end with
		// the expected closing paragraph.
		assertEquals(dao.findByUrl(book).getSize(), text.length());
		assertTrue(new String(Files.readAllBytes(text.toPath()), StandardCharsets.UTF_8).endsWith("（海边的信，第10章第6段）\n\n"));

		// the downloaded tab: the apk installs from it
		manager.findViewById(id(manager, "browser_downloaded_btn")).performClick();
		layout(manager);
		// The downloaded tab holds the book and the apk.
		assertEquals(2, manager.listView.getChildCount());
		// Only the apk row offers installing.
		assertEquals(View.INVISIBLE, row(manager, "b04.txt?slow").findViewById(id(manager, "browser_install_btn")).getVisibility());
		row(manager, "g01.apk").findViewById(id(manager, "browser_install_btn")).performClick();
		assertInstall(shadowOf(manager).getNextStartedActivity(), new File(dir, "g01.apk"));

		// and a downloaded one is deleted, file and record
		row(manager, "b04.txt?slow").findViewById(id(manager, "browser_delete_btn")).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main-thread work the confirmation queued before the file, record and toast are
		// checked.
		AppHost.idle();
		layout(manager);
		assertFalse(text.exists());
		assertNull(dao.findByUrl(book));
		assertEquals("已删除 “b04.txt?slow” ", ShadowToast.getTextOfLatestToast());
		assertEquals(1, manager.listView.getChildCount());
		// Clears the download directory so later tests start without these files.
		deleteAll(dir);
	}

	static void tap(DownloadActivity manager, String title) throws Exception {
		View row = row(manager, title);
		// Services run after the click so the start intents the manager sent reach the download
		// service.
		manager.listView.performItemClick(row, manager.listView.getPositionForView(row), 0);
		AppHost.runServices();
	}

	/**
	 * Searches only the laid-out children, so layout must have run since the last tab change. A
	 * missing title fails the test with an AssertionError.
	 */
	static View row(DownloadActivity manager, String title) {
		for (int i = 0; i < manager.listView.getChildCount(); i++) {
			if (title.equals(text(manager.listView.getChildAt(i), "browser_title"))) {
				return manager.listView.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + title);
	}

	static String text(View row, String id) {
		// Resolves the view id by name in the row's package and assumes that view is a TextView.
		return ((TextView) row.findViewById(row.getResources().getIdentifier(id, "id", row.getContext().getPackageName()))).getText().toString();
	}

	static void deleteAll(File dir) {
		for (File file : dir.listFiles()) {
			file.delete();
		}
		dir.delete();
	}

	static void assertInstall(Intent intent, File apk) {
		// An install is an ACTION_VIEW on the apk's path with the package-archive MIME type.
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(apk.getPath(), intent.getData().getPath());
		assertEquals("application/vnd.android.package-archive", intent.getType());
	}

	static void layout(Activity activity) {
		View root = activity.getWindow().getDecorView();
		// An exact 480 by 800 measure and layout make the ListView create its child rows, which
		// the row lookups need.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	static int id(Activity activity, String name) {
		// Looks up a resource id by name, because the test refers to views by their layout names.
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}
}
