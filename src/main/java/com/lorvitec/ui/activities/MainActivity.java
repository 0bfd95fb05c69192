/*
 * Runs the main browser screen around one ViewFlipper, tabFlipper. Child 0 is the home page: a row
 * of link tiles above a BookMainView topped by a game banner. Each later child is a web tab
 * wrapping a CustomWebView, and the webViews list mirrors the flipper by index, with an extra
 * CustomWebView at index 0 that is never placed in the flipper. BrowserState.tabCount holds the
 * current tab number, one less than the displayed child, and the static arrays and maps in
 * BrowserState keyed by it carry per-tab full-screen, URL, page and window flags between
 * navigation, loading and tab-switch methods. onCreate builds the views and a first blank tab,
 * onResume binds the download service, and onStart registers the status receiver; downloads go
 * through addDownload into the database and DownloadServiceHelper.
 */
package com.lorvitec.ui.activities;

import static com.lorvitec.utils.ResourceUtils.getResourceId;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CacheManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lorvitec.Book2.BookMainView;
import com.lorvitec.adapter.BrowserAdapter;
import com.lorvitec.common.adapters.UrlAutocompleteAdapter;
import com.lorvitec.common.adapters.VoiceResultAdapter;
import com.lorvitec.common.items.DownloadItem;
import com.lorvitec.items.ItemManager;
import com.lorvitec.download.DownloadDao;
import com.lorvitec.download.DownloadEntity;
import com.lorvitec.download.DownloadInfo;
import com.lorvitec.download.DownloadService;
import com.lorvitec.download.DownloadServiceHelper;
import com.lorvitec.download.ServiceBinding;
import com.lorvitec.listener.ChangeListener;
import com.lorvitec.listener.ListenerRegistry;
import com.lorvitec.games.GameGridAdapter;
import com.lorvitec.games.GameScrollLayout;
import com.lorvitec.games.download.DownloadActivity;
import com.lorvitec.model.BookInfo;
import com.lorvitec.model.CachedApp;
import com.lorvitec.providers.BookmarkBackend;
import com.lorvitec.providers.BookmarkProvider;
import com.lorvitec.links.LinkParser;
import com.lorvitec.links.LinkWriter;
import com.lorvitec.ui.activities.base.BaseActivity;
import com.lorvitec.ui.activities.preferences.PreferencesActivity;
import com.lorvitec.ui.components.CustomWebView;
import com.lorvitec.ui.components.MainWebViewClient;
import com.lorvitec.ui.tasks.BarsHideTask;
import com.lorvitec.ui.tasks.DownloadStartTask;
import com.lorvitec.ui.view.AdapterLinearLayout;
import com.lorvitec.utils.BrowserConfig;
import com.lorvitec.utils.BrowserState;
import com.lorvitec.utils.ResourceUtils;
import com.lorvitec.utils.SettingsPrefs;
import com.lorvitec.utils.StatsClient;
import com.lorvitec.utils.TransitionAnimations;
import com.lorvitec.utils.UrlUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;

/**
 * Registered with ListenerRegistry in onCreate and removed in onDestroy; onChange reacts only to
 * download-finished events.
 */
public class MainActivity extends BaseActivity implements ChangeListener, ActionCallback {

    /**
     * Opened lazily in initViews from the preferences file named "swich"; being static, it
     * outlives a single activity instance.
     */
    private static SharedPreferences switchPrefs;
    private static String browserTag = "BROWSER";
    /**
     * Set at the start of onCreate. The views that initViews builds, such as the first
     * CustomWebView and bookmarkFlipper, are constructed with it, so it must be assigned before
     * initViews runs.
     */
    public static MainActivity instance = null;
    /**
     * MATCH_PARENT width and height. Used for both the custom view and its container.
     */
    protected static final FrameLayout.LayoutParams fullScreenLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    private TextWatcher urlTextWatcher;
    /**
     * At most one timer is tracked: startBarsHideTimer cancels the previous task before starting a
     * new one, and onBarsTimeout clears this field.
     */
    private BarsHideTask barsHideTask;
    ViewFlipper tabFlipper;
    private GestureDetector gestureDetector;
    /**
     * Answered once and then cleared in onActivityResult for request code 2.
     */
    ValueCallback uploadCallback;
    private SharedPreferences.OnSharedPreferenceChangeListener prefsChangeListener;
    private View customView;
    private FrameLayout customViewContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Decides which tile list onActivityResult extends for request 4: 0 means the bookmark tiles
     * and 2 the history tiles. showHomePage copies it from bookmarkFlipper's displayed child, and
     * setCurrentPageType sets it directly.
     */
    int currentPageType;
    private ImageButton mainPageButton;
    private ImageButton settingButton;
    String packageName;
    ViewFlipper bookmarkFlipper;
    AlertDialog dialog;
    PopupWindow menuPopup;
    /**
     * Bound in onResume only while null, so a single binding serves the activity instance until
     * unbindDownloadService releases it.
     */
    private ServiceBinding downloadSession;
    RelativeLayout webViewContainer;
    /**
     * Non-null once onResume has sent the start command to DownloadService, which keeps the
     * command from being sent on every later resume.
     */
    private Intent downloadServiceIntent;
    /**
     * Set by onNewIntent. While it is set, onCreate does not open the launch intent's data a
     * second time.
     */
    private Intent newIntent;
    /**
     * Time of the last onResume. onKeyUp ignores Back for 200 ms after it, and also while paused
     * is true.
     */
    private long resumeTime;
    private boolean paused;
    private GameScrollLayout gameBanner;
    private Random random;
    private LayoutInflater menuInflater;
    private View menuView;
    private LinearLayout menuBookmark;
    private LinearLayout menuBmAdd;
    private LinearLayout menuDownload;
    private LinearLayout menuSetting;
    private LinearLayout menuSkin;
    private LinearLayout menuExit;
    private LinearLayout menuUpdate;
    private LinearLayout menuRefresh;
    private LinearLayout menuHistory;
    private LinearLayout menuTopPart;
    private AdapterLinearLayout bookmarkList;
    private AdapterLinearLayout historyList;
    private ImageButton screenButton;
    private ImageView voiceButton;
    /**
     * canGoForward and canGoBack are cached from the current web view by onPageFinished and
     * refreshTabState and forced false by showHomePage; updateNavigationButton picks the arrow
     * icons from them.
     */
    boolean canGoForward;
    boolean canGoBack;
    private ImageView bookmarkButton;
    ProgressBar fullScreenProgress;
    private DownloadDao downloadDao;
    private RelativeLayout topBar;
    private LinearLayout bottomBar;
    BookMainView homePage;
    private SharedPreferences systemPrefs;
    protected PopupWindow moreMenuPopup;
    protected boolean loadingPage;
    protected int currentState;
    private RelativeLayout topBarLayout;
    private LinearLayout bottomBarInner;
    private RelativeLayout mainBackground;
    AutoCompleteTextView urlText;
    ProgressBar progressBar;
    CustomWebView webView;
    /**
     * Parallel to tabFlipper's children by index. Tab switching casts the entry at the displayed
     * child index, so every insert must go to both at the same index, as addWebViewTab does.
     */
    List webViews;
    private ImageButton previousButton;
    private ImageButton nextButton;
    /**
     * Set in initViews. onPageFinished restarts the bars timer only once it is true.
     */
    private boolean initialized;
    protected LayoutInflater layoutInflater = null;
    private int resumeCounter = 0;
    private int tabCounter = 0;
    private int pendingCount = 0;
    private int retryCount = 0;
    private int clickCount = 0;
    private boolean suspended = false;
    private boolean pendingFlag = false;
    /**
     * Replaced by loadTabSwitchMode from the GeneralSwitchTabMethod preference, both at start and
     * in applyPreferences.
     */
    TabSwitchMode tabSwitchMode = TabSwitchMode.BOTH;
    Bitmap favicon = null;
    View emptyView = null;
    ArrayList closedTabs = new ArrayList();
    private ArrayList extraItems = new ArrayList();
    private ArrayList bookmarkItems = new ArrayList();
    private ArrayList historyItems = new ArrayList();
    private boolean pendingRestore = false;
    private String[] skipActivities = new String[] { "com.privaria.easyGame.activity.LogoActivity" };
    private String[] newsActivities = new String[] { "com.privaria.project.gamenews.ui.GameNewsActivity" };
    /**
     * Registered in onStart and unregistered in onStop, so "status_change" broadcasts reach it
     * only between those two callbacks.
     */
    private BroadcastReceiver statusReceiver = new DownloadStatusReceiver(this);
    Handler uiHandler = new MainHandler(this);
    /**
     * showHomePage sends this handler an empty message with what 0 each time the home page is
     * shown.
     */
    private Handler webViewRecreateHandler = new MainWebViewRecreateHandler(this);
    private boolean finishing = false;

