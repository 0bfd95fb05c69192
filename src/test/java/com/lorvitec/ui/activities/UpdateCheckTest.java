package com.lorvitec.ui.activities;

import static com.lorvitec.ui.activities.BrowserSteps.menu;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.lorvitec.Book2.tasks.ServerConfig;
import com.lorvitec.host.AppHost;
import com.lorvitec.host.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The menu's update check against the server's version list: server error, same version, newer version. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // one sandbox with StartAppTest, where the stand-ins run
public class UpdateCheckTest {

	@Test
	public void aNewerVersionOnTheServerIsOfferedAndOpened() throws Exception {
		MainActivity main = BrowserSteps.startOnPage("/pages/plain.html");
		String path = ServerConfig.path;
		try {
			// the server can't answer: nothing to update
			ServerConfig.path = path + ".missing";
			checkAndExpectToast(main);
			ServerConfig.path = path;
			// the app already has the server's newest version (2)
			shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionCode = 2;
			checkAndExpectToast(main);
		} finally {
			ServerConfig.path = path;
			shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionCode = 1;
		}

		// the app's version 1 is older: the offer's OK opens the package's address
		menu(main, "browser_menu_update");
		AppHost.waitUntil("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertEquals(ServerConfig.host + "/update/book2.apk", shadowOf(main.webView).getLastLoadedUrl());
	}

	private static void checkAndExpectToast(MainActivity main) {
		int toasts = ShadowToast.shownToastCount();
		menu(main, "browser_menu_update");
		AppHost.waitUntil("the check's answer", () -> ShadowToast.shownToastCount() > toasts);
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
	}
}
