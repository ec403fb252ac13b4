/*
 * Helpers for WebView setup: replacing the whole cookie store with one domain's name/value pairs,
 * switching a WebView to software rendering, and turning off cross-origin access from file URLs.
 * Each setting is applied only on API levels that support it.
 */
package com.nd.overseas.util;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Map;
import java.util.Set;

public class WebViewUtil {
    public static void syncCookies(Context context, String domain, Map<String, String> cookies) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        // Every existing cookie for every domain is removed first, so after the call the store
        // holds only the given map; an empty map leaves it empty.
        cookieManager.removeAllCookie();
        cookieManager.setAcceptCookie(true);

        Set<String> keys = cookies.keySet();
        for (String key : keys) {
            String val = cookies.get(key);
            // Each entry is written as "key=value;"; a null value becomes the text "null".
            String s = key + "=" + val + ";";
            cookieManager.setCookie(domain, s);
        }
        CookieSyncManager.getInstance().sync();
    }

    public static void enableSoftwareLayer(WebView webView) {
        // setLayerType exists only from API 11, so older devices are left unchanged.
        if (Build.VERSION.SDK_INT >= 11) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public static void disableFileAccessFromFileURLs(WebView webView) {
        // These two settings exist only from API 16; on older devices the WebView defaults are
        // left in place.
        if (Build.VERSION.SDK_INT >= 16) {
            WebSettings settings = webView.getSettings();
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
    }
}