    /**
     * Fills StatsClient and BrowserState.appId from app_config.xml. A missing key becomes
     * "". A read or parse failure is only printed and leaves the fields unchanged.
     */
    private void loadAppConfig() {

        try {
            InputStream is = getResources().getAssets().open("app_config.xml");
            // readProperties replaces each key with its value at the same index, so vals[0] holds
            // the appid entry and vals[1] the maxinstall entry.
            String[] key = { "appid", "maxinstall" };
            try {
                String[] vals = readProperties(is, key);
                // The chained assignment gives BrowserState and StatsClient the same appid value.
                BrowserState.appId = StatsClient.appId = vals[0];
                StatsClient.maxInstall = vals[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    final void showKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.urlText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Uses the URL field's window token, which hides the keyboard for the whole window whichever
     * view currently has focus.
     */
    void hideKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.urlText.getWindowToken(),
                0);
    }

    /**
     * Restarts the countdown after which the bars are hidden. The delay is the GeneralBarsDuration
     * preference, read as milliseconds.
     */
    void startBarsHideTimer() {
        if (this.barsHideTask != null) {
            this.barsHideTask.cancel();
        }

        // A stored value that is not a whole number makes parseInt throw NumberFormatException out
        // of this method.
        int delay = Integer.parseInt(ItemManager.getInstance().getPreferences()
                .getString("GeneralBarsDuration", "3000"));

        // Zero or negative durations fall back to 3000 ms; for example a stored "0" or "-5" gives
        // a 3000 ms delay.
        if (delay <= 0) {
            delay = 3000;
        }

        this.barsHideTask = new BarsHideTask(this, delay);
        // The task runs on its own thread. A later call stops it through cancel on the field, not
        // by interrupting the thread.
        new Thread(this.barsHideTask).start();
    }

    final void unbindDownloadService() {
        // Does nothing when onResume has not yet bound the service.
        if (this.downloadSession != null) {
            DownloadServiceHelper.unbindDownloadService(this.downloadSession);
        }
    }

    final void goBackPage() {
        // Focus is cleared and the keyboard hidden before navigating, so a half-typed address is
        // dropped from edit mode while the page changes; goForwardPage does the same.
        this.urlText.clearFocus();
        hideKeyboard();
        this.webView.goBack();
    }

    final void goForwardPage() {
        this.urlText.clearFocus();
        hideKeyboard();
        this.webView.goForward();
    }

    private void showExitDialog() {
        // The message joins a fixed prefix, the bookbrowser_app_name string and a full-width
        // question mark. The positive and negative buttons each get their own listener built with
        // this activity.
        new AlertDialog.Builder(this)
                .setMessage(
                        new StringBuilder().append("确定退出").append(getResources().getString(
                                getResourceId("string", "bookbrowser_app_name", packageName).intValue())).append("？")
                                .toString())
                .setPositiveButton("确定", new ExitConfirmClickListener(this))
                .setNegativeButton("取消", new ExitCancelClickListener(this)).create().show();
    }

    /**
     * Puts the shared tab state back to tab number 0 with an empty closed-tab list; clearCache
     * calls it after wiping the WebView data.
     */
    private void resetTabState() {
        BrowserState.tabCount = 0;
        BrowserState.closedTabList.clear();
    }

    /**
     * The y offset of the bottom bar's height places the menu just above the bar.
     */
    final void showMenu() {
        this.menuPopup.showAtLocation(this.settingButton, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, this.bottomBar.getHeight());
    }

    private void setDefaultTitle() {
        setTitle(getResources().getString(
                getResourceId("string", "browser_ApplicationName", packageName).intValue()));
    }

    /**
     * Formats the current page title into the browser_ApplicationNameUrl string; a null or empty
     * title falls back to the plain browser_ApplicationName title.
     */
    void updateTitle() {
        String title = this.webView.getTitle();

        if ((title != null) && (title.length() > 0)) {
            setTitle(String.format(
                    getResources().getString(
                            getResourceId("string", "browser_ApplicationNameUrl", packageName).intValue()), title));
        } else {
            setDefaultTitle();
        }
    }

    /**
     * Two bars report progress: fullScreenProgress when the current tab is in full-screen mode,
     * that is tabFlags[tabCount] is true, and progressBar otherwise. The first block shows the
     * matching bar according to isLoading. The second block then overrides visibility from the
     * progress value, showing a bar only for progress strictly between 0 and 100. For example,
     * progress 100 hides both bars even while isLoading still returns true, and progress 40 shows
     * only the bar for the current mode.
     */
    final void updateLoadingState() {
        if (this.webView.isLoading()) {
            if (BrowserState.tabFlags[BrowserState.tabCount]) {
                this.fullScreenProgress.setVisibility(View.VISIBLE);
            } else {
                this.progressBar.setVisibility(View.VISIBLE);
            }
        } else {
            // Once loading ends, any compound drawable on the URL field is removed.
            this.urlText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            if (BrowserState.tabFlags[BrowserState.tabCount]) {
                this.fullScreenProgress.setVisibility(View.GONE);
            } else {
                this.progressBar.setVisibility(View.GONE);
            }
        }
        if (BrowserState.tabFlags[BrowserState.tabCount]) {
            progressBar.setVisibility(View.GONE);
            if (webView.getProgress() > 0 && webView.getProgress() < 100) {
                fullScreenProgress.setVisibility(View.VISIBLE);
            } else {
                fullScreenProgress.setVisibility(View.GONE);
            }
            fullScreenProgress.setProgress(webView.getProgress());
        } else {
            fullScreenProgress.setVisibility(View.GONE);

            if (this.webView.getProgress() > 0 && this.webView.getProgress() < 100) {
                this.progressBar.setVisibility(View.VISIBLE);
            } else {
                this.progressBar.setVisibility(View.GONE);
            }

            this.progressBar.setProgress(this.webView.getProgress());
        }
        // On a web tab the screen button gets the browser_fullscreen icon and
        // FullScreenClickListener; on the home page it gets the user-center icon and listener.
        // showHomePage and loadUrlInTab set the same pairs.
        if (this.tabFlipper.getDisplayedChild() != this.tabFlipper.indexOfChild(this.bookmarkFlipper)) {
            screenButton.setImageResource(getResourceId("drawable", "browser_fullscreen", packageName));
            screenButton.setOnClickListener(new FullScreenClickListener(this));
        } else {
            screenButton.setImageResource(getResourceId("drawable", "browser_btn_usercenter", packageName));
            screenButton.setOnClickListener(new UserCenterClickListener(this));
        }
    }

    final void openEditBookmark() {
        Intent i = new Intent(this, EditBookmarkActivity.class);
        i.putExtra("EXTRA_ID_BOOKMARK_ID", -1L);
        i.putExtra("EXTRA_ID_BOOKMARK_TITLE", this.webView.getTitle());
        i.putExtra("EXTRA_ID_BOOKMARK_URL", this.webView.getUrl());
        startActivity(i);
    }

    final void openBookmarksHistory() {
        // Request code 0 shares a branch in onActivityResult with codes 5 and 6, which loads the
        // returned EXTRA_ID_URL, first adding a tab when EXTRA_ID_NEW_TAB is set.
        startActivityForResult(new Intent(this, BookmarksHistoryActivity.class), 0);
    }

    final void openBookmarksList() {
        startActivityForResult(new Intent(this, BookmarksListActivity.class), 5);
    }

    final void openHistoryList() {
        startActivityForResult(new Intent(this, HistoryListActivity.class), 6);
    }

    final void openSettings() {
        startActivity(new Intent(this, PreferencesActivity.class));
    }

    final void openSkinSettings() {
        // Request code 3: onActivityResult reapplies the skin only when the result is RESULT_OK.
        startActivityForResult(new Intent(this, ChangeSkinActivity.class), 3);
    }

    /**
     * Skipped entirely when GeneralShowToastOnTabSwitch is false. The number shown is the
     * displayed child plus 1, so with the home page at child 0 the first web tab reads as 2 and
     * the home page as 1. A non-null title selects the longer message format, which also shows the
     * title.
     */
    private void showTabSwitchToast() {
        if (ItemManager.getInstance().getPreferences().getBoolean("GeneralShowToastOnTabSwitch", true)) {
            Toast toast;

            if (this.webView.getTitle() != null) {
                toast = Toast.makeText(
                        this,
                        String.format(
                                getString(getResourceId("string", "browser_Main_ToastTabSwitchFullMessage",
                                        packageName).intValue()), Integer.valueOf(this.tabFlipper.getDisplayedChild() + 1), this.webView.getTitle()), 0);
            } else {
                toast = Toast.makeText(
                        this,
                        String.format(
                                getString(getResourceId("string", "browser_Main_ToastTabSwitchMessage",
                                        packageName).intValue()), Integer.valueOf(this.tabFlipper.getDisplayedChild() + 1)), 0);
            }

            toast.show();
        }
    }

    /**
     * Reverses showCustomView: clears FLAG_FULLSCREEN, removes the container from the decor view,
     * clears both fields and only then notifies the callback, so a call made from inside the
     * callback finds no custom view. Does nothing when no custom view is shown.
     */
    final void hideCustomView() {
        if (this.customView != null) {
            setFullscreenFlag(true);
            ((FrameLayout) getWindow().getDecorView()).removeView(this.customViewContainer);
            this.customViewContainer = null;
            this.customView = null;
            this.customViewCallback.onCustomViewHidden();
        }
    }

    /**
     * Checks that some activity handles ACTION_RECOGNIZE_SPEECH before starting it, because
     * startActivityForResult on an intent no activity handles throws ActivityNotFoundException.
     * The recognized phrases return under request code 1000.
     */
    private void startVoiceRecognition() {
        PackageManager pm = getPackageManager();
        List activities = pm.queryIntentActivities(new Intent(
                RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);

        if (activities.size() == 0) {
            Toast.makeText(this, "当前语音识别设备不可用...", 5)
                    .show();
        } else {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "请说出要搜的单词");
            startActivityForResult(intent, 1000);
        }
    }

    /**
     * Offered by startVoiceSearch when the voice search package is not installed.
     */
    private void showVoiceInstallDialog() {
        new AlertDialog.Builder(this)
                .setMessage("下载语音识别引擎？")
                .setPositiveButton("确定", new VoiceInstallOkClickListener(this))
                .setNegativeButton("取消", new VoiceInstallCancelClickListener(this))
                .create().show();
    }

    /**
     * Only the "internal" skin type is handled; any other type leaves every background unchanged.
     * The skin name selects browser_bg_mainpage_<name> and browser_bg_cubes_<name>, so a name
     * "blue" gives browser_bg_mainpage_blue. The bars use the _default drawables only for the name
     * "default" and the _other drawables for every other name.
     */
    private void applySkin() {
        String skinName = PreferenceManager.getDefaultSharedPreferences(this).getString("SkinName", "default");
        String skinType = PreferenceManager.getDefaultSharedPreferences(this).getString("SkinType", "internal");

        if (skinType.equals("internal")) {
            mainBackground.setBackgroundResource(getResourceId("drawable", new StringBuilder()
                    .append("browser_bg_mainpage_").append(skinName).toString(), packageName));
            if (skinName.equals("default")) {

                topBar.setBackgroundResource(getResourceId("drawable",
                        "browser_tb_background_topbar_default", packageName));

                bottomBar.setBackgroundResource(getResourceId("drawable",
                        "browser_tb_background_bottom_default", packageName));
            } else {
                topBar.setBackgroundResource(getResourceId("drawable",
                        "browser_tb_background_topbar_other", packageName));

                bottomBar.setBackgroundResource(getResourceId("drawable",
                        "browser_tb_background_bottom_other", packageName));

            }

            refreshBanners(getResourceId("drawable",
                    new StringBuilder().append("browser_bg_cubes_").append(skinName).toString(), packageName)
                    .intValue());
        }
    }

    /**
     * A second request while a custom view is shown is refused at once by hiding the new view
     * through its own callback. Otherwise the view goes into a CustomViewContainer added over the
     * whole decor view and FLAG_FULLSCREEN is set, and the callback is kept for hideCustomView.
     */
    void showCustomView(View v, WebChromeClient.CustomViewCallback cb) {
        if (this.customView != null) {
            cb.onCustomViewHidden();
            return;
        }

        FrameLayout content = (FrameLayout) getWindow().getDecorView();
        this.customViewContainer = new CustomViewContainer(this);
        this.customViewContainer.addView(v, fullScreenLayoutParams);

        content.addView(this.customViewContainer, fullScreenLayoutParams);
        this.customView = v;

        setFullscreenFlag(false);
        this.customViewCallback = cb;
    }

    final void startDownloadTask(String url, String contentDisposition, String userAgent) {
        // Requests without a content disposition are dropped; the rest run on a new thread inside
        // DownloadStartTask.
        if ((contentDisposition == null) || (contentDisposition.length() <= 0)) {
            return;
        }

        new Thread(new DownloadStartTask(this, url, contentDisposition, userAgent)).start();
    }

    /**
     * The flag is inverted. true clears FLAG_FULLSCREEN and false sets it. The mask leaves every
     * other window flag unchanged.
     */
    private void setFullscreenFlag(boolean flag) {
        int winFlags = flag ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(winFlags, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void addNewTab(boolean switchToTab) {
        // Position -1 makes addWebViewTab append the tab after the last flipper child.
        addWebViewTab(switchToTab, -1);
    }

    /**
     * Moves the current tab into or out of full-screen mode and records the result in
     * tabFlags[tabCount], which updateLoadingState reads to choose a progress bar. Showing the
     * bars dismisses and clears moreMenuPopup first, so that popup must exist when show is true,
     * as dismiss is called on it without a check. beforeFullScreenChange runs before either
     * branch.
     */
    void setBarsVisible(boolean show) {
        beforeFullScreenChange();

        if (show) {
            this.moreMenuPopup.dismiss();
            this.moreMenuPopup = null;
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Clearing FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS brings the status bar back and
            // keeps the content inside the screen's normal limits; the hide branch sets both.
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            this.topBar.startAnimation(TransitionAnimations.getInstance().getTopBarShowAnimation());
            this.bottomBar.startAnimation(TransitionAnimations.getInstance().getBottomBarShowAnimation());

            this.topBar.setVisibility(View.VISIBLE);
            this.bottomBar.setVisibility(View.VISIBLE);

            BrowserState.tabFlags[BrowserState.tabCount] = false;
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            this.topBar.startAnimation(TransitionAnimations.getInstance().getTopBarHideAnimation());
            this.bottomBar.startAnimation(TransitionAnimations.getInstance().getBottomBarHideAnimation());

            this.topBar.setVisibility(View.GONE);
            this.bottomBar.setVisibility(View.GONE);

            BrowserState.tabFlags[BrowserState.tabCount] = true;
        }
    }

    /**
     * Needs more than one flipper child; with only the home page nothing happens. The leaving web
     * view is paused and the arriving one resumed. The bars timer restarts only when asked, and
     * the volume-key path passes false.
     */
    void showPreviousTab(boolean restartBarsTimer) {
        if (this.tabFlipper.getChildCount() > 1) {
            this.webView.pauseWebView();
            this.tabFlipper.setInAnimation(TransitionAnimations.getInstance().getPreviousTabInAnimation());
            this.tabFlipper.setOutAnimation(TransitionAnimations.getInstance().getPreviousTabOutAnimation());
            this.tabFlipper.showPrevious();
            // Stays correct only while webViews indexes match flipper children. On a web tab
            // tabCount follows the shown child; on the home page it keeps the last web tab.
            this.webView = ((CustomWebView) this.webViews.get(this.tabFlipper.getDisplayedChild()));
            if (this.tabFlipper.getDisplayedChild() > 0) {
                BrowserState.tabCount = this.tabFlipper.getDisplayedChild() - 1;
            }
            this.webView.resumeWebView();
            if (restartBarsTimer) {
                startBarsHideTimer();
            }
            showTabSwitchToast();
            refreshTabState();
        }
    }

    /**
     * Mirrors showPreviousTab with the next-tab animations. ViewFlipper wraps around, so showNext
     * on the last tab returns to child 0, the home page.
     */
    void showNextTab(boolean restartBarsTimer) {
        if (this.tabFlipper.getChildCount() > 1) {
            this.webView.pauseWebView();
            this.tabFlipper.setInAnimation(TransitionAnimations.getInstance().getNextTabInAnimation());
            this.tabFlipper.setOutAnimation(TransitionAnimations.getInstance().getNextTabOutAnimation());
            this.tabFlipper.showNext();
            this.webView = ((CustomWebView) this.webViews.get(this.tabFlipper.getDisplayedChild()));
            if (this.tabFlipper.getDisplayedChild() > 0) {
                BrowserState.tabCount = this.tabFlipper.getDisplayedChild() - 1;
            }
            this.webView.resumeWebView();
            if (restartBarsTimer) {
                startBarsHideTimer();
            }
            showTabSwitchToast();
            refreshTabState();
        }
    }


    /**
     * The null checks let this run whichever of the lists and the banner have been built.
     */
    private void refreshBanners(int backgroundId) {
        if (bookmarkList != null)
            bookmarkList.refresh();
        if (historyList != null)
            historyList.refresh();

        if (gameBanner != null)
            gameBanner.refresh();
    }

    /**
     * commit writes synchronously, so the id is stored before onCreate builds downloadDir from it.
     */
    private void saveUuid(String s) {

        SharedPreferences.Editor edit = systemPrefs.edit();
        edit.putString("uuid", s);
        edit.commit();

    }

    /**
     * A URL counts as whitelisted when it contains any word from ItemManager.getItems as a
     * substring; the loop stops at the first match. A null URL is never whitelisted, and an empty
     * word would match every URL.
     */
    private boolean isWhitelisted(String url) {
        boolean retVal = false;

        if (url != null) {
            Iterator iterator = ItemManager.getInstance().getItems(this).iterator();

            while (iterator.hasNext() && !retVal) {
                String word = (String) iterator.next();
                if (url.contains(word)) {
                    retVal = true;
                }
            }

        }

        return retVal;
    }

    private void initDownloadDao() {
        downloadDao = new DownloadDao(this);
    }

    /**
     * BrowserState arrays are static, so without this reset a new activity instance would start
     * with full-screen flags left from an earlier one.
     */
    private void resetTabFlags() {
        for (int i = 0; i < BrowserState.tabFlags.length; i++) {
            BrowserState.tabFlags[i] = false;
        }
    }

    /**
     * Clears the first-run setting the first time it is found set; the log line is its only other
     * effect.
     */
    private void checkFirstRun() {

        if (SettingsPrefs.isRunFirst(getApplicationContext())) {
            SettingsPrefs.setRunFirst(getApplicationContext(), false);
            Log.e("XXXXXXXX", "默认数据插入完毕");
        }

    }

    /**
     * The favicon database lives in the app-private "icons" directory; onPageFinished retains
     * icons in it and onDestroy closes it.
     */
    private void openIconDatabase() {
        WebIconDatabase.getInstance().open(getDir("icons", Context.MODE_PRIVATE).getPath());
    }

    /**
     * An existing popup is only dismissed, not rebuilt; otherwise a new one is created.
     * showMorePopup calls this only while the field is null, so on that path a popup is always
     * created.
     */
    private void prepareMorePopup() {
        if (moreMenuPopup != null) {
            moreMenuPopup.dismiss();

        } else {

            createMorePopup();
        }
    }

    /**
     * Builds the view tree in dependency order: the bars are found before the flipper's layout
     * rules refer to their ids, the link lists are loaded before their adapters are made, and the
     * menu is inflated before its item listeners are set.
     */
    private void initViews() {
        mainBackground = (RelativeLayout) findViewById(getResourceId("id", "browser_bg_main", packageName));
        gestureDetector = new GestureDetector(this, new GestureListener(this));
        initialized = true;
        webViews = new ArrayList();
        ItemManager.getInstance().setPending(this.webViews);
        tabFlipper = new ViewFlipper(this);
        topBar = (RelativeLayout) findViewById(getResourceId("id", "browser_BarLayout", packageName));

        topBarLayout = (RelativeLayout) findViewById(getResourceId("id", "browser_topbar", packageName));

        bottomBar = (LinearLayout) findViewById(getResourceId("id", "browser_BottomBarLayout", packageName));

        bottomBarInner = (LinearLayout) findViewById(getResourceId("id", "browser_BottomBar", packageName));

        bottomBarInner.setOnTouchListener(new BottomBarTouchListener(this));

        this.tabFlipper.removeAllViews();

        // This entry stands for the home page child, so each web tab's view keeps the same index
        // in webViews as its container has in tabFlipper.
        webViews.add(new CustomWebView(instance));
        if (switchPrefs == null)
            switchPrefs = getSharedPreferences("swich", Context.MODE_PRIVATE);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        homePage = new BookMainView(this, downloadDao, dm);
        RelativeLayout.LayoutParams bookLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Places the flipper between the top and bottom bars, using the ids of the views found
        // above.
        bookLayout.addRule(RelativeLayout.ABOVE, bottomBar.getId());
        bookLayout.addRule(RelativeLayout.BELOW, topBar.getId());
        bookmarkFlipper = new ViewFlipper(instance);

        // The home page shows the bookmark tiles in a row above the book home.
        loadLinkList();
        bookmarkList = new AdapterLinearLayout(this);
        bookmarkList.setAdapter(new BrowserAdapter(this, bookmarkItems));
        HorizontalScrollView linkRow = new HorizontalScrollView(this);
        linkRow.addView(bookmarkList);
        LinearLayout homeLayout = new LinearLayout(this);
        homeLayout.setOrientation(LinearLayout.VERTICAL);
        homeLayout.addView(linkRow);
        homeLayout.addView(homePage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        bookmarkFlipper.addView(homeLayout);
        // bookmarkFlipper becomes child 0 of tabFlipper, the home page; every web tab added later
        // follows it.
        tabFlipper.addView(bookmarkFlipper);
        tabFlipper.setLayoutParams(bookLayout);

        mainBackground.addView(tabFlipper);

        // The game banner over the book home: one row of game categories, each opening its list.
        gameBanner = new GameScrollLayout(this);
        gameBanner.setAdapter(new GameGridAdapter(this, Arrays.asList(new CachedApp(39, "知名游戏", "g07.png", null, null),
                new CachedApp(40, "青羽工作室", "g05.png", null, "qingyu"), new CachedApp(41, "小编推荐", "g10.png", null, "editor"),
                new CachedApp(42, "热门排行", "g01.png", null, "hot")), 0, 4, false));
        homePage.setOrientation(LinearLayout.VERTICAL);
        // Index 0 puts the game banner above the rest of the home page's content.
        homePage.addView(gameBanner, 0);

        String[] urlData = { "URL_SUGGESTION_TITLE", "URL_SUGGESTION_URL" };
        int[] urlTextComponents = { getResourceId("id", "browser_AutocompleteTitle", packageName),
                getResourceId("id", "browser_AutocompleteUrl", packageName) };
        UrlAutocompleteAdapter adapter = new UrlAutocompleteAdapter(this, getResourceId("layout",
                "browser_url_autocomplete_line", packageName), null, urlData, urlTextComponents);

        adapter.setCursorToStringConverter(new UrlCursorToStringConverter(this));
        adapter.setFilterQueryProvider(new UrlFilterQueryProvider(this));
        this.urlText = ((AutoCompleteTextView) findViewById(getResourceId("id", "browser_UrlText", packageName)));
        // Threshold 1 makes suggestions appear after the first typed character.
        this.urlText.setThreshold(1);
        this.urlText.setAdapter(adapter);
        urlText.setOnKeyListener(new UrlKeyListener(this));
        urlText.setOnTouchListener(new UrlTouchListener(this));
        urlText.setOnClickListener(new MainClickNoopListener(this));
        urlTextWatcher = new UrlTextWatcher(this);
        urlText.addTextChangedListener(urlTextWatcher);
        urlText.setOnFocusChangeListener(new MainUrlFocusListener(this));
        urlText.setCompoundDrawablePadding(5);
        bookmarkButton = ((ImageView) findViewById(getResourceId("id", "browser_bookmarkBtn", packageName)));
        bookmarkButton.setOnClickListener(new MainBookmarksHistoryClickListener(this));
        voiceButton = ((ImageView) findViewById(getResourceId("id", "browser_voiceBtn", packageName)));
        voiceButton.setOnTouchListener(new MainVoiceTouchListener(this));
        this.progressBar = ((ProgressBar) findViewById(getResourceId("id", "browser_WebViewProgress", packageName)));
        this.progressBar.setMax(100);

        fullScreenProgress = ((ProgressBar) findViewById(getResourceId("id", "browser_WebViewProgress2", packageName)));

        this.fullScreenProgress.setVisibility(View.GONE);
        this.fullScreenProgress.setMax(100);
        this.previousButton = ((ImageButton) findViewById(getResourceId("id", "browser_PreviousBtn", packageName)));
        this.previousButton.setOnClickListener(new MainBackClickListener(this));
        this.nextButton = ((ImageButton) findViewById(getResourceId("id", "browser_NextBtn", packageName)));
        this.nextButton.setOnClickListener(new MainForwardClickListener(this));

        RelativeLayout mainPageBtnLayout = (RelativeLayout) findViewById(getResourceId("id", "browser_MainPageLayout", packageName));

        mainPageButton = (ImageButton) findViewById(getResourceId("id", "browser_MainPageBtn", packageName));
        mainPageButton.setOnClickListener(new MainTabResetListener(this));
        // onTabCountChanged receives at least 1: the closed-tab count, or 1 when that list is
        // empty.
        if (BrowserState.closedTabList.size() == 0) {
            onTabCountChanged(BrowserState.closedTabList.size() + 1);
        } else {
            onTabCountChanged(BrowserState.closedTabList.size());
        }

        // On first run the home button is shown and the bottom bar gets five weight units;
        // otherwise the button is hidden and four units are shared by the remaining buttons.
        if (!BrowserState.isFirstRun) {
            bottomBarInner.setWeightSum(4f);
            mainPageBtnLayout.setVisibility(View.GONE);
        } else {
            bottomBarInner.setWeightSum(5f);
            mainPageBtnLayout.setVisibility(View.VISIBLE);
        }

        screenButton = ((ImageButton) findViewById(getResourceId("id", "browser_ScreenBtn", packageName)));

        menuInflater = LayoutInflater.from(this);
        menuView = menuInflater.inflate(getResourceId("layout", "browser_menu", packageName).intValue(), null);
        menuTopPart = (LinearLayout) menuView.findViewById(getResourceId("id",
                "browser_menu_toppart", packageName));
        // A full-width popup. The non-null background together with setOutsideTouchable lets a
        // touch outside the menu dismiss it.
        menuPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.setFocusable(true);
        menuPopup.setOutsideTouchable(true);
        menuPopup.update();

        // Focusable in touch mode so the menu view itself can receive key events for its key
        // listener.
        menuView.setFocusableInTouchMode(true);
        menuView.setOnKeyListener(new MainMenuKeyListener(this));

        settingButton = ((ImageButton) findViewById(getResourceId("id", "browser_SettingBtn", packageName)));
        settingButton.setOnTouchListener(new MainMenuTouchListener(this));
        menuBookmark = ((LinearLayout) menuView.findViewById(getResourceId("id", "browser_menu_bookmark", packageName)));
        menuBookmark.setOnClickListener(new MainDismissBookmarksClickListener(this));

        menuDownload = ((LinearLayout) menuView.findViewById(getResourceId("id", "browser_menu_download", packageName)));
        menuDownload.setOnClickListener(new MainDismissDownloadClickListener(this));

        menuBmAdd = ((LinearLayout) menuView.findViewById(getResourceId("id", "browser_menu_bmadd", packageName)));
        menuBmAdd.setOnClickListener(new MainDismissAddBookmarkClickListener(this));

        menuHistory = ((LinearLayout) menuView.findViewById(getResourceId("id", "browser_menu_history", packageName)));
        menuHistory.setOnClickListener(new MainDismissHistoryClickListener(this));

        menuSetting = (LinearLayout) menuView.findViewById(getResourceId("id", "browser_menu_setting", packageName));
        menuSetting.setOnClickListener(new MainDismissSettingsClickListener(this));

        menuSkin = ((LinearLayout) menuView.findViewById(getResourceId("id", "browser_menu_skin", packageName)));
        menuSkin.setOnClickListener(new MainDismissSkinClickListener(this));

        menuUpdate = ((LinearLayout) menuView.findViewById(getResourceId("id", "browser_menu_update", packageName)));
        menuUpdate.setOnClickListener(new MainDismissUpdateClickListener(this));

        menuRefresh = ((LinearLayout) menuView.findViewById(getResourceId("id", "browser_menu_refresh", packageName)));
        menuRefresh.setOnClickListener(new MainDismissReloadClickListener(this));

        menuExit = ((LinearLayout) menuView.findViewById(getResourceId("id", "browser_menu_exit", packageName)));
        menuExit.setOnClickListener(new MainClearCacheClickListener(this));

    }

    /**
     * SharedPreferences holds change listeners only weakly, so the listener is kept in a field to
     * stay alive; onDestroy unregisters this same object.
     */
    private void registerPreferenceListener() {
        this.prefsChangeListener = new MainPreferenceChangeListener(this);
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this.prefsChangeListener);
    }

    /**
     * Any unknown value falls back to BUTTONS, the same mode as the default "buttons".
     */
    private void loadTabSwitchMode() {
        String tabSwitchMethod = PreferenceManager.getDefaultSharedPreferences(this).getString(
                "GeneralSwitchTabMethod", "buttons");

        if (tabSwitchMethod.equals("buttons")) {
            this.tabSwitchMode = TabSwitchMode.BUTTONS;
        } else if (tabSwitchMethod.equals("fling")) {
            this.tabSwitchMode = TabSwitchMode.FLING;
        } else {
            if (tabSwitchMethod.equals("both")) {
                this.tabSwitchMode = TabSwitchMode.BOTH;
            } else {
                this.tabSwitchMode = TabSwitchMode.BUTTONS;
            }
        }
    }

    /**
     * Any value other than STOCK or INTERNAL leaves the BookmarkProvider backend as it was.
     */
    final void applyBookmarksDatabase() {
        String backend = PreferenceManager.getDefaultSharedPreferences(this).getString(
                "PREFERENCE_BOOKMARKS_DATABASE",
                "INTERNAL");

        if (backend.equals("STOCK")) {
            BookmarkProvider.setBackend(BookmarkBackend.STOCK);
        } else if (backend.equals("INTERNAL")) {
            BookmarkProvider.setBackend(BookmarkBackend.INTERNAL);
        }
    }

    /**
     * Shown only when no popup exists.
     */
    final void showMorePopup() {
        if (this.moreMenuPopup == null) {
            prepareMorePopup();
            // Anchored to the bottom right corner of the tab flipper's window.
            this.moreMenuPopup.showAtLocation(this.tabFlipper, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
        }
    }

    /**
     * Configures whichever view this.webView points at, so callers must set the field first, as
     * addWebViewTab does. The Random is created on the first call only.
     */
    final void setupWebView() {
        this.webView.setWebViewClient(new MainWebViewClient(this));
        this.webView.setFocusable(true);
        this.webView.requestFocus();
        this.webView.setOnFocusChangeListener(new MainFocusChangeListener(this));
        this.webView.setOnCreateContextMenuListener(new MainContextMenuListener(this));

        if (this.random == null) {
            this.random = new Random();
        }

        this.webView.setDownloadListener(new MainDownloadListener(this));

        this.webView.setWebChromeClient(new MainWebChromeClient(this, this));
    }

    /**
     * Clears the task field so startBarsHideTimer finds no finished task to cancel.
     */
    @Override
    public void onBarsTimeout() {
        if (this.initialized && !this.urlText.hasFocus() && !this.suspended) {
            this.webView.isLoading();
        }
        this.barsHideTask = null;
    }

    /**
     * Action 0 sets the back icon from canGoBack and action 1 the forward icon from canGoForward;
     * other values change nothing. Callers update the flags first.
     */
    protected void updateNavigationButton(final int action) {

        switch (action) {
        case 0:
            if (canGoBack) {
                previousButton.setImageResource(getResourceId("drawable",
                        "browser_btn_goleft_normal", packageName));
            } else {
                previousButton.setImageResource(getResourceId("drawable",
                        "browser_btn_goleft_disabled", packageName));
            }
            break;

        case 1:
            if (canGoForward) {

                nextButton.setImageResource(getResourceId("drawable",
                        "browser_btn_goright_normal", packageName));
            } else {
                nextButton.setImageResource(getResourceId("drawable",
                        "browser_btn_goright_disabled", packageName));
            }
            break;

        default:
            break;
        }
    }

    /**
     * The entry is registered in downloadInfoMap, as the shelf's and the book lists' downloads are, and
     * stored in the database before the URL is removed from DownloadServiceHelper.
     */
    public void addDownload(DownloadEntity item) {
        DownloadInfo info = new DownloadInfo();
        info.setStatus(3);
        info.setUrl(item.getUrl());
        BrowserState.downloadInfoMap.put(item.getUrl(), info);
        this.downloadDao.insertDownload(item);
        DownloadServiceHelper.startDownload(item.getUrl());
    }

    /**
     * Only replaces the field; the displayed flipper child stays as it is.
     */
    public void setCurrentWebView(CustomWebView webview) {
        this.webView = webview;
    }

    public void setUrlText(String url) {
        this.urlText.setText(url);
    }

    /**
     * Only EVT_DOWNLOAD_ON_FINISHED is handled. A null error message means the download succeeded;
     * otherwise the message is formatted into the error string.
     */
    @Override
    public void onChange(String event, Object params) {
        if (event.equals("EVT_DOWNLOAD_ON_FINISHED")) {
            DownloadItem dnr = (DownloadItem) params;

            if (dnr.getErrorMessage() == null) {
                Toast.makeText(
                        this,
                        getString(getResourceId("string", "browser_Main_DownloadFinishedMsg",
                                packageName).intValue()), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(
                        this,
                        getString(getResourceId("string", "browser_Main_DownloadErrorMsg",
                                packageName).intValue(),
                                dnr.getErrorMessage()), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void setHttpAuthUsernamePassword(final String host, final String realm, final String username, final String password) {
        this.webView.setHttpAuthUsernamePassword(host, realm, username, password);
    }

    /**
     * Only the URL is used; the user agent, disposition, MIME type and length are not read, so the
     * context-menu call with nulls and 0 behaves the same as a WebView download.
     */
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Toast.makeText(this, "已添加到下载列表", Toast.LENGTH_LONG).show();
        DownloadEntity downloadEntity = new DownloadEntity();
        downloadEntity.setUrl(url);
        // The last path segment becomes the file name
        if (url.contains("/") && url.lastIndexOf("/") < url.length() - 1) {
            downloadEntity.setName(url.substring(url.lastIndexOf("/") + 1));
        } else {
            downloadEntity.setName(url);
        }
        addDownload(downloadEntity);
    }

    /**
     * Leaves the home page and loads addr into the web tab numbered tabCount, which sits at
     * flipper child and webViews index tabCount + 1, so that entry must already exist. A null or
     * empty address only shows the bars and the menu's top part. Text that UrlUtils.isSpecialUrl
     * accepts gets an http prefix; anything else becomes a search URL. useCurrent goes to
     * windowFlags[tabCount], which the Back key reads to choose between the exit dialog and the
     * home page.
     */
    public void loadUrlInTab(String addr, boolean useCurrent) {
        menuTopPart.setVisibility(View.VISIBLE);
        homePage.pause();

        bottomBar.setVisibility(View.VISIBLE);
        topBar.setVisibility(View.VISIBLE);

        if ((addr != null) && (addr.length() > 0)) {

            if (UrlUtils.isSpecialUrl(addr)) {
                addr = UrlUtils.addHttpPrefix(addr);
            } else {
                addr = UrlUtils.buildSearchUrl(this, addr);
            }
            // Addresses matched by UrlUtils.containsFavorite are wrapped in the google.com gwt/x
            // prefix; the startsWith check keeps an address that already has it from being wrapped
            // twice.
            if (!addr.startsWith("http://www.google.com/gwt/x?u=")) {
                if (UrlUtils.containsFavorite(this, addr)) {
                    addr = String.format("http://www.google.com/gwt/x?u=%s", addr);
                }
            }

            // Compared by reference; the field is switched only when it points at another tab's
            // view.
            if (getCurrentWebView() != webViews.get(BrowserState.tabCount + 1)) {
                setCurrentWebView((CustomWebView) webViews.get(BrowserState.tabCount + 1));

            }

            tabFlipper.setDisplayedChild(BrowserState.tabCount + 1);
            setUrlText(addr);
            storeTabUrl(addr);
            this.webView.loadUrl(addr);
            // tabList slot tabCount set to 0 marks the tab as showing a web page. A new last tab
            // gets its slot added.
            if (BrowserState.tabList.size() <= BrowserState.tabCount) {
                BrowserState.tabList.add(BrowserState.tabCount, Integer.valueOf(0));
            } else {
                BrowserState.tabList.set(BrowserState.tabCount, 0);

            }
            screenButton.setImageResource(getResourceId("drawable", "browser_fullscreen", packageName));
            screenButton.setOnClickListener(new FullScreenClickListener(this));

            BrowserState.windowFlags[BrowserState.tabCount] = useCurrent;
        }
    }

    /**
     * Inflates a new tab and makes it the current webView before setupWebView, which configures
     * this.webView. With position -1 the tab is appended. Otherwise it is inserted right after
     * child position, at the same index in webViews and tabFlipper. For example, position 1 puts
     * it at index 2. The new tab is always displayed, and tabCount becomes its tab number.
     */
    public void addWebViewTab(boolean switchToTab, int position) {
        webViewContainer = ((RelativeLayout) layoutInflater.inflate(getResourceId("layout",
                "browser_webview", packageName).intValue(), tabFlipper, false));
        this.webView = ((CustomWebView) this.webViewContainer.findViewById(getResourceId("id",
                "browser_webview", packageName)));
        setupWebView();

        // The lock covers the paired insert into webViews and the flipper together with the
        // tabCount update.
        synchronized (this.tabFlipper) {
            if (position != -1) {
                webViews.add(position + 1, webView);
                tabFlipper.addView(webViewContainer, position + 1);
            } else {
                this.webViews.add(this.webView);
                this.tabFlipper.addView(this.webViewContainer);
            }

            this.tabFlipper.setDisplayedChild(this.tabFlipper.indexOfChild(this.webViewContainer));
            BrowserState.tabCount = this.tabFlipper.getDisplayedChild() - 1;
        }

        this.urlText.clearFocus();
    }

    /**
     * Null or empty names return false. A package removed with its data kept still counts.
     */
    public boolean isPackageInstalled(Context context, String packageName) {
        boolean isInstalled = false;

        if ((packageName == null) || ("".equals(packageName))) {
            return isInstalled;
        }

        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);

            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }

        return isInstalled;
    }

    /**
     * Feeds each touch the activity dispatches to the gesture detector; dispatchTouchEvent ignores
     * the result and passes the event on either way.
     */
    public boolean onGestureTouch(MotionEvent event) {
        if (this.gestureDetector.onTouchEvent(event)) {
            return true;
        }

        return false;
    }

    /**
     * The returned array is the key array itself, now holding values, so a caller cannot reuse it
     * as keys afterwards.
     */
    public String[] readProperties(InputStream is, String[] key) throws IOException {
        Properties props = new Properties();

        props.loadFromXML(is);

        // Each key is replaced in place by its value, or "" when missing
        for (int i = 0; i < key.length; ++i) {
            key[i] = props.getProperty(key[i], "");
        }

        is.close();

        return key;
    }

    public void refreshHomePage() {
        // postInvalidate requests the redraw so the call works from any thread.
        homePage.getBookShelfView().refresh();
        homePage.getBookShelfView().postInvalidate();
    }

    public void stopHomeAnimation() {
        homePage.stopHomeAnimation();
    }

    /**
     * Asks the download service to pause every running download.
     */
    final void pauseDownloads() {
        Intent intent = new Intent(this, DownloadService.class);
        intent.setAction("download_cmd_pause_all");
        startService(intent);
    }

    public void onTabCountChanged(int tabCount) {
    }

    /**
     * Refreshes the screen for the loaded page: the URL field shows the page title on a web tab
     * and is emptied on the home page. The back and forward state is read again, ads are blocked
     * unless AdBlockerEnable is off or the URL is whitelisted, the page's favicon is retained, and
     * the bars timer restarts once views exist.
     */
    public void onPageFinished(String url) {
        if (this.tabFlipper.getDisplayedChild() != this.tabFlipper.indexOfChild(this.bookmarkFlipper)) {
            this.urlText.setText(this.webView.getTitle());
        } else {
            this.urlText.setText("");
        }

        // The stored text is the title just set, not the URL, so refreshTabState later puts that
        // title back into the URL field.
        BrowserState.tabUrlMap.put(Integer.valueOf(BrowserState.tabCount), urlText.getText().toString());

        this.loadingPage = false;
        this.urlText.clearFocus();
        this.canGoBack = this.webView.canGoBack();
        this.canGoForward = this.webView.canGoForward();
        this.previousButton.setEnabled(this.canGoBack);
        this.nextButton.setEnabled(this.canGoForward);
        updateNavigationButton(0);
        updateNavigationButton(1);

        this.webView.requestFocus();
        this.webView.setFocusable(true);

        if ((ItemManager.getInstance().getPreferences().getBoolean("AdBlockerEnable", true))
                && (!(isWhitelisted(this.webView.getUrl())))) {
            this.webView.blockAds();
        }

        WebIconDatabase.getInstance().retainIconForPageUrl(this.webView.getUrl());

        if (this.initialized) {
            startBarsHideTimer();
        }
    }

    public void resetHomePage() {
        homePage.reset();
    }

    /**
     * Switches to child 0 and shows the bookmarkFlipper page given by tabList[tabCount] minus 1.
     * from chooses how that slot is filled: 0 overwrites it with BrowserState.currentView, 1
     * reuses the stored value, 2 inserts currentView at tabCount. For example, a stored value of 1
     * shows page 0. Other from values leave bookmarkFlipper's page unchanged. Case 0 needs an
     * existing slot at tabCount, as List.set throws otherwise.
     */
    public void showHomePage(int from) {
        homePage.resume();

        this.webViewRecreateHandler.sendEmptyMessage(0);
        this.fullScreenProgress.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.GONE);
        this.canGoBack = false;
        this.canGoForward = false;
        updateNavigationButton(0);
        updateNavigationButton(1);
        this.urlText.setText("");
        this.urlText.clearFocus();
        screenButton.setImageResource(getResourceId("drawable", "browser_btn_usercenter", packageName));
        screenButton.setOnClickListener(new UserCenterClickListener(this));
        switch (from) {
        case 0:
            BrowserState.tabList.set(BrowserState.tabCount, BrowserState.currentView);

            bookmarkFlipper.setDisplayedChild(((Integer) BrowserState.tabList.get(BrowserState.tabCount)).intValue() - 1);
            break;
        case 1:
            bookmarkFlipper.setDisplayedChild(((Integer) BrowserState.tabList.get(BrowserState.tabCount)).intValue() - 1);
            break;
        case 2:

            BrowserState.tabList.add(BrowserState.tabCount, Integer.valueOf(BrowserState.currentView));
            bookmarkFlipper.setDisplayedChild(((Integer) BrowserState.tabList.get(BrowserState.tabCount)).intValue() - 1);

            break;
        default:
            break;
        }
        tabFlipper.setDisplayedChild(tabFlipper.indexOfChild(bookmarkFlipper));

        // Request 4 in onActivityResult adds tiles to the list that matches this value.
        this.currentPageType = this.bookmarkFlipper.getDisplayedChild();

        // Restoring the bars also dismisses the popup and clears the tab's full-screen flag and
        // window flags; the bars are then hidden for the home page below, and loadUrlInTab shows
        // them again.
        if ((this.moreMenuPopup != null) && (this.moreMenuPopup.isShowing())) {
            setBarsVisible(true);
        }

        this.bottomBar.setVisibility(View.GONE);
        this.topBar.setVisibility(View.GONE);
        this.menuTopPart.setVisibility(View.GONE);
    }

    public void onPageStarted(String url) {
        // Refreshes the URL field, navigation buttons and progress bars as soon as loading starts.
        refreshTabState();
    }

    public BookMainView getHomePage() {
        return homePage;
    }

    /**
     * Writes the bookmark tiles and then the history tiles, each copied without its last element,
     * the "add" tile that loadLinkList and onActivityResult keep at the end. The copies leave the
     * live lists with their add tile. A write failure is only printed.
     */
    public void saveLinkList(int pageType) {
        ArrayList newList;

        ArrayList list = new ArrayList();
        newList = new ArrayList();
        newList.addAll(this.bookmarkItems);
        newList.remove(newList.size() - 1);
        list.add(newList);
        newList = new ArrayList();
        newList.addAll(this.historyItems);
        newList.remove(newList.size() - 1);
        list.add(newList);
        try {
            LinkWriter.saveLinks(list, new StringBuilder().append(getFilesDir()).append(File.separator).append(
                    "linklist.xml").toString());

        }

        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the tiles saveLinkList wrote: the links of page1 become the bookmark tiles, those of
     * page3 the history tiles, and each list ends with the "add" tile. Their titles go into
     * addedLinks, so the website directory shows them as added.
     */
    private void loadLinkList() {
        try {
            ArrayList links = LinkParser.parseLinks(openFileInput("linklist.xml"));
            for (int i = 0; i < links.size(); i++) {
                BookInfo link = (BookInfo) links.get(i);
                if ("page3".equals(link.getLocalPath())) {
                    historyItems.add(link);
                } else {
                    bookmarkItems.add(link);
                }
                BrowserConfig.addedLinks.put(link.getTitle(), link);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        bookmarkItems.add(new BookInfo("add", "add", "添加"));
        historyItems.add(new BookInfo("add", "add", "添加"));
    }

    /**
     * A tapped tile: the "add" tile fetches the website directory's list and opens the directory
     * (request 4), any other tile opens its site.
     */
    public void openLink(BookInfo link) {
        if (link.getAuthor().equals("add")) {
            new LinkListDownloadTask(this).execute();
        } else {
            loadUrlInTab(link.getAuthor(), false);
        }
    }

    /**
     * Keyed by the current tab number; refreshTabState puts the text back when this tab is shown
     * again.
     */
    public void storeTabUrl(String url) {
        BrowserState.tabUrlMap.put(BrowserState.tabCount, url);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The gesture detector sees each touch before any child view handles it.
        onGestureTouch(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Sized to the intrinsic width and height of the browser_fullscreen2 drawable. Not focusable,
     * so key events keep going to the activity while it shows.
     */
    protected void createMorePopup() {
        View v = getLayoutInflater().inflate(getResourceId("layout", "browser_pop_morebutton", packageName), null,
                false);
        ImageButton bt = (ImageButton) v.findViewById(getResourceId("id", "browser_fullScreen", packageName));
        bt.setOnClickListener(new FullScreenPopupClickListener(this));

        this.moreMenuPopup = new PopupWindow(v, getResources().getDrawable(
                getResourceId("drawable", "browser_fullscreen2", packageName)).getIntrinsicWidth(),
                getResources().getDrawable(getResourceId("drawable", "browser_fullscreen2", packageName)).getIntrinsicHeight(), true);

        this.moreMenuPopup.setAnimationStyle(getResourceId("style", "browser_AnimationFade", packageName));
        this.moreMenuPopup.setOutsideTouchable(true);
        this.moreMenuPopup.setFocusable(false);
    }

    public void setCurrentPageType(int pageType) {
        this.currentPageType = pageType;
    }

    public void onReceivedUrl(String url) {
    }

    protected void selectUrlText() {
        this.urlText.selectAll();
    }

    /**
     * Any failure to start the ACTION_VIEW activity, such as no app handling the scheme, shows a
     * cancelable error dialog naming the URL.
     */
    public void openExternalUrl(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            new AlertDialog.Builder(this)
                    .setTitle(getResourceId("string", "browser_Main_VndErrorTitle", packageName).intValue())
                    .setMessage(
                            String.format(
                                    getString(getResourceId("string", "browser_Main_VndErrorMessage",
                                            packageName).intValue()), url))
                    .setPositiveButton(android.R.string.ok, new VndErrorOkClickListener(this)).setCancelable(true)
                    .create().show();
        }
    }

    public ViewFlipper getTabFlipper() {
        return this.tabFlipper;
    }

    /**
     * Reloads the tab-switch mode and applies settings to every entry in webViews, including the
     * one at index 0 outside the flipper.
     */
    public void applyPreferences() {
        loadTabSwitchMode();

        Iterator iterator = this.webViews.iterator();

        while (iterator.hasNext()) {
            CustomWebView view = (CustomWebView) iterator.next();

            view.applySettings();
        }
    }

    public CustomWebView getCurrentWebView() {
        return this.webView;
    }

    /**
     * Deletes the WebView cache directory's files and the WebView databases, then resets the tab
     * state. CacheManager names no directory on current platforms, so the WebView empties its own
     * cache too.
     */
    protected void clearCache() {
        this.webView.clearCache(true);
        File dir = CacheManager.getCacheFileBaseDir();

        if ((dir != null) && (dir.exists()) && (dir.isDirectory())) {
            for (File file : dir.listFiles()) {
                file.delete();
            }

            // The directory is deleted after its files, because File.delete fails on a non-empty
            // directory; a subdirectory with content would keep both in place.
            dir.delete();
        }

        deleteDatabase("webview.db");
        deleteDatabase("webviewCache.db");
        resetTabState();
    }

    /**
     * Does nothing on the home page. The text watcher is removed while the saved text is written
     * back, so restoring it does not run as typing, and is added again right after.
     */
    public void refreshTabState() {
        if (this.tabFlipper.getDisplayedChild() != this.tabFlipper.indexOfChild(this.bookmarkFlipper)) {
            this.urlText.removeTextChangedListener(this.urlTextWatcher);

            if ((BrowserState.tabUrlMap != null)
                    && (BrowserState.tabUrlMap.get(BrowserState.tabCount) != null)) {

                this.urlText.setText((String) BrowserState.tabUrlMap.get(Integer.valueOf(BrowserState.tabCount)));

            }
            this.urlText.addTextChangedListener(this.urlTextWatcher);

            this.urlText.clearFocus();

            this.canGoBack = this.webView.canGoBack();
            this.canGoForward = this.webView.canGoForward();

            this.previousButton.setEnabled(this.canGoBack);
            this.nextButton.setEnabled(this.canGoForward);

            updateNavigationButton(0);
            updateNavigationButton(1);

            updateLoadingState();
            updateTitle();
            hideKeyboard();
        }
    }

    public void openDownloads() {
        startActivity(new Intent(this, DownloadActivity.class));
    }

    public void startVoiceSearch() {
        // Looks for the voice search package by name: without it the install dialog is offered,
        // otherwise the recognizer starts.
        if (!(isPackageInstalled(this, "com.google.android.voicesearch"))) {
            showVoiceInstallDialog();
        } else
            startVoiceRecognition();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes handled: 0, 5 and 6 from the bookmark and history screens, 2 for a file
        // upload, 1000 for speech results, 3 for skins and 4 for the website directory.
        super.onActivityResult(requestCode, resultCode, data);

        if ((requestCode == 0) || (requestCode == 5) || (requestCode == 6)) {
            if (data != null) {
                Bundle extras = data.getExtras();

                if (extras != null) {
                    if (extras.getBoolean("EXTRA_ID_NEW_TAB")) {
                        addNewTab(false);
                    }

                    // Runs even when EXTRA_ID_URL is missing; loadUrlInTab then only shows the
                    // bars.
                    loadUrlInTab(extras.getString("EXTRA_ID_URL"), false);
                }
            }
        } else if (requestCode == 2) {
            Uri result;
            if (this.uploadCallback != null) {
                // The upload callback always receives a value, null unless the result is RESULT_OK.
                // It is then dropped so it can't be answered twice.
                result = (data == null) || (resultCode != RESULT_OK) ? null : data.getData();

                this.uploadCallback.onReceiveValue(result);
                this.uploadCallback = null;
            }
        } else if ((requestCode == 1000) && (resultCode == RESULT_OK)) {
            // Only RESULT_OK speech results reach this branch. The dialog's list and its click
            // listener get the same results list.
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("选择结果").setCancelable(true);

            ListView view = new ListView(this);
            view.setBackgroundColor(Color.GRAY);
            view.setOnItemClickListener(new VoiceResultItemClickListener(this, results));

            view.setAdapter(new VoiceResultAdapter(this, results));
            builder.setView(view);

            this.dialog = builder.create();

            this.dialog.show();
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                applySkin();
            }
        } else if (requestCode == 4) {
            // Value 0 extends the bookmark tiles and 2 the history tiles; any other value adds
            // nothing, but both lists are still saved below.
            switch (currentPageType) {
            case 0:
                // The trailing "add" entry is taken off, the cached entries are appended, and a
                // new "add" entry is put back so it stays last. addedLinks is keyed by title, so a
                // repeated title replaces the earlier entry.
                bookmarkItems.remove(bookmarkItems.size() - 1);
                for (int i = 0; i < BrowserConfig.cachedEntries.size(); i++) {
                    bookmarkItems.add((BookInfo) BrowserConfig.cachedEntries.get(i));
                    BrowserConfig.addedLinks.put(((BookInfo) BrowserConfig.cachedEntries.get(i)).getTitle(),
                            (BookInfo) BrowserConfig.cachedEntries.get(i));
                }
                bookmarkItems.add(new BookInfo("add", "add", "添加"));
                bookmarkList.refresh();
                break;
            case 2:
                historyItems.remove(historyItems.size() - 1);
                for (int i = 0; i < BrowserConfig.cachedEntries.size(); i++) {
                    historyItems.add((BookInfo) BrowserConfig.cachedEntries.get(i));
                    BrowserConfig.addedLinks.put(((BookInfo) BrowserConfig.cachedEntries.get(i)).getTitle(),
                            (BookInfo) BrowserConfig.cachedEntries.get(i));
                }
                historyItems.add(new BookInfo("add", "add", "添加"));
                historyList.refresh();
                break;
            default:
                break;
            }
            saveLinkList(currentPageType);

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Items without an intent go straight to the superclass. Ids 11 to 16 read EXTRA_ID_URL from
     * the item's intent: 11 loads it in the current tab, 12 opens it in a new tab, 13 starts a
     * download, 14 copies it and 16 shares it. Each of those returns true even when the extras are
     * missing.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;

        if ((item == null) || (item.getIntent() == null)) {
            return super.onContextItemSelected(item);
        }

        Bundle extras = item.getIntent().getExtras();

        switch (item.getItemId()) {
        case 11:
            if (extras != null) {
                loadUrlInTab(extras.getString("EXTRA_ID_URL"), false);
            }

            result = true;
            break;

        case 12:
            if (extras != null) {
                // The new tab goes right after the displayed child, and addWebViewTab makes it
                // current, so loadUrlInTab loads into it.
                addWebViewTab(false, tabFlipper.getDisplayedChild());
                loadUrlInTab(extras.getString("EXTRA_ID_URL"), false);
            }

            result = true;
            break;

        case 13:
            if (extras != null) {
                onDownloadStart(extras.getString("EXTRA_ID_URL"), null, null, null, 0L);
            }

            result = true;
            break;

        case 14:
            if (extras != null) {
                ResourceUtils.copyToClipboard(this,
                        extras.getString("EXTRA_ID_URL"),
                        getString(getResourceId("string", "browser_Commons_UrlCopyToastMessage",
                                packageName).intValue()));
            }

            result = true;
            break;

        case 16:
            if (extras != null) {
                ResourceUtils.shareUrl(this, "", extras.getString("EXTRA_ID_URL"));
            }

            result = true;
            break;

        default:
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    /**
     * The order matters. instance is set before initViews, whose constructors use it. Window flags
     * and requestWindowFeature come before setContentView, because a feature requested afterwards
     * throws. The ItemManager preferences are set before anything reads them. initDownloadDao runs
     * before initViews, which hands downloadDao to BookMainView. layoutInflater is set before
     * any tab is added.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        boolean visitedSavedUrl;
        super.onCreate(savedInstanceState);
        packageName = getPackageName();
        instance = this;

        if (systemPrefs == null)
            systemPrefs = getSharedPreferences("systemsetting", Context.MODE_PRIVATE);
        String uuid = systemPrefs.getString("uuid", null);
        // A missing or empty id is generated once and saved; later starts reuse it, so the
        // download directory keeps the same path.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            saveUuid(uuid);
        }

        // Dots are removed from the package name. For example, "com.lorvitec.x" becomes folder
        // "comlorvitecx" and database name "comlorvitecx.db".
        BrowserState.currentFolder = this.getPackageName().replace(".", "");
        BrowserState.databaseName = BrowserState.currentFolder + ".db";
        // The download directory is per install, for example
        // /sdcard/comlorvitecx/download/<uuid>/, while images share one folder.
        BrowserState.downloadDir = "/sdcard/" + BrowserState.currentFolder + "/download/" + uuid + "/";
        BrowserState.imageDir = "/sdcard/" + BrowserState.currentFolder + "/images/";

        ItemManager.getInstance().setPreferences(PreferenceManager.getDefaultSharedPreferences(this));

        if (ItemManager.getInstance().getPreferences().getBoolean("GeneralFullScreen", false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        if (ItemManager.getInstance().getPreferences().getBoolean("GeneralHideTitleBars", true)) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        setProgressBarVisibility(true);
        setContentView(getResourceId("layout", "browser_main", packageName).intValue());

        loadAppConfig();
        StatsClient.initialize(this, null);
        checkFirstRun();

        initDownloadDao();
        resetTabFlags();

        ListenerRegistry.getInstance().addListener(instance);

        this.barsHideTask = null;
        this.layoutInflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        initViews();
        loadTabSwitchMode();
        applyBookmarksDatabase();
        registerPreferenceListener();
        Intent i = getIntent();

        // A launch with a data URI opens it in a new tab, with useCurrent true. Otherwise the
        // version code is recorded, and the last page is restored only when
        // PREFERENCES_BROWSER_RESTORE_LAST_PAGE is on and a saved URL exists.
        if (i.getData() != null) {
            if (this.newIntent == null) {
                addNewTab(false);
                loadUrlInTab(i.getDataString(), true);
            }
        } else {
            int versionCode = ResourceUtils.getVersionCode(instance);
            int lastVersionCode = PreferenceManager.getDefaultSharedPreferences(instance).getInt("LastVersionCode", -1);

            // LastVersionCode is written only when it differs from the stored value, with -1 when
            // none has been stored yet.
            if (versionCode != lastVersionCode) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(instance).edit();

                editor.putInt("LastVersionCode", versionCode);
                editor.commit();
            }

            String savedUrl;
            if (PreferenceManager.getDefaultSharedPreferences(instance)
                    .getBoolean("PREFERENCES_BROWSER_RESTORE_LAST_PAGE",
                            false)
                    && (savedInstanceState != null)
                    && ((savedUrl = savedInstanceState.getString("EXTRA_SAVED_URL")) != null)) {
                addNewTab(false);
                loadUrlInTab(savedUrl, false);

                visitedSavedUrl = true;
            } else {
                visitedSavedUrl = false;
            }

            // Without a restored page, a blank web tab is inserted at position 0, which is child
            // 1, behind the home page. loadUrlInTab then has a webViews entry at tabCount + 1.
            if (!(visitedSavedUrl)) {
                addWebViewTab(false, getTabFlipper().getChildCount() - 1);

                // showHomePage(2) inserts the home page entry into tabList at tabCount, which the
                // blank tab above has just set to 0.
                showHomePage(2);

            }
        }

        openIconDatabase();
        // The skin is applied last, after initViews has created the bars and lists it paints.
        applySkin();
    }

    /**
     * Reverses onCreate's registrations: closes the icon database, removes this listener and
     * unregisters the preference listener. The WebView cache is cleared first only when
     * PrivacyClearCacheOnExit is set.
     */
    @Override
    protected void onDestroy() {

        WebIconDatabase.getInstance().close();

        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("PrivacyClearCacheOnExit", false)) {
            this.webView.clearCache(true);
        }

        ListenerRegistry.getInstance().removeListener(this);
        PreferenceManager.getDefaultSharedPreferences(this)
                .unregisterOnSharedPreferenceChangeListener(this.prefsChangeListener);
        super.onDestroy();
    }

    /**
     * Volume up and down are remapped unless the preference is "DEFAULT". Any unknown
     * value falls to zoom. Handled keys return true, so the system volume does not change.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;

        String keysBehaviour = PreferenceManager.getDefaultSharedPreferences(this).getString(
                "GeneralVolumeKeysBehaviour",
                "DEFAULT");

        if (!(keysBehaviour.equals("DEFAULT"))) {
            // Volume up goes to the next tab, scrolls up, goes back in history or zooms out;
            // volume down does the opposite of each. Tab switching here does not restart the bars
            // timer.
            switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (keysBehaviour.equals("SWITCH_TABS")) {
                    showNextTab(false);
                } else if (keysBehaviour.equals("SCROLL")) {
                    this.webView.pageUp(false);
                } else if (keysBehaviour.equals("HISTORY")) {
                    this.webView.goBack();
                } else {
                    this.webView.zoomOut();
                }

                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (keysBehaviour.equals("SWITCH_TABS")) {
                    showPreviousTab(false);
                } else if (keysBehaviour.equals("SCROLL")) {
                    this.webView.pageDown(false);
                } else if (keysBehaviour.equals("HISTORY")) {
                    this.webView.goForward();
                } else {
                    this.webView.zoomIn();
                }

                break;
            default:
                result = super.onKeyDown(keyCode, event);
            }

        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;

    }

    /**
     * A long press on Back is consumed.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        boolean result = true;

        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            result = true;
            break;

        default:
            result = super.onKeyLongPress(keyCode, event);
        }

        return result;
    }

    /**
     * Volume keys are consumed on key-up when they have been remapped, matching onKeyDown. SEARCH
     * is consumed.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;

        switch (keyCode) {
        case KeyEvent.KEYCODE_VOLUME_UP:
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            if (!(PreferenceManager.getDefaultSharedPreferences(this).getString("GeneralVolumeKeysBehaviour",
                    "DEFAULT").equals("DEFAULT"))) {
                return result;
            }

            result = super.onKeyUp(keyCode, event);
            break;

        case KeyEvent.KEYCODE_SEARCH:

            break;
        case KeyEvent.KEYCODE_BACK:
            // Back is ignored while paused and within 200 ms of onResume, so a key-up arriving
            // just after a resume does nothing. Otherwise a custom view is hidden first. On the
            // home page homePage.handleBackPressed gets the first chance before the exit dialog.
            // On a web tab the page goes back in history, and with no history the exit dialog or
            // the home page follows.
            if ((this.paused) || (System.currentTimeMillis() - this.resumeTime < 200L)) {
                result = false;
            } else {
                if (this.customView != null)
                    this.hideCustomView();
                if (this.tabFlipper.getDisplayedChild() == this.tabFlipper.indexOfChild(this.bookmarkFlipper)) {
                    if (!(homePage.handleBackPressed())) {
                        showExitDialog();
                    }

                    return result;
                }

                if (this.webView.canGoBack()) {
                    this.webView.goBack();
                } else if (this.tabFlipper.getDisplayedChild() != this.tabFlipper.indexOfChild(this.bookmarkFlipper)) {
                    // With no history, a tab opened from an intent's data (windowFlags true) asks
                    // to exit, except on first run, where it goes to the home page like any other
                    // tab.
                    if ((!(BrowserState.isFirstRun)) && (BrowserState.windowFlags[BrowserState.tabCount])) {
                        showExitDialog();
                    } else {
                        this.showHomePage(0);
                    }
                } else {
                    showExitDialog();
                }
            }

            break;
        default:
            result = super.onKeyUp(keyCode, event);
        }

        return result;

    }

    @Override
    public boolean onMenuOpened(final int featureId, final Menu menu) {
        // Shows the custom popup menu; returning false stops the system menu from opening.
        showMenu();

        return false;
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        // Each new intent carrying data opens a new tab for it, with useCurrent true; the intent
        // is also kept in newIntent.
        this.newIntent = intent;

        if (this.newIntent.getData() != null) {
            addNewTab(false);
            loadUrlInTab(this.newIntent.getDataString(), true);
        }

        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {

        // The home page and current web view are paused, and paused makes Back key-ups be ignored
        // until onResume clears it.
        if (homePage != null)
            homePage.pause();
        this.webView.pauseWebView();
        this.paused = true;

        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Adds an item on each preparation; the options menu itself never shows, because
        // onMenuOpened returns false.
        menu.add("menu");
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * resumeTime starts the 200 ms Back guard. The download service is bound and started only once
     * per activity instance; the binding lasts until the exit unbinds it.
     */
    @Override
    protected void onResume() {
        this.webView.resumeWebView();

        if (homePage != null)
            homePage.resume();

        this.paused = false;
        this.resumeTime = System.currentTimeMillis();
        this.resumeCounter = 0;

        if (this.downloadSession == null)
            this.downloadSession = DownloadServiceHelper.bindDownloadService(getApplicationContext());

        if (this.downloadServiceIntent == null) {
            this.downloadServiceIntent = new Intent(this, DownloadService.class);
            this.downloadServiceIntent.setAction("download_cmd_puase_all");
            startService(this.downloadServiceIntent);
        }

        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // Only the current tab's URL is saved; onCreate reloads it when
        // PREFERENCES_BROWSER_RESTORE_LAST_PAGE is on.
        outState.putString("EXTRA_SAVED_URL", this.webView.getUrl());

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        final IntentFilter filter = new IntentFilter();
        filter.addAction("status_change");
        this.registerReceiver(this.statusReceiver, filter);
    }

    @Override
    protected void onStop() {
        // Paired with the registration in onStart; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        this.unregisterReceiver(this.statusReceiver);
        super.onStop();
    }

}
