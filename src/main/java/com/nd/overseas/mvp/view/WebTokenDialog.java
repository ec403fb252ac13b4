/*
 * Loads a page in a web dialog, passing a JSON string as its one init parameter, and adds back,
 * forward and refresh buttons over the web view. The main panel stays hidden until the first page
 * finishes loading, and each finished page then updates which navigation buttons are enabled.
 * Closing shows again the dialog that DialogManager reports as current.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.login.presenter.BaseWebPresenter;
import com.nd.overseas.r.Res;

import java.util.HashMap;
import java.util.Map;

public class WebTokenDialog extends BaseWebViewDialog implements View.OnClickListener {

    // 主View
    private View mainView;

    private Button mUrlBack;

    private Button mUrlForward;

    private Button mRefresh;

    private BaseWebPresenter presenter;

    public WebTokenDialog(Activity activityContext, String url, String jsonObject) {
        super(activityContext);
        Map<String, String> initParamsMap = new HashMap<>();
        // The JSON string is handed over as is under this fixed key, together with the url,
        // through setParams.
        initParamsMap.put("ND91CommonPassportLogin", jsonObject);
        setParams(url, initParamsMap);
    }
    @Override
    public void closeDialog() {
        super.closeDialog();
        BaseDialog current = DialogManager.getCurrentDialog();
        if (current != null) {
            current.show();
        }
    }

    @Override
    protected int getLayoutId() {
        return Res.layout.nd_dialog_web_large;
    }

    @Override
    protected BaseWebPresenter getPresenter() {
        if (presenter == null) {
            presenter = new BaseWebPresenter(this) {
            };
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Res.id.nd_webview_back) {
            mWebView.goBack();
        } else if (v.getId() == Res.id.nd_webview_go) {
            mWebView.goForward();
        } else if (v.getId() == Res.id.nd_webview_refresh) {
            mWebView.reload();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first; this class sets no content view of its own, so the views
        // looked up below must come from what the base class has set up.
        super.onCreate(savedInstanceState);
        mainView = findViewById(Res.id.nd_dialog_main);
        mainView.setVisibility(View.GONE);
        mUrlBack = (Button)findViewById(Res.id.nd_webview_back);
        mUrlForward = (Button)findViewById(Res.id.nd_webview_go);
        mRefresh = (Button)findViewById(Res.id.nd_webview_refresh);
        // Back and forward start disabled because the history is still empty; onPageFinish enables
        // them when the history allows.
        mUrlBack.setEnabled(false);
        mUrlForward.setEnabled(false);
        mUrlBack.setOnClickListener(this);
        mUrlForward.setOnClickListener(this);
        mRefresh.setOnClickListener(this);
    }
    @Override
    public void onPageFinish(WebView webView){
        // Reveals the main panel on the first finished page; later calls find it already visible
        // and leave it as it is.
        if(mainView.getVisibility() != View.VISIBLE){
            mainView.setVisibility(View.VISIBLE);
        }
        // Example: after following one link, canGoBack is true and back is enabled; after going
        // back, canGoForward turns forward on, and back turns off again on the first page.
        if (webView.canGoBack()) {
            mUrlBack.setEnabled(true);
        }else{
            mUrlBack.setEnabled(false);
        }
        if (webView.canGoForward()) {
            mUrlForward.setEnabled(true);
        }else{
            mUrlForward.setEnabled(false);
        }
    }
}
