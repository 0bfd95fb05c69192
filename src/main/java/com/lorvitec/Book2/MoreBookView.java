/*
 * Shows a remote page inside a WebView. createView inflates the layout, finds the web view and the
 * progress bar by resource name, and enables JavaScript, the app cache, scripted windows and
 * plugins. It then attaches MoreWebViewClient to drive the progress bar and loads
 * ServerConfig.suffix. Downloads started from the page are passed on to the hosting MainActivity.
 */
package com.lorvitec.Book2;

import android.content.Context;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lorvitec.Book2.tasks.ServerConfig;
import com.lorvitec.ui.activities.MainActivity;

public class MoreBookView implements DownloadListener {
	
	private Context context;
	private WebView webView;
	ProgressBar progressBar;
	
	public MoreBookView(Context context) {
		this.context = context;
	}
	
	public View createView() {
	    View view = View.inflate(this.context, this.context.getResources().getIdentifier("bookbrowser_more_view", "layout",this.context.getPackageName()), null);
	    this.webView = (WebView)view.findViewById(this.context.getResources().getIdentifier("shop_more_webview", "id", this.context.getPackageName()));
	    this.progressBar = (ProgressBar)view.findViewById(this.context.getResources().getIdentifier("shop_more_progressBar", "id", this.context.getPackageName()));
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setPluginsEnabled(true);
        this.webView.setDownloadListener(this);
        this.webView.setWebViewClient(new MoreWebViewClient(this));
        this.webView.loadUrl(ServerConfig.suffix);
        return view;
    }

    /**
     * Returns true after stepping back in page history. It returns false when createView has not
     * run yet or there is no history, which leaves the back press to the caller.
     */
    public boolean goBack()
    {
        boolean flag;
        if(this.webView != null && this.webView.canGoBack())
        {
            this.webView.goBack();
            flag = true;
        } else
        {
            flag = false;
        }
        return flag;
    }
    
	/**
	 * The context given to the constructor must be a MainActivity, or this cast fails when a
	 * download starts.
	 */
	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		 ((MainActivity)context).onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);	
	}
	
}
