package com.lorvitec.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.BrowserBookmarksProvider;
import standin.StandInServer;

/**
 * Starts the app as Android would: the stand-ins of stubs/ first, then the activity the
 * manifest names as the launcher.
 */
public final class AppHost {

	private AppHost() {
	}

	public static Activity start() throws Exception {
		return start(null);
	}

	/** Starts the launcher activity, with the given intent's action and data when there is one. */
	public static Activity start(Intent extra) throws Exception {
		// as on Android, the thread's context class loader is the one that loaded the app
		Thread.currentThread().setContextClassLoader(AppHost.class.getClassLoader());
		// one stand-in per JVM: a test class in a sandbox of its own (another graphics mode) loads
		// these classes again, and uses the stand-in the first one started
		if (System.getProperty("standin.started") == null) {
			StandInServer.start();
			System.setProperty("standin.started", "true");
		}
		// a new process has no image loads under way: Robolectric keeps the image library's statics
		// from the test before, whose loads would never report back to this test's main thread
		com.androidquery.callback.AbstractAjaxCallback.cancel();
		// Native graphics look up their JNI classes on first use; when a background image decode is
		// first, that lookup fails and aborts the JVM. A first use here, on the main thread, avoids it.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
		// the platform browser's bookmarks provider, which the host here lacks: a stand-in of stubs/
		Robolectric.setupContentProvider(BrowserBookmarksProvider.class, "browser");
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		if (extra != null) {
			launch.setAction(extra.getAction()).setData(extra.getData());
		}
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		idle();
		return activity;
	}

	/** Runs what is due on the main thread. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background work and the main thread run until the condition holds, or fails after 15 s. */
	public static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			SystemClock.sleep(20);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A finger held on the item, a child of parent, past the long-press time, then lifted. */
	public static void longPress(View parent, View item) {
		long t = SystemClock.uptimeMillis();
		float x = item.getLeft() + item.getWidth() / 2, y = item.getTop() + item.getHeight() / 2;
		parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		parent.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The texts of the shown text views under root, in layout order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	private static final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	private static int startId;

	/**
	 * Plays the system's part for the services the app starts (Robolectric only records
	 * startService): creates each service on its first start, connects the app's binds to it, and
	 * hands it every start intent the app has sent since, in order.
	 */
	public static void runServices() throws Exception {
		idle();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> service = services.get(name);
			if (service == null || service.get().getApplication() != app) {
				service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
				services.put(name, service);
				IBinder binder = service.get().onBind(intent);
				if (binder != null) {
					shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), binder);
					for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
						connection.onServiceConnected(intent.getComponent(), binder);
					}
				}
			}
			service.withIntent(intent).startCommand(0, ++startId);
		}
		idle();
	}
}
