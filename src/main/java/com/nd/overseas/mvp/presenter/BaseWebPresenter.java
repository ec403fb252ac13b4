/*
 * Wires an IWebView with private WebViewClient and WebChromeClient subclasses. Page start and
 * finish toggle the loading indicator, JavaScript alerts and confirms become native dialogs, and
 * tel: links open the dialer. Load errors, HTTP errors and SSL errors are reported to analytics.
 * File chooser requests launch an image picker with startActivityForResult and request code 1000.
 * The hosting Activity must forward its result to the static onActivityResult so the chosen Uri
 * reaches the pending callback. Pending callbacks are held in static fields, so all instances
 * share at most one outstanding chooser.
 */
package com.nd.overseas.mvp.presenter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.mvp.presenter.ipresenter.IWebViewPresenter;
import com.nd.overseas.mvp.view.iview.IWebView;
import com.nd.overseas.r.Res;
import com.nd.overseas.util.LogDebug;

/**
 * Description: 用于加载页面
 */
public abstract class BaseWebPresenter implements IWebViewPresenter {
    private static final String TAG =  "BaseWebPresenter";

    private IWebView mView;
    /**
     * Pending callback from onShowFileChooser, expecting a Uri array. It is static so the static
     * onActivityResult can reach it, and each new selectPicture call overwrites it.
     */
    private static ValueCallback<Uri[]> mFilePathCallback = null;
    /**
     * Pending callback from the openFileChooser overloads, expecting a single Uri.
     */
    private static ValueCallback<Uri> mFilePathCallbackLowSDK = null;

    /**
     * Both clients are installed at construction, before any loadPage call, so every page load
     * goes through them.
     */
    public BaseWebPresenter(IWebView view){
        this.mView = view;
        mView.setWebClient(new WebViewClientPrivate());
        mView.setWebChromeClient(new WebChromeClientPrivate());
    }

    @Override
    public void loadPage(String pageUrl) {
        // Loading is delegated entirely to the view; the loading indicator is driven by
        // WebViewClientPrivate's page callbacks.
        mView.setPageUrl(pageUrl);
        LogDebug.d(TAG, "url=" + pageUrl, mView.getActivityContext());
    }

    /**
     * Only request code 1000, the one used by selectPicture, is handled. RESULT_OK with data
     * delivers the choice; missing data or any other result code delivers null through
     * cancelFileChooser.
     */
    public static void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        LogDebug.d(TAG, "onActivityResult->requestCode=" + requestCode + ",resultCode=" + resultCode, context);
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                // A null is still sent so the WebView's pending chooser request is answered
                // instead of left waiting.
                if (null == data) {
                    cancelFileChooser();
                    return;
                }
                try {
                    // On API 21 and above, parseResult turns the result Intent into a Uri array.
                    // Below that, data.getData() is wrapped for the array callback or passed
                    // directly to the single-Uri callback.
                    if (Build.VERSION.SDK_INT >= 21) {
                        if (mFilePathCallback != null) {
                            mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                        }
                    } else {
                        if (mFilePathCallback != null) {
                            mFilePathCallback.onReceiveValue(new Uri[]{data.getData()});
                        } else if (mFilePathCallbackLowSDK != null) {
                            mFilePathCallbackLowSDK.onReceiveValue(data.getData());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Both slots are cleared after delivery, even when delivery threw, so a later
                // result cannot reach an old callback.
                mFilePathCallback = null;
                mFilePathCallbackLowSDK = null;
            } else {
                cancelFileChooser();
            }
        }
    }

    /**
     * Answers whichever callback is pending with null and clears it, leaving neither slot set.
     */
    private static void cancelFileChooser() {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
        if (mFilePathCallbackLowSDK != null) {
            mFilePathCallbackLowSDK.onReceiveValue(null);
            mFilePathCallbackLowSDK = null;
        }
    }

