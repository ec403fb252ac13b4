package com.nd.overseas.mvp.view.contract;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Contract for a web page view. It takes a URL and WebView clients, is told when a page finishes
 * loading, and can finish itself.
 */
public interface WebPageView extends BaseView {

    void setPageUrl(String url);

    void setWebClient(WebViewClient client);

    void setWebChromeClient(WebChromeClient client);

    void onPageFinish(WebView view);

    void finish();
}
