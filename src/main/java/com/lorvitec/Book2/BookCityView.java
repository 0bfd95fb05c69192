/*
 * Book city screen: a three-tab bar over a ViewFlipper that holds the recommended layout, the
 * category view and the search view, added in that order. Each tab's listener finds its page with
 * indexOfChild, shows it, and passes the same index to setCurrentTab, so page order and the case
 * numbers in setCurrentTab must stay aligned. The constructor also stores a save path: 1 without
 * external storage and 0 with it.
 */
package com.lorvitec.Book2;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.lorvitec.download.DownloadDao;
import com.lorvitec.download.DownloadServiceHelper;
import com.lorvitec.ui.activities.MainActivity;
import com.lorvitec.utils.ResourceUtils;
import com.lorvitec.utils.SettingsPrefs;

public class BookCityView extends LinearLayout {

	private Context context;
	private RelativeLayout tab1Layout;
	private RelativeLayout tab2Layout;
	private RelativeLayout tab3Layout;
	private View rootView;
	private DownloadDao downloadDao;
	private DisplayMetrics displayMetrics;
	/**
	 * Package-visible, like the three pages, so the tab listeners can look up child indexes.
	 */
	ViewFlipper flipper;
	RecommendedBookLayout recommendedLayout;
	View categoryView;
	View searchView;

	public BookCityView(MainActivity paramContext, DownloadDao paramDownloadDao,
			DisplayMetrics paramDisplayMetrics) {
		super(paramContext);
		this.context = paramContext;
		this.downloadDao = paramDownloadDao;
		this.displayMetrics = paramDisplayMetrics;
		if (!DownloadServiceHelper.isExternalStorageAvailable()) {
			SettingsPrefs.setSavePath(this.context, 1);
		} else {
			SettingsPrefs.setSavePath(this.context, 0);
		}
		// createView returns the inflated root, which is added to fill the whole view.
		View localView = createView();
		if (localView != null) {
			addView(localView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}

	private View createView() {
		rootView = LayoutInflater.from(context).inflate(ResourceUtils.getResourceId("layout", "bookbrowser_bookcity", context.getPackageName()), null);
		flipper = (ViewFlipper) rootView
				.findViewById(ResourceUtils.getResourceId("id", "bookCity_content", context.getPackageName()));
		tab1Layout = ((RelativeLayout) rootView
				.findViewById(ResourceUtils.getResourceId("id", "bookbrowser_tab1", context.getPackageName())));
		tab2Layout = ((RelativeLayout) rootView
				.findViewById(ResourceUtils.getResourceId("id", "bookbrowser_tab2", context.getPackageName())));
		tab3Layout = ((RelativeLayout) rootView
				.findViewById(ResourceUtils.getResourceId("id", "bookbrowser_tab3", context.getPackageName())));
		// Only sets backgrounds, so it works before the pages exist; tab 1 starts marked, matching
		// setDisplayedChild(0) below.
		setCurrentTab(0);

		// Pages are built here and added in the order that fixes their flipper indexes 0, 1 and 2.
		searchView= new SearchBarView(context).createView();
		recommendedLayout = new RecommendedBookLayout(context,this.downloadDao);
		categoryView = new BookCategoryView(context).createView();
		flipper.addView(recommendedLayout);
		flipper.addView(categoryView);
		flipper.addView(searchView);

		tab1Layout.setOnClickListener(new BookCityFirstTabListener(this));
		tab2Layout.setOnClickListener(new BookCitySecondTabListener(this));
		tab3Layout.setOnClickListener(new BookCityThirdTabListener(this));

		flipper.setDisplayedChild(0);
		return rootView;
	}


	/**
	 * Only the recommended page's adapter is refreshed; the category and search pages are left as
	 * they are.
	 */
	public void refresh() {
		recommendedLayout.refreshAdapter();
		postInvalidate();
	}

	/**
	 * Gives the tab for index its "_no" drawable and the other two their "_yes" drawable; e.g.
	 * index 1 puts tab22_no on tab 2 and tab21_yes, tab23_yes on the others. Any index outside 0
	 * to 2 changes no background, but the three redraws still run. The shown page is not changed
	 * here.
	 */
	public void setCurrentTab(int index) {
		switch (index) {
		default:
			break;
		case 0:
			this.tab1Layout
					.setBackgroundResource(ResourceUtils.getResourceId("drawable",
							"bookbrowser_bookcity_tab21_no", context.getPackageName()));
			this.tab2Layout
					.setBackgroundResource(ResourceUtils.getResourceId("drawable",
							"bookbrowser_bookcity_tab22_yes", context.getPackageName()));
			this.tab3Layout
					.setBackgroundResource(ResourceUtils.getResourceId("drawable",
							"bookbrowser_bookcity_tab23_yes", context.getPackageName()));
			break;
		case 1:
			this.tab1Layout
					.setBackgroundResource(ResourceUtils.getResourceId("drawable",
							"bookbrowser_bookcity_tab21_yes", context.getPackageName()));
			this.tab2Layout
					.setBackgroundResource(ResourceUtils.getResourceId("drawable",
							"bookbrowser_bookcity_tab22_no", context.getPackageName()));
			this.tab3Layout
					.setBackgroundResource(ResourceUtils.getResourceId("drawable",
							"bookbrowser_bookcity_tab23_yes", context.getPackageName()));
			break;
		case 2:
			this.tab1Layout
					.setBackgroundResource(ResourceUtils.getResourceId("drawable",
							"bookbrowser_bookcity_tab21_yes", context.getPackageName()));
			this.tab2Layout
					.setBackgroundResource(ResourceUtils.getResourceId("drawable",
							"bookbrowser_bookcity_tab22_yes", context.getPackageName()));
			this.tab3Layout
					.setBackgroundResource(ResourceUtils.getResourceId("drawable",
							"bookbrowser_bookcity_tab23_no", context.getPackageName()));
		}
		this.tab1Layout.postInvalidate();
		this.tab2Layout.postInvalidate();
		this.tab3Layout.postInvalidate();
	}
}
