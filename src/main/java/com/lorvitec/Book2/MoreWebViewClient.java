/*
 * Shows the view's progress bar while a page loads and removes it from the layout once loading
 * finishes. It relies on createView having set the progress bar before any page loads.
 */
package com.lorvitec.Book2;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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
        this.moreView.progressBar.setVisibility(View.GONE);
        super.onPageFinished(webview, s);
    }

    public void onPageStarted(WebView webview, String s, Bitmap bitmap)
    {
    	this.moreView.progressBar.setVisibility(View.VISIBLE);
        super.onPageStarted(webview, s, bitmap);
    }

}
