package com.lorvitec.Book2;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the progress bar while a page loads and hides it when loading finishes.
 */
class MoreWebViewClient extends WebViewClient
{

    final MoreBookView moreView;

    MoreWebViewClient(MoreBookView moreview)
    {
        super();
        this.moreView = moreview;
    }

    public void onPageFinished(WebView webview, String s)
    {
        // 8 is View.GONE.
        this.moreView.progressBar.setVisibility(8);
        super.onPageFinished(webview, s);
    }

    public void onPageStarted(WebView webview, String s, Bitmap bitmap)
    {
    	// 0 is View.VISIBLE.
    	this.moreView.progressBar.setVisibility(0);
        super.onPageStarted(webview, s, bitmap);
    }

}
