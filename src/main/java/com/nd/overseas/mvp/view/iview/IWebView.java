/*
 * View contract for a web page screen: set its URL and its web clients, and finish the screen.
 */
package com.nd.overseas.mvp.view.iview;

import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

public interface IWebView extends IBaseView {
    void setPageUrl(String url);

    void setWebChromeClient(WebChromeClient webChromeClient);

    void setWebClient(WebViewClient webViewClient);

    void finish();
}
