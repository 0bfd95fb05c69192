package com.lorvitec.Book2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bx.pay.a_2;
import com.lorvitec.Book2.model.ReadRecord;
import com.lorvitec.Book2.tasks.ServerConfig;
import com.lorvitec.download.DownloadDao;
import com.lorvitec.download.DownloadService;
import com.lorvitec.games.data.DataUtils;
import com.lorvitec.host.AppHost;
import com.lorvitec.host.AppTestRunner;
import com.lorvitec.ui.activities.MainActivity;
import com.privaria.platform.domain.go.Novel;
import com.privaria.platform.domain.go.ShareBook;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import standin.BookCatalogService;

/**
 * The book jobs from the app's start, against the book stand-ins of stubs/. Native
 * graphics as StartAppTest, so both share one sandbox and with it the stand-ins' one server.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookJobsTest {

	private MainActivity main;
	private BookMainView home;

	private void start() throws Exception {
		// native graphics start on the main thread, before the app's threads decode covers
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
		main = (MainActivity) AppHost.start();
		home = main.getHomePage();
		layout();
	}

	/** Lets the window lay out its views again (the screen is tall enough for every list row). */
	private void layout() {
		AppHost.idle();
	}

	private int id(String name) {
		return main.getResources().getIdentifier(name, "id", main.getPackageName());
	}

	/** Taps tab n (1-based) of a tab bar. */
	private void tab(View bar, int n) {
		bar.findViewById(id("bookbrowser_tab" + n)).performClick();
		layout();
	}

	private View homeTabs() {
		return home.findViewById(id("bookbrowser_tab"));
	}

	/** The titles of the shelf's items, in their order. */
	private static List<String> titles(List items) {
		List<String> out = new ArrayList<String>();
		for (Object item : items) {
			out.add((String) ((HashMap) item).get("ItemTitle"));
		}
		return out;
	}

	/** Whether the shelf lists that book file. */
	private static boolean onShelf(BookListLayout shelf, File file) {
		for (Object item : shelf.books) {
			if (file.getPath().equals(((HashMap) item).get("path"))) {
				return true;
			}
		}
		return false;
	}

	/** The titles of a book list's rows, as shown. */
	private List<String> rows(ViewGroup list) {
		layout();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(id("bookbrowser_recommendedlist_item_title"));
			if (title != null) {
				out.add(title.getText().toString());
			}
		}
		return out;
	}

	@Test
	public void shelfShowsBundledBooksAndRecommendations() throws Exception {
		start();
		final BookListLayout shelf = home.getBookShelfView();
		AppHost.waitUntil("recommendations", () -> shelf.recommendMap.size() > 0);
		List<String> titles = titles(shelf.books);
		assertEquals(Arrays.asList("灯塔守望人", "The Paper Garden"), titles.subList(0, 2));
		// the stand-in's recommend core: its recommended books
		assertEquals(new java.util.HashSet<String>(Arrays.asList("春城旧事", "星河剑歌", "长安十二时辰外传", "云海仙踪", "南街书店")),
				new java.util.HashSet<String>(titles.subList(2, 7)));
		layout();
		AdapterView grid = (AdapterView) shelf.findViewById(id("bookbrowser_bookshelf_grid"));
		// the rows on screen (the game banner above and the import button below share it)
		assertEquals(Arrays.asList("已下载", "已下载", "推荐"), AppHost.texts(grid).subList(0, 3));
		// the recommendations' covers come from the book-file server
		final ImageView cover = (ImageView) grid.getChildAt(2).findViewById(id("bookbrowser_ItemImage"));
		AppHost.waitUntil("a cover", () -> cover.getDrawable() instanceof BitmapDrawable);
	}

	/** A finger drag on a view, from y to y + dy, in steps. */
	private static void drag(View view, float y, float dy) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, y + dy * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, y + dy, 0));
	}

	@Test
	public void recommendedListRefreshesLoadsMoreAndSearches() throws Exception {
		start();
		tab(homeTabs(), 2);
		final RecommendedBookLayout recommended = home.cityView.recommendedLayout;
		assertEquals(Arrays.asList("万妖图", "大运河", "宋瓷记"), rows(recommended.listView));
		drag(recommended.listView, 50, 400);
		AppHost.waitUntil("the first page", () -> recommended.listView.getCount() > 5);
		assertEquals("已更新", ShadowToast.getTextOfLatestToast());
		// the stand-in's catalogue, newest first, ten to a page
		assertEquals(Arrays.asList("春城旧事", "星河剑歌", "夜航船", "长安十二时辰外传", "云海仙踪", "南街书店", "大运河",
				"万妖图", "海边的信", "边关月"), rows(recommended.listView));
		View footer = recommended.listView.findViewById(id("ref"));
		((View) footer.getParent()).performClick();
		AppHost.waitUntil("the second page", () -> rows(recommended.listView).size() == 12);
		assertEquals(Arrays.asList("龙骨山", "宋瓷记"), rows(recommended.listView).subList(10, 12));
		assertFalse(footer.isShown());
		// each row gets its own cover from the book-file server
		AppHost.waitUntil("the covers", () -> {
			for (String title : rows(recommended.listView)) {
				if (!(((ImageView) row(recommended.listView, title).findViewById(id("bookbrowser_recommendedlist_item_img"))).getDrawable() instanceof BitmapDrawable)) {
					return false;
				}
			}
			return true;
		});

		tab(home.cityView, 3);
		TextView search = (TextView) home.cityView.searchView.findViewById(id("browser_UrlText"));
		search.setText("星河剑歌");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		String loaded = shadowOf(main.getCurrentWebView()).getLastLoadedUrl();
		assertTrue(loaded, loaded.startsWith("http") && loaded.contains("星河剑歌"));
	}

	/** The "name" + "(count)" texts of the category rows. */
	private List<String> categories(ViewGroup list) {
		layout();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(id("bookbrowser_categoryName"));
			if (name != null) {
				out.add(name.getText() + ((TextView) list.getChildAt(i).findViewById(id("bookbrowser_categorybookNum"))).getText().toString());
			}
		}
		return out;
	}

	@Test
	public void categoriesShowCountsAndOpenTheirPagedBookList() throws Exception {
		start();
		tab(homeTabs(), 2);
		tab(home.cityView, 2);
		final ListView list = (ListView) home.cityView.categoryView.findViewById(id("bookbrowser_categoryList"));
		// the bundled counts first, then the stand-in's after a pull
		assertEquals(Arrays.asList("都市(12)", "玄幻(8)", "历史(5)", "科幻(3)"), categories(list));
		drag(home.cityView.categoryView.findViewById(id("bookbrowser_recommendedlist_list")), 50, 400);
		AppHost.waitUntil("the counts", () -> "已更新至最新数据！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("都市(4)", "玄幻(4)", "历史(4)"), categories(list));

		int row = list.getHeaderViewsCount() + 1;
		list.performItemClick(list.getChildAt(row), row, row);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals("玄幻", ((ReadRecord) intent.getSerializableExtra("category")).getName());
		final CategoryBookListActivity books = Robolectric.buildActivity(CategoryBookListActivity.class, intent).setup().get();
		final ListView bookRows = (ListView) books.findViewById(id("bookbrowser_recommendedlist_listview"));
		AppHost.waitUntil("the first page", () -> bookRows.getAdapter().getCount() > bookRows.getHeaderViewsCount() + bookRows.getFooterViewsCount());
		// one page of up to 20: the category's four books, newest first
		assertEquals(Arrays.asList("星河剑歌", "云海仙踪", "万妖图", "龙骨山"), rows(bookRows));
		assertEquals("已更新", ShadowToast.getTextOfLatestToast());
		// scrolling at the end asks for the next page: there is none
		View last = row(bookRows, "龙骨山");
		drag(books.findViewById(id("bookbrowser_recommendedlist_list")), last.getTop() + last.getHeight() / 2, -60);
		AppHost.waitUntil("the next page", () -> "已无更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, rows(bookRows).size());
		// a priced book here asks to pay too
		addToShelf(bookRows, "龙骨山");
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}

	/** A long press on the shelf's item at that position: the question it shows. */
	private AlertDialog longPress(AdapterView grid, int position) {
		AppHost.longPress(grid, grid.getChildAt(position));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // a tap's animation would end
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void deleteABookFromTheShelf() throws Exception {
		start();
		final BookListLayout shelf = home.getBookShelfView();
		AppHost.waitUntil("the shelf", () -> shelf.recommendMap.size() > 0);
		layout();
		AdapterView grid = (AdapterView) shelf.findViewById(id("bookbrowser_bookshelf_grid"));
		// a long press only asks: 取消 leaves the shelf as it was, and the free book is not fetched
		List<String> before = titles(shelf.books);
		longPress(grid, before.indexOf("春城旧事")).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		layout();
		assertEquals(before, titles(shelf.books));
		assertEquals(null, new DownloadDao(main).findByUrl(ServerConfig.host + "/xiaoshuo5/upload/b01.txt"));
		String path = (String) ((HashMap) shelf.books.get(0)).get("path");
		assertTrue(new File(path).exists());
		// a long press on the first book asks, and 确定 deletes it; the book is not opened
		AlertDialog dialog = longPress(grid, 0);
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		List<String> asked = AppHost.texts(dialog.getWindow().getDecorView());
		assertTrue(asked.toString(), asked.contains("\t您确定删除“ 灯塔守望人 ”吗 ?"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		layout();
		assertFalse(new File(path).exists());
		assertEquals("The Paper Garden", titles(shelf.books).get(0));
		assertEquals(6, grid.getChildCount());
		// the cells move up: each recommendation keeps its tag
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (Integer.valueOf(3).equals(((HashMap) shelf.books.get(i)).get("bookCostDetail"))) {
				assertEquals("推荐", ((TextView) grid.getChildAt(i).findViewById(id("bookbrowser_tag"))).getText().toString());
			}
		}
	}

	/** The row of a book list showing that title. */
	private View row(ViewGroup list, String title) {
		layout();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView shown = (TextView) list.getChildAt(i).findViewById(id("bookbrowser_recommendedlist_item_title"));
			if (shown != null && title.equals(shown.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + title);
	}

	private void addToShelf(ViewGroup list, String title) {
		row(list, title).findViewById(id("browser_book_item_download_btn")).performClick();
	}

	/**
	 * A book file in the save path the app uses without a card; the device runs the app's download
	 * service, as the app binds it.
	 */
	private static File bookFile(String name) {
		Application app = RuntimeEnvironment.getApplication();
		DownloadService service = Robolectric.setupService(DownloadService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
		File file = new File("/data/data/" + app.getPackageName() + "/data/data/" + name);
		file.delete();
		return file;
	}

	@Test
	public void addFreeBookAndPayForAPricedOne() throws Exception {
		final File free = bookFile("b01.png_林秋_春城旧事.cfe");
		final File priced = bookFile("b03.png_周小满_南街书店.cfe");
		final int purchases = BookCatalogService.getPurchases().size();
		try {
			start();
			tab(homeTabs(), 2);
			final RecommendedBookLayout recommended = home.cityView.recommendedLayout;
			drag(recommended.listView, 50, 400);
			AppHost.waitUntil("the first page", () -> recommended.listView.getCount() > 5);

			addToShelf(recommended.listView, "春城旧事");
			final BookListLayout shelf = home.getBookShelfView();
			AppHost.waitUntil("the free book on the shelf", () -> onShelf(shelf, free));
			assertTrue(new String(Files.readAllBytes(free.toPath()), "UTF-8").startsWith("春城旧事\n林秋 著"));
			assertEquals("已添加到书架", ((TextView) row(recommended.listView, "春城旧事").findViewById(id("browser_book_item_btnstates"))).getText());

			// a priced book asks to pay; the billing answers unpaid and nothing downloads
			addToShelf(recommended.listView, "南街书店");
			assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
			assertEquals(null, new DownloadDao(main).findByUrl(ServerConfig.host + "/xiaoshuo5/upload/b03.txt"));
			assertEquals(purchases, BookCatalogService.getPurchases().size());

			// paid: the purchase reaches NovelService.save and the book downloads
			a_2.answerSuccess(true);
			final long asked = System.currentTimeMillis();
			AppHost.waitUntil("the pay guard's 300 ms", () -> System.currentTimeMillis() - asked > 300);
			addToShelf(recommended.listView, "南街书店");
			assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
			AppHost.waitUntil("the paid book", () -> onShelf(shelf, priced));
			AppHost.waitUntil("the purchase record", () -> BookCatalogService.getPurchases().size() == purchases + 1);
			ShareBook bought = BookCatalogService.getPurchases().get(purchases);
			assertEquals("南街书店", bought.getBookName());
			assertEquals("/upload/b03.png", bought.getBookId());
			assertEquals(2.0f, bought.getPrice(), 0);
		} finally {
			a_2.answerSuccess(false);
			free.delete();
			priced.delete();
		}
	}

	@Test
	public void payOrTrialIsDecidedByCostAndFreePages() throws Exception {
		final File shelfTrial = bookFile("b06.png_白云生_云海仙踪.cod");
		final File listTrial = bookFile("b04.png_陈默_海边的信.cod");
		try {
			start();
			final BookListLayout shelf = home.getBookShelfView();
			AppHost.waitUntil("the shelf", () -> shelf.recommendMap.size() > 0);
			layout();
			DownloadDao dao = new DownloadDao(main);
			// a shelf recommendation with a cost and no free pages is paid for first; unpaid, nothing is added
			AdapterView grid = (AdapterView) shelf.findViewById(id("bookbrowser_bookshelf_grid"));
			int priced = titles(shelf.books).indexOf("南街书店");
			grid.performItemClick(grid.getChildAt(priced), priced, priced);
			AppHost.waitUntil("the pay answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(null, dao.findByUrl(ServerConfig.host + "/xiaoshuo5/upload/b03.txt"));
			// with free pages it is a trial: added without paying, kept as a .cod file
			int trial = titles(shelf.books).indexOf("云海仙踪");
			grid.performItemClick(grid.getChildAt(trial), trial, trial);
			AppHost.waitUntil("the shelf's trial book", () -> shelfTrial.length() > 0);
			assertEquals(1, dao.findByUrl(ServerConfig.host + "/xiaoshuo5/upload/b06.txt").getDownloadDetail());

			// the book lists follow the same rule
			tab(homeTabs(), 2);
			final RecommendedBookLayout recommended = home.cityView.recommendedLayout;
			drag(recommended.listView, 50, 400);
			AppHost.waitUntil("the first page", () -> recommended.listView.getCount() > 5);
			addToShelf(recommended.listView, "海边的信");
			AppHost.waitUntil("the list's trial book", () -> listTrial.length() > 0);
			assertEquals(1, dao.findByUrl(ServerConfig.host + "/xiaoshuo5/upload/b04.txt").getDownloadDetail());
		} finally {
			listTrial.delete();
			shelfTrial.delete();
		}
	}

	/** Shakes the phone as the accelerometer reports it. */
	private static void shake(SensorManager sensors, Sensor accelerometer) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { 5, 18, 9 }).setTimestamp(1).build());
	}

	@Test
	public void serverErrorAnswersLeaveTheListsAsTheyWere() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		start();
		String host = ServerConfig.host;
		final BookRecommendPanel panel = home.shakeView;
		try {
			// every request names a core the catalogue does not have: the stand-in answers 404
			ServerConfig.host = host + "/solr/gone";
			ServerConfig.novelService = null;
			tab(homeTabs(), 2);
			final RecommendedBookLayout recommended = home.cityView.recommendedLayout;
			drag(recommended.listView, 50, 400);
			AppHost.waitUntil("the refresh", () -> "已无更多数据".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(Arrays.asList("万妖图", "大运河", "宋瓷记"), rows(recommended.listView));

			tab(home.cityView, 2);
			final ListView list = (ListView) home.cityView.categoryView.findViewById(id("bookbrowser_categoryList"));
			drag(home.cityView.categoryView.findViewById(id("bookbrowser_recommendedlist_list")), 50, 400);
			AppHost.waitUntil("the counts", () -> "网络错误！".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(Arrays.asList("都市(12)", "玄幻(8)", "历史(5)", "科幻(3)"), categories(list));
			int row = list.getHeaderViewsCount() + 3;
			list.performItemClick(list.getChildAt(row), row, row);
			assertEquals("科幻", ((ReadRecord) shadowOf(main).getNextStartedActivity().getSerializableExtra("category")).getName());

			tab(homeTabs(), 3);
			shake(sensors, accelerometer);
			// its "加载中" dialog comes and goes
			AppHost.waitUntil("the failed shake", () -> ShadowDialog.getLatestDialog() == panel.progressDialog
					&& !panel.progressDialog.isShowing());
			assertEquals(Arrays.asList("海风书店", "时间的褶皱", "北境雪原"), rows(panel.shakeListView));
		} finally {
			ServerConfig.host = host;
			ServerConfig.novelService = null;
		}
		// the next shake, past the 700 ms between shakes, is heard again
		final long failed = System.currentTimeMillis();
		AppHost.waitUntil("700 ms", () -> System.currentTimeMillis() - failed > 700);
		shake(sensors, accelerometer);
		AppHost.waitUntil("the shaken books", () -> rows(panel.shakeListView).size() == 6);
	}

	@Test
	public void shakeShowsBooksFromTheShakeList() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		start();
		tab(homeTabs(), 3);
		BookRecommendPanel panel = home.shakeView;
		assertEquals(Arrays.asList("海风书店", "时间的褶皱", "北境雪原"), rows(panel.shakeListView));
		shake(sensors, accelerometer);
		AppHost.waitUntil("the shaken books", () -> panel.shakeListView.getCount() == 6);
		List<String> known = Arrays.asList("春城旧事", "夜航船", "南街书店", "海边的信", "星河剑歌", "云海仙踪", "万妖图",
				"龙骨山", "长安十二时辰外传", "大运河", "边关月", "宋瓷记");
		List<String> shown = rows(panel.shakeListView);
		assertEquals(6, shown.size());
		assertTrue(shown.toString(), known.containsAll(shown));
		assertEquals("已更新", ShadowToast.getTextOfLatestToast());
		assertFalse(panel.shaking);

		// the shaken list is cached as JSON and read back at the next start, whatever its texts hold
		Novel odd = new Novel();
		String[][] fields = { { "name", "夜\"航\\船" }, { "author", "许远" }, { "description", "第一行\n第二行" }, { "imgUrl", "/upload/b02.png" } };
		for (String[] field : fields) {
			java.lang.reflect.Field f = Novel.class.getDeclaredField(field[0]);
			f.setAccessible(true);
			f.set(odd, field[1]);
		}
		DataUtils.writeFile(main, panel.toJson(Arrays.asList(odd)), "bookbrowser_shake.json");
		start();
		tab(homeTabs(), 3);
		assertEquals(Arrays.asList("夜\"航\\船"), rows(home.shakeView.shakeListView));
	}

	@Test
	public void moreTabLoadsItsPage() throws Exception {
		start();
		AppHost.runServices();
		// where a page download of a listed book is saved without a card
		final File fetched = new File("/data/data/" + main.getPackageName() + "/data/data/b07.png_墨三_万妖图.cfe");
		try {
			moreTabPage(fetched);
		} finally {
			fetched.delete();
		}
	}

	private void moreTabPage(File fetched) throws Exception {
		tab(homeTabs(), 4);
		assertEquals(3, home.scrollLayout.getCurrentScreen());
		WebView web = (WebView) home.moreView.findViewById(id("shop_more_webview"));
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(ServerConfig.host + "/more/", url);
		// the WebView's part: fetch the page and tell the app's client
		View progress = home.moreView.findViewById(id("shop_more_progressBar"));
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		assertEquals(View.VISIBLE, progress.getVisibility());
		InputStream in = new URL(url).openStream();
		String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		// free books only: a page download records no purchase or trial
		assertTrue(page, page.contains("<title>更多好书</title>") && page.contains("春城旧事") && !page.contains("南街书店"));
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertEquals(View.GONE, progress.getVisibility());

		// a book fetched from the page's link opens from the shelf in the same session
		final String link = new URL(new URL(url), page.replaceAll("(?s).*href=\"([^\"]+)\">万妖图<.*", "$1")).toString();
		shadowOf(web).getDownloadListener().onDownloadStart(link, null, null, "text/plain", 0);
		final BookListLayout shelf = home.getBookShelfView();
		final DownloadDao dao = new DownloadDao(main);
		AppHost.waitUntil("the fetched book on the shelf", () -> dao.findByUrl(link).getDownloadStatus() == 1 && onShelf(shelf, fetched));
		tab(homeTabs(), 1);
		AdapterView grid = (AdapterView) shelf.findViewById(id("bookbrowser_bookshelf_grid"));
		int at = titles(shelf.books).indexOf("万妖图");
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		grid.performItemClick(grid.getChildAt(at), at, at);
		AppHost.waitUntil("the reader", () -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(fetched.getPath(), shadowOf(main).getNextStartedActivity().getData().getPath());
	}
}
