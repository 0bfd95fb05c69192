/*
 * Activity that reads saved links from addlinklist.xml through LinkParser and sorts each entry
 * into one of seven category lists by its local path, collecting them in linkGroups. onCreate does
 * this before building the adapters, so they see filled groups. It then sets listViewClass to a
 * WebsiteCategoryAdapter with WebsiteCategorySelectListener for clicks, sets listViewWeb to a
 * WebsiteItemAdapter, and attaches WebsiteAddAllTouchListener to the rlButAddAll image.
 */
package com.lorvitec.ui.activities;

import android.os.Bundle;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorvitec.model.BookInfo;
import com.lorvitec.links.LinkParser;
import com.lorvitec.ui.activities.base.BaseActivity;
import com.lorvitec.utils.BrowserConfig;
import com.lorvitec.utils.ResourceUtils;

import java.io.IOException;
import java.util.ArrayList;

public class WebsiteActivity extends BaseActivity {

	private static String browserWebTag = "BROWSERWEB";
	/**
	 * Set in onCreate to the most recently created activity and never cleared here, including in
	 * onDestroy.
	 */
	public static WebsiteActivity instance = null;
	String packageName;
	private ListView classListView;
	private ListView webListView;
	BaseAdapter classAdapter, webAdapter;
	/**
	 * Holds the seven category lists in the fixed order loadLinkGroups adds them; a group's
	 * position is its index here.
	 */
	ArrayList<ArrayList<BookInfo>> linkGroups = new ArrayList<ArrayList<BookInfo>>();
	/**
	 * Reset to 0 in every onCreate.
	 */
	int selectedIndex;
	private ArrayList addLinkList = new ArrayList();
	private ArrayList commonSites = new ArrayList();
	private ArrayList forumSites = new ArrayList();
	private ArrayList travelSites = new ArrayList();
	private ArrayList lifeSites = new ArrayList();
	private ArrayList menSites = new ArrayList();
	private ArrayList womenSites = new ArrayList();
	private ArrayList shoppingSites = new ArrayList();
	private ArrayList otherListR = new ArrayList();
	private ArrayList otherListS = new ArrayList();

	private void loadLinkGroups() {

		// Read the saved links and sort them into their category groups
		try {
			// On IOException the previous list, empty at first, is kept, so every group stays
			// empty.
			addLinkList = LinkParser.parseLinks(openFileInput("addlinklist.xml"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The category lists are fields that this loop only appends to; it runs once per instance,
		// from onCreate.
		for (int i = 0; i < addLinkList.size(); ++i) {

			BookInfo bookInfo = (BookInfo) addLinkList.get(i);
			// The local path picks the category by exact string match against seven labels; an
			// entry matching none is left out of every group.
			if (bookInfo.getLocalPath().equals("常用网站")) {
				commonSites.add(bookInfo);
			} else if (bookInfo.getLocalPath().equals("社区论坛")) {
				forumSites.add(bookInfo);
			} else if (bookInfo.getLocalPath().equals("生活旅行")) {
				travelSites.add(bookInfo);
			} else if (bookInfo.getLocalPath().equals("生活常用")) {
				lifeSites.add(bookInfo);
			} else if (bookInfo.getLocalPath().equals("男性频道")) {
				menSites.add(bookInfo);
			} else if (bookInfo.getLocalPath().equals("女性频道")) {
				womenSites.add(bookInfo);
			} else if (bookInfo.getLocalPath().equals("购物频道")) {
				shoppingSites.add(bookInfo);
			}

		}

		linkGroups.add(commonSites);
		linkGroups.add(forumSites);
		linkGroups.add(travelSites);
		linkGroups.add(lifeSites);
		linkGroups.add(menSites);
		linkGroups.add(womenSites);
		linkGroups.add(shoppingSites);

		// Each load replaces the shared cachedEntries with a new empty list.
		BrowserConfig.cachedEntries = new ArrayList();

	}

	@Override
	protected void onCreate(Bundle icicle) {

		super.onCreate(icicle);

		// Window features must be requested before setContentView, which is called below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		packageName = getPackageName();

		instance = this;
		selectedIndex = 0;

		// Groups must be filled before the adapters below are created.
		loadLinkGroups();

		setContentView(ResourceUtils.getIdentifier("layout", "browser_website", packageName));
		classListView = (ListView) findViewById(ResourceUtils.getIdentifier("id", "listViewClass", packageName));
		classAdapter = new WebsiteCategoryAdapter(this);
		classListView.setAdapter(classAdapter);
		classListView.setOnItemClickListener(new WebsiteCategorySelectListener(this));

		webListView = (ListView) findViewById(ResourceUtils.getIdentifier("id", "listViewWeb", packageName));
		webAdapter = new WebsiteItemAdapter(this, this);
		webListView.setAdapter(webAdapter);

		final ImageView addAllButton = (ImageView) findViewById(ResourceUtils.getIdentifier("id", "rlButAddAll", packageName));
		addAllButton.setOnTouchListener(new WebsiteAddAllTouchListener(this, addAllButton));

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	@Override
	protected void onStop() {

		super.onStop();

	}

}