    private static void selectPicture(Activity context, ValueCallback<Uri[]> filePathCallback, ValueCallback<Uri> filePathCallbackLowSDK) {
        try {
            mFilePathCallback = filePathCallback;
            mFilePathCallbackLowSDK = filePathCallbackLowSDK;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType("image/*");  //设置MIME类型
            i.addCategory(Intent.CATEGORY_OPENABLE);//设置只显示第三方程序的选择目录（resolveActivity不为空的那些）
            // Request code 1000 must stay in step with the check in onActivityResult.
            context.startActivityForResult(Intent.createChooser(i, "choose files"), 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //补丁(解决|处理)js的处理类
    private class WebChromeClientPrivate extends WebChromeClient {
        /**
         * A JavaScript window.close() finishes the hosting view.
         */
        @Override
        public void onCloseWindow(WebView window) {
            mView.finish();
        }

        /**
         * Progress is ignored; the loading indicator follows onPageStarted and onPageFinished
         * instead.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }

        /**
         * Returning true replaces WebView's default alert. The dialog cannot be cancelled, so OK
         * is the only way to resolve the JsResult.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            new AlertDialog.Builder(mView.getActivityContext())
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
            return true;
        }

        /**
         * OK maps to confirm and the neutral Cancel button to cancel. Back and outside touches are
         * disabled, so the JsResult is always resolved by one of the two buttons.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            new AlertDialog.Builder(mView.getActivityContext())
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
                    .setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    })
                    .setCancelable(false)
                    .show().setCanceledOnTouchOutside(false);
            return true;
        }

        // For Android 3.0+
        public void openFileChooser(ValueCallback uploadMsg) {
            // These openFileChooser overloads have no @Override; each puts the single-Uri callback
            // in the low-SDK slot and ignores acceptType and capture.
            LogDebug.d(TAG, "openFileChooser->3.x", mView.getActivityContext());
            selectPicture(mView.getActivityContext(), null, uploadMsg);
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            LogDebug.d(TAG, "openFileChooser->3.x", mView.getActivityContext());
            selectPicture(mView.getActivityContext(), null, uploadMsg);
        }

        // For Android 4.1
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            LogDebug.d(TAG, "openFileChooser->4.x", mView.getActivityContext());
            selectPicture(mView.getActivityContext(), null, uploadMsg);
        }

        // For Android 5.0+
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            LogDebug.d(TAG, "onShowFileChooser", mView.getActivityContext());
            selectPicture(mView.getActivityContext(), filePathCallback, null);
            return true;
        }
    }

    //事件处理类
    private class WebViewClientPrivate extends WebViewClient {
        //覆写shouldOverrideUrlLoading实现内部显示网页
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 如果待打开的URL方案是tel，则启动Dialer来打开这个URL
            boolean result = false;
            // For a tel: URL, an ACTION_DIAL intent is started and true stops the WebView from
            // loading it. The result is true even when there is no context and no dialer is
            // started. Other URLs get the superclass decision and load in the WebView.
            if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse(url));
                Context context = mView.getActivityContext();
                if(context != null) {
                    context.startActivity(intent);
                }
                result = true;
            }
            else{
                result = super.shouldOverrideUrlLoading(view, url);
            }
            return result;
        }

        // 网页开始加载
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each page start shows the loading indicator, and the matching finish hides it.
            super.onPageStarted(view, url, favicon);
            mView.showLoading();
        }

        //网页加载完毕
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mView.hideLoading();
        }

        // 在WebView发现一个无法忽略的错误之后，错误的请求已经完成。
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The legacy error callback reports the failing URL, error code and description as one
            // exception message.
            super.onReceivedError(view, errorCode, description, failingUrl);
            AnalyticsHelper.exceptionEvent(view.getContext()
                    , new Exception("网页加载异常[" + failingUrl + "]:" +  errorCode + "#" + description)
                    ,"网页加载");
        }

        // 通知主机加载资源时发生SSL错误，由用户选择是否继续
        @Override
        @TargetApi(Build.VERSION_CODES.KITKAT)
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            // The SSL dialog text depends on the primary error: for example, SSL_EXPIRED selects
            // the expired-certificate text, and any unlisted error keeps the generic text. Confirm
            // calls handler.proceed and cancel calls handler.cancel. Exceptions while building the
            // dialog are swallowed, and the analytics report below runs in every case, with a null
            // error giving an empty detail.
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("SSL Certificate Error");
                String message = "SSL Certificate error. Do you want to continue anyway?";

                switch (error.getPrimaryError()) {
                    case SslError.SSL_IDMISMATCH:
                        message = "The certificate Hostname mismatch. Do you want to continue anyway?";
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message = "The certificate is not yet valid. Do you want to continue anyway?";
                        break;
                    case SslError.SSL_EXPIRED:
                        message = "The certificate has expired. Do you want to continue anyway?";
                        break;
                    case SslError.SSL_UNTRUSTED:
                        message = "The certificate authority is not trusted. Do you want to continue anyway?";
                        break;
                }

                builder.setMessage(message);
                builder.setPositiveButton(view.getContext()
                        .getString(Res.string.nd_alert_default_confirm_tip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });

                builder.setNegativeButton(view.getContext()
                        .getString(Res.string.nd_alert_default_cancel_tip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });

                final AlertDialog dialog = builder.create();
                dialog.show();
            } catch (Exception e) {
                // Ignore exceptions
            }

            AnalyticsHelper.exceptionEvent(view.getContext()
                    , new Exception("网页加载异常:" + (error != null ? error.toString() : ""))
                    ,"网页加载");
        }

        /**
         * The message starts as the base text, then gains the request path on API 21 and above and
         * a code#description line on API 23 and above. Each part is skipped when its source is
         * null.
         */
        @TargetApi(android.os.Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            String msg = "网页加载异常";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (request != null) {
                    Uri uri = request.getUrl();
                    if(uri != null){
                        msg += "\n" + uri.getPath();
                    }
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (error != null) {
                    msg += "\n" + error.getErrorCode() + "#" + error.getDescription();
                }
            }
            AnalyticsHelper.exceptionEvent(view.getContext(), new Exception(msg), "网页加载");
        }

        /**
         * The request path and status#reason lines are both added only on API 21 and above. Each
         * HTTP error response is reported as its own analytics event.
         */
        @TargetApi(android.os.Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            String msg = "网页加载异常";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (request != null) {
                    Uri uri = request.getUrl();
                    if(uri != null) {
                        msg += "\n" + uri.getPath();
                    }
                }
                if (errorResponse != null) {
                    msg += "\n" + errorResponse.getStatusCode() + "#" + errorResponse.getReasonPhrase();
                }
            }
            AnalyticsHelper.exceptionEvent(view.getContext(), new Exception(msg), "网页加载");
        }
    }
}
