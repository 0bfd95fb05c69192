/*
 * Starts the app from the launcher and waits until the bookshelf grid holds bundled books. It then
 * lays the window out at 480 by 800, prints all its texts and draws it into target/screen.png.
 * Finally it checks that the home page is shown with its four tabs.
 */
package com.lorvitec.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lorvitec.host.AppHost;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.lorvitec.host.AppTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the app from the launcher, prints the texts of the first
 * screen and saves a picture of it to target/screen.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

	@Test
	public void startsOnTheBookHomePageWithItsTabsAndBundledBooks() throws Exception {
		Activity activity = AppHost.start();
		MainActivity main = (MainActivity) activity;
		final android.widget.GridView shelf = (android.widget.GridView) activity.findViewById(id(activity, "bookbrowser_bookshelf_grid"));
		// The shelf fills after start, so its adapter is polled until it has at least one book.
		AppHost.waitUntil("the shelf's bundled books", () -> shelf.getAdapter().getCount() > 0);

		View root = activity.getWindow().getDecorView();
		// Exact specs force a 480 by 800 layout, so the picture does not depend on the sandbox's
		// screen size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		List<String> texts = AppHost.texts(root);
		System.out.println("First screen: " + texts);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// Drawing into the bitmap gives real pixels because the class runs with native graphics.
		root.draw(new Canvas(bitmap));
		// The folder is made first, since FileOutputStream fails when target does not exist.
		new File("target").mkdirs();
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		assertTrue(main.homePage.isShown());
		assertEquals(4, ((android.view.ViewGroup) activity.findViewById(id(activity, "bookbrowser_tab"))).getChildCount());
	}

	private static int id(Activity activity, String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}
}
