/*
 * Main book screen: a ScrollLayout with four screens (shelf, book city, shake recommend panel,
 * more view) under a four-tab bar. Tab clicks and swipes both end in setCurrentTab, which repaints
 * the tab backgrounds and keeps the shake panel's sensor registered only on screen 2. pause and
 * resume follow the same screen-2 rule, and handleBackPressed forwards back presses to the more
 * view on screen 3. The refresh methods pass redraws to the shelf, the city and the shake panel.
 */
package com.lorvitec.Book2;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorvitec.download.DownloadDao;
import com.lorvitec.download.DownloadServiceHelper;
import com.lorvitec.ui.activities.MainActivity;
import com.lorvitec.ui.view.ScrollLayout;
import com.lorvitec.utils.BrowserState;
import com.lorvitec.utils.ResourceUtils;
import com.lorvitec.utils.SettingsPrefs;

import java.io.File;

public class BookMainView extends LinearLayout
  implements GestureDetector.OnGestureListener
{
  private RelativeLayout rootView;
  private LinearLayout tabBar;
  /**
   * Package-visible, like cityView, shakeView, moreView and scrollLayout, because the tab
   * listeners look up screen indexes through these fields.
   */
  BookListLayout bookListLayout;
  BookCityView cityView;
  BookRecommendPanel shakeView;
  private Context context;
  private RelativeLayout tab1;
  private RelativeLayout tab2;
  private RelativeLayout tab3;
  private RelativeLayout tab4;
  private DownloadDao downloadDao;
  private DisplayMetrics displayMetrics;
  /**
   * Built with this view as its listener; each gesture callback below returns false or nothing.
   */
  private GestureDetector gestureDetector;
  View moreView;
  private MoreBookView moreBookView;
  /**
   * Holds the four screens in add order 0 to 3; pause, resume and handleBackPressed compare
   * getCurrentScreen against 2 and 3.
   */
  ScrollLayout scrollLayout;
  
  
  /**
   * cityView must be built before createView, because createView adds it to the ScrollLayout as
   * screen 1.
   */
  public BookMainView(MainActivity paramMainActivity, DownloadDao paramDownloadDao, DisplayMetrics paramDisplayMetrics)
  {
    super(paramMainActivity);
    this.context = paramMainActivity;
    this.downloadDao = paramDownloadDao;
    this.displayMetrics = paramDisplayMetrics;
    // pick the save location and drop any leftover book0.cfe there
    if (!DownloadServiceHelper.isExternalStorageAvailable())
    {
      // Save path 1 without external storage, 0 with it; BookCityView stores the same value again
      // when it is built below.
      SettingsPrefs.setSavePath(this.context, 1);
      File localFile = new File("/data/data/" + this.context.getPackageName() + "/data/data/" +"book0.cfe");
      if (localFile.exists())
        localFile.delete();
    }
    else
    {
      SettingsPrefs.setSavePath(this.context, 0);
      // With external storage, BrowserState.downloadDir supplies the directory prefix.
      File localFile = new File(BrowserState.downloadDir + "book0.cfe");
      if (localFile.exists())
	localFile.delete();
    }
    this.gestureDetector = new GestureDetector(this.context, this);
    this.cityView = new BookCityView(paramMainActivity, paramDownloadDao, paramDisplayMetrics);
    View localView = createView();
    // createView returns the inflated root, which is added to fill the view.
    if (localView != null)
    {
      addView(localView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }
  }

  private View createView()
  {
    // Layouts, ids and drawables are all found by name through ResourceUtils.
    this.rootView = ((RelativeLayout)LayoutInflater.from(this.context).inflate(ResourceUtils.getResourceId("layout", "bookbrowser_main_1", context.getPackageName()), null));
    this.scrollLayout = ((ScrollLayout)this.rootView.findViewById(ResourceUtils.getResourceId("id", "viewFlipper_main", context.getPackageName())));
    this.tabBar = ((LinearLayout)this.rootView.findViewById(ResourceUtils.getResourceId("id", "bookbrowser_tab", context.getPackageName())));
    this.tab1 = ((RelativeLayout)this.rootView.findViewById(ResourceUtils.getResourceId("id", "bookbrowser_tab1", context.getPackageName())));
    this.tab2 = ((RelativeLayout)this.rootView.findViewById(ResourceUtils.getResourceId("id", "bookbrowser_tab2", context.getPackageName())));
    this.tab3 = ((RelativeLayout)this.rootView.findViewById(ResourceUtils.getResourceId("id", "bookbrowser_tab3", context.getPackageName())));
    this.tab4 = ((RelativeLayout)this.rootView.findViewById(ResourceUtils.getResourceId("id", "bookbrowser_tab4", context.getPackageName())));
    // These starting backgrounds match setCurrentTab(0): tab 1 gets its "_no" drawable and the
    // rest get "_yes". The sensor call is skipped because shakeView is not created yet.
    this.tab1.setBackgroundResource(ResourceUtils.getResourceId("drawable", "bookbrowser_tab11_button_no", context.getPackageName()));
    this.tab2.setBackgroundResource(ResourceUtils.getResourceId("drawable", "bookbrowser_tab12_button_yes", context.getPackageName()));
    this.tab3.setBackgroundResource(ResourceUtils.getResourceId("drawable", "bookbrowser_tab13_button_yes", context.getPackageName()));
    this.tab4.setBackgroundResource(ResourceUtils.getResourceId("drawable", "bookbrowser_tab14_button_yes", context.getPackageName()));
    this.bookListLayout = new BookListLayout(this.context);
    // Created after the tab backgrounds are set; the screens are added only once all four exist.
    this.shakeView = new BookRecommendPanel(this.context, this.downloadDao);
    this.moreBookView=new MoreBookView(this.context);
    this.moreView=this.moreBookView.createView();
    // The add order fixes screens 0 to 3. setCurrentTab, pause, resume and handleBackPressed rely on
    // screen 2 being the shake panel and screen 3 the more view.
    this.scrollLayout.addView(this.bookListLayout);
    this.scrollLayout.addView(this.cityView);
    this.scrollLayout.addView(this.shakeView);
    this.scrollLayout.addView(moreView);
    // Each listener resolves its screen with indexOfChild, snaps to it, then calls setCurrentTab
    // with the same index.
    this.tab1.setOnClickListener(new MainTabFirstListener(this));
    this.tab2.setOnClickListener(new MainTabSecondListener(this));
    this.tab3.setOnClickListener(new MainTabThirdListener(this));
    this.tab4.setOnClickListener(new MainTabFourthListener(this));
    // Swipes report the new screen here, so the tab bar and sensor follow a drag as well as a tap.
    this.scrollLayout.setOnIndexChangedListener(new MainScrollListener(this));
    return this.rootView;
  }

  
  public void refresh()
  {
    this.bookListLayout.refresh();
    postInvalidate();
  }

  /**
   * Only repaints tabs and switches the sensor; it does not move the ScrollLayout. Example: index
   * 2 gives tab 3 its "_no" drawable and the others "_yes", and registers the shake sensor; 0, 1
   * and 3 unregister it. Any other index changes nothing.
   */
  public void setCurrentTab(int index)
  {
    switch (index)
    {
    default:
      break;
    case 0:
      this.tab1.setBackgroundResource(ResourceUtils.getResourceId("drawable", "bookbrowser_tab11_button_no", context.getPackageName()));
      this.tab2.setBackgroundResource(ResourceUtils.getResourceId("drawable", "bookbrowser_tab12_button_yes", context.getPackageName()));
      this.tab3.setBackgroundResource(ResourceUtils.getResourceId("drawable", "bookbrowser_tab13_button_yes", context.getPackageName()));
      this.tab4.setBackgroundResource(ResourceUtils.getResourceId("drawable", "bookbrowser_tab14_button_yes", context.getPackageName()));
      this.shakeView.unregisterSensor();
      
      break;
    case 1:
      this.tab1.setBackgroundResource(ResourceUtils.getResourceId("drawable", "bookbrowser_tab11_button_yes", context.getPackageName()));
      this.tab2.setBackgroundResource(ResourceUtils.getResourceId("drawable", "bookbrowser_tab12_button_no", context.getPackageName()));
      this.tab3.setBackgroundResource(ResourceUtils.getResourceId("drawable", "bookbrowser_tab13_button_yes", context.getPackageName()));
      this.tab4.setBackgroundResource(ResourceUtils.getResourceId("drawable", "bookbrowser_tab14_button_yes", context.getPackageName()));
      this.shakeView.unregisterSensor();
      break;
    case 2:
      this.tab1.setBackgroundResource(ResourceUtils.getResourceId("drawable", "bookbrowser_tab11_button_yes", context.getPackageName()));
      this.tab2.setBackgroundResource(ResourceUtils.getResourceId("drawable", "bookbrowser_tab12_button_yes", context.getPackageName()));
      this.tab3.setBackgroundResource(ResourceUtils.getResourceId("drawable", "bookbrowser_tab13_button_no", context.getPackageName()));
      this.tab4.setBackgroundResource(ResourceUtils.getResourceId("drawable", "bookbrowser_tab14_button_yes", context.getPackageName()));
      this.shakeView.registerSensor();
      break;
    case 3:
        this.tab1.setBackgroundResource(ResourceUtils.getResourceId("drawable", "bookbrowser_tab11_button_yes", context.getPackageName()));
        this.tab2.setBackgroundResource(ResourceUtils.getResourceId("drawable", "bookbrowser_tab12_button_yes", context.getPackageName()));
        this.tab3.setBackgroundResource(ResourceUtils.getResourceId("drawable", "bookbrowser_tab13_button_yes", context.getPackageName()));
        this.tab4.setBackgroundResource(ResourceUtils.getResourceId("drawable", "bookbrowser_tab14_button_no", context.getPackageName()));
        this.shakeView.unregisterSensor();
        break;
    }
  }

  /**
   * Redraws the city and the shake panel but not the shelf; refresh covers the shelf.
   */
  public void refreshAll()
  {
    this.cityView.refresh();
    this.shakeView.refreshAdapter();
    postInvalidate();
  }

  /**
   * Redraws only the book city.
   */
  public void refreshCity()
  {
    this.cityView.refresh();
    postInvalidate();
  }

  
  public BookListLayout getBookShelfView()
  {
    // Returns the shelf screen itself, the same object that sits at screen 0.
    return this.bookListLayout;
  }

  /**
   * Called on every download status message: redraws the shelf badges and the city and shake rows.
   */
  public void update()
  {
    // Shelf first through refresh, then city and shake panel through refreshAll.
    refresh();
    refreshAll();
  }

  /**
   * Goes back to the shelf screen and marks its tab.
   */
  public void reset()
  {
    this.scrollLayout.snapToScreen(this.scrollLayout.indexOfChild(this.bookListLayout));
    // The shelf is screen 0 by add order, so this also releases the shake sensor.
    setCurrentTab(this.scrollLayout.indexOfChild(this.bookListLayout));
  }

  /**
   * Stops the tap animation still running on any shelf item, so a deleted or finished book does
   * not keep playing it.
   */
  public void stopHomeAnimation()
  {
    this.bookListLayout.stopItemAnimations();
    postInvalidate();
  }

  public void pause()
  {
    // The sensor is released only if the shake screen is showing, matching what resume registers
    // again.
    if ((this.shakeView != null) && (this.scrollLayout.getCurrentScreen() == 2))
      this.shakeView.unregisterSensor();
    // The shelf's progress display is dismissed on any screen, not only on the shelf.
    if (this.bookListLayout != null)
      this.bookListLayout.dismissProgress();
  }

  public void resume()
  {
    // Registers again only on the shake screen, pairing with pause.
    if ((this.shakeView != null) && (this.scrollLayout.getCurrentScreen() == 2))
      this.shakeView.registerSensor();
  }
  
  /**
   * On screen 3 it returns the result of moreBookView.goBack; on any other screen it returns
   * false, leaving the back press unhandled here.
   */
  public boolean handleBackPressed(){
	  if ((this.shakeView != null) && (this.scrollLayout.getCurrentScreen() == 3)){
		  return moreBookView.goBack();
	  }
	  return false;
  }

  /**
   * No gesture callback here consumes an event: the boolean ones all return false.
   */
  @Override
  public boolean onDown(MotionEvent paramMotionEvent)
  {
    return false;
  }

  @Override
  public boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX, float velocityY)
  {
    System.err.println("mf onFliing");    return false;
  }

  @Override
  public void onLongPress(MotionEvent paramMotionEvent)
  {
  }

  @Override
  public boolean onScroll(MotionEvent startEvent, MotionEvent endEvent, float distanceX, float distanceY)
  {
    return false;
  }

  @Override
  public void onShowPress(MotionEvent paramMotionEvent)
  {
  }

  @Override
  public boolean onSingleTapUp(MotionEvent paramMotionEvent)
  {
    return false;
  }
}
