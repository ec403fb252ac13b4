/*
 * Base for dialogs that show a web page in a WebView built in code and added to a container view
 * in the layout. Callers pass the start URL and cookies through setParams before the dialog is
 * created; onCreate then inflates the layout, builds the WebView, shows the loading spinner and
 * asks the subclass's presenter to load the page. The presenter drives the dialog back through
 * WebPageView methods: setPageUrl loads a URL, the client setters install WebView callbacks and
 * finish closes the dialog.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.overseas.login.presenter.BaseWebPresenter;
import com.nd.overseas.mvp.view.contract.WebPageView;
import com.nd.overseas.r.Res;
import com.nd.overseas.util.WebViewUtil;

import java.util.Map;

/**
 * 加载网页的 Dialog 基类
 */
abstract class BaseWebViewDialog extends BaseDialog implements WebPageView {
    /**
     * Null until onCreate builds it; until then the client setters do nothing and setPageUrl only
     * stores the URL.
     */
    protected WebView mWebView;
    private Map<String, String> mCookies;
    private String mPageUrl;

    /**
     * Must return a presenter by the time onCreate runs; it loads the page and receives activity
     * results.
     */
    protected abstract BaseWebPresenter getPresenter();

    BaseWebViewDialog(Activity context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initData();
    }

    /**
     * Subclasses may return nd_dialog_web_large, in which case the WebView uses the height its
     * parent offers.
     */
    protected int getLayoutId() {
        return Res.layout.nd_dialog_webview;
    }

    /**
     * Landscape (orientation 2) uses the screen height capped at the content-width dimension,
     * portrait (1) uses that dimension, anything else starts at 0; twice the padding is then
     * subtracted. Example: landscape, screen 720 px, dimension 800 px, padding 20 px gives 720 -
     * 40 = 680.
     */
    private int getWebViewHeight() {
        int height = 0;
        Resources resources = getActivityContext().getResources();
        Configuration configuration = resources.getConfiguration();
        if (configuration.orientation == 2) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) getActivityContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            height = dm.heightPixels;

            int dimen = resources.getDimensionPixelSize(Res.dimen.nd_dialog_content_width);
            height = dimen > height ? height : dimen;
        } else if (configuration.orientation == 1) {
            height = resources.getDimensionPixelSize(Res.dimen.nd_dialog_content_width);
        }
        height -= resources.getDimensionPixelSize(Res.dimen.nd_dialog_padding) * 2;
        return height;
    }

    private void initView() {
        final int height = getWebViewHeight();
        mWebView = new WebView(getActivityContext()) {
            @Override
            public void loadUrl(String url) {
                // Cookies are synced before every loadUrl(String) call, including later ones from
                // setPageUrl.
                if (null != mCookies) {
                    WebViewUtil.syncCookies(getActivityContext(), url, mCookies);
                }

                super.loadUrl(url);
            }

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height1 = MeasureSpec.getSize(heightMeasureSpec);
                if (getLayoutId() == Res.layout.nd_dialog_web_large) {
                    setMeasuredDimension(width, height1);
                } else {
                    // Width follows the parent while height stays at the value computed before
                    // construction, ignoring the offered height.
                    setMeasuredDimension(width, height);
                }
            }
        };
        WebViewUtil.enableSoftwareLayer(mWebView);
        WebViewUtil.disableFileAccessFromFileURLs(mWebView);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setVerticalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        }
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // No cache is used, so each load fetches the page again.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setUseWideViewPort(true);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Every layout returned by getLayoutId must contain a view with this id.
        ViewGroup content = (ViewGroup) findViewById(Res.id.nd_webview_container);
        content.addView(mWebView, params);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        getPresenter().onActivityResult(activity, requestCode, resultCode, data);
    }

    private void initData() {
        showLoading();
        // The URL comes from setParams and is null if setParams was not called before onCreate.
        getPresenter().loadPage(mPageUrl);
    }

    @Override
    public void finish() {
        closeDialog();
    }

    /**
     * Must be called before the dialog is created for the first load to use this URL and these
     * cookies.
     */
    void setParams(String pageUrl, Map<String, String> cookies) {
        mPageUrl = pageUrl;
        mCookies = cookies;
    }

    @Override
    public void setPageUrl(String pageUrl) {
        mPageUrl = pageUrl;
        if (null != mWebView) {
            mWebView.loadUrl(pageUrl);
        }
    }

    @Override
    public void setWebClient(WebViewClient client) {
        if (null != mWebView) {
            mWebView.setWebViewClient(client);
        }
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        if (null != mWebView) {
            mWebView.setWebChromeClient(client);
        }
    }

    /**
     * Empty hook; subclasses override it to react when a page finishes loading.
     */
    @Override
    public void onPageFinish(WebView view) {

    }
}
