/*
 * Drives a WebPageView: the constructor installs a page client and a chrome client on the view,
 * and loadPage hands a URL to it. The page client shows the view's loading indicator while each
 * page loads, reports load, HTTP and certificate errors as analytics exception events, sends tel:
 * links to the dialer, and lets subclasses claim other URLs through interceptUrl. The chrome
 * client shows JavaScript alert and confirm as native dialogs, finishes the view when the page
 * closes its window, and opens an image picker for file inputs. The picker callbacks wait in
 * static fields until the hosting activity forwards its result to onActivityResult, so that call
 * must follow the chooser launch.
 */
package com.nd.overseas.login.presenter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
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

import androidx.appcompat.app.AppCompatActivity;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.mvp.view.contract.WebPageView;
import com.nd.overseas.r.Res;
import com.nd.overseas.util.LogDebug;

/**
 * Subclasses supply the view and may override interceptUrl; everything else is wired up in the
 * constructor.
 */
public abstract class BaseWebPresenter {
    private static final String TAG = "BaseWebPresenter";

    protected WebPageView mView;
    /**
     * These fields are static and shared by every instance, so starting a new chooser replaces any
     * callback still waiting for a result.
     */
    private static ValueCallback<Uri> mFilePathCallbackLowSDK;
    private static ValueCallback<Uri[]> mFilePathCallback;

    /**
     * Both clients are installed right away, so the view must accept them before any page is
     * loaded.
     */
    public BaseWebPresenter(WebPageView webView) {
        mView = webView;
        mView.setWebClient(new BaseWebViewClient());
        mView.setWebChromeClient(new BaseWebChromeClient());
    }

    /**
     * Only passes the URL to the view and logs it; the actual loading is left to the view's
     * setPageUrl.
     */
    public void loadPage(String url) {
        mView.setPageUrl(url);
        LogDebug.d(TAG, "url=" + url, mView.getActivityContext());
    }

    /**
     * The callbacks are stored before launching so that onActivityResult can find them later. The
     * chooser asks for any openable image content under request code 1000, which onActivityResult
     * matches. If the launch throws, the exception is only printed and the stored callbacks stay
     * set.
     */
    private static void selectPicture(Activity activity, ValueCallback<Uri[]> filePathCallback, ValueCallback<Uri> filePathCallbackLowSDK) {
        try {
            mFilePathCallback = filePathCallback;
            mFilePathCallbackLowSDK = filePathCallbackLowSDK;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            activity.startActivityForResult(Intent.createChooser(i, "choose files"), 1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The host activity must forward its own result here, or the page's file input never gets an
     * answer.
     */
    public void onActivityResult(Activity target, int requestCode, int resultCode, Intent data) {
        LogDebug.d(TAG, "onActivityResult->requestCode=" + requestCode + ",resultCode=" + resultCode, target);
        // 1000 为选择图片的请求码
        if (requestCode == 1000) {
            try {
                // From API 21 the platform's parseResult reads the result intent, and it gives
                // null when the result is not OK. Below API 21 the single picked Uri is read
                // straight from the intent.
                if (Build.VERSION.SDK_INT >= 21) {
                    if (mFilePathCallback != null) {
                        Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
                        mFilePathCallback.onReceiveValue(results);
                    }
                } else {
                    if (mFilePathCallback != null) {
                        Uri result = data.getData();
                        Uri[] results = {result};
                        mFilePathCallback.onReceiveValue(results);
                    } else if (mFilePathCallbackLowSDK != null) {
                        Uri result = data.getData();
                        mFilePathCallbackLowSDK.onReceiveValue(result);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Subclass hook: return true to take over navigation so the WebView does not load the URL. The
     * default lets every URL that is not tel: load normally.
     */
    protected boolean interceptUrl(WebView view, String url) {
        return false;
    }

    private class BaseWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // hideLoading pairs with showLoading in onPageStarted, and onPageFinish lets the view
            // react once the indicator is gone.
            mView.hideLoading();
            mView.onPageFinish(view);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mView.showLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Older callback: the message packs the failing URL, the error code and the
            // description, and it goes out with the same level and category as the other
            // load-error reports.
            super.onReceivedError(view, errorCode, description, failingUrl);
            AnalyticsHelper.exceptionEvent(view.getContext(), new Exception(
                    "网页加载异常[" + failingUrl + "]:" + errorCode + "#" + description),
                    1,
                    "网页加载");
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            String errorMsg = "网页加载异常";
            // The getters below need API 21, hence the runtime check. The message gains a line
            // with the request path and a line with the status and reason; for example, a 404 on
            // /a/b ends in the lines /a/b and 404#Not Found.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (request != null) {
                    Uri uri = request.getUrl();
                    if (uri != null) {
                        errorMsg +=  "\n" + uri.getPath();
                    }
                }
                if (errorResponse != null) {
                    errorMsg += "\n" + errorResponse.getStatusCode() + "#" + errorResponse.getReasonPhrase();
                }
            }
            AnalyticsHelper.exceptionEvent(view.getContext(), new Exception(errorMsg),
                    1,
                    "网页加载");
        }

        // 证书错误时由用户选择继续或取消
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The user decides: the positive button lets the load go on through handler.proceed,
            // and the negative one calls handler.cancel. The message depends on the primary error
            // type, with a generic text for any other type. Exceptions while building or showing
            // the dialog are ignored, so the report below is still sent.
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("SSL Certificate Error");
                String message;
                switch (error.getPrimaryError()) {
                    case SslError.SSL_UNTRUSTED:
                        message = "The certificate authority is not trusted. Do you want to continue anyway?";
                        break;
                    case SslError.SSL_EXPIRED:
                        message = "The certificate has expired. Do you want to continue anyway?";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        message = "The certificate Hostname mismatch. Do you want to continue anyway?";
                        break;
                    case SslError.SSL_NOTYETVALID:
                        message = "The certificate is not yet valid. Do you want to continue anyway?";
                        break;
                    default:
                        message = "SSL Certificate error. Do you want to continue anyway?";
                        break;
                }
                builder.setMessage(message);
                builder.setPositiveButton(view.getContext().getString(Res.string.nd_alert_default_confirm_tip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                builder.setNegativeButton(view.getContext().getString(Res.string.nd_alert_default_cancel_tip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            } catch (Exception ex) {
            }

            // The report is sent once the dialog is up, whatever the user picks later.
            AnalyticsHelper.exceptionEvent(view.getContext(), new Exception(
                    "网页加载异常:" + (error != null ? error.toString() : "")),
                    1,
                    "网页加载");
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: links open the dialer with the number filled in, for example tel:123 starts
            // ACTION_DIAL for 123. The WebView never loads them, even when no activity context is
            // available.
            if (!TextUtils.isEmpty(url) && url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse(url));
                Context context = mView.getActivityContext();
                if (context != null) {
                    context.startActivity(intent);
                }
                return true;
            }
            // Only URLs that are not tel: reach the subclass hook.
            if (interceptUrl(view, url)) return true;
            return super.shouldOverrideUrlLoading(view, url);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            String errorMsg = "网页加载异常";
            // The path needs API 21 and the code and description need API 23, so on API 21 and 22
            // the message holds only the path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (request != null) {
                    Uri uri = request.getUrl();
                    if (uri != null) {
                        errorMsg +=  "\n" + uri.getPath();
                    }
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (error != null) {
                    errorMsg += "\n" + error.getErrorCode() + "#" + error.getDescription();
                }
            }
            AnalyticsHelper.exceptionEvent(view.getContext(), new Exception(errorMsg),
                    1,
                    "网页加载");
        }
    }

    private class BaseWebChromeClient extends WebChromeClient {
        /**
         * Progress updates are ignored; the loading state comes only from the page client's start
         * and finish callbacks.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public void onCloseWindow(WebView window) {
            // A page calling window.close() ends the hosting view.
            mView.finish();
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The type checks below only log which kind of activity hosts the dialog.
            Activity activityContext = mView.getActivityContext();
                if (activityContext instanceof AppCompatActivity) {
                    LogDebug.d(TAG, "context is AppCompatActivity;" + activityContext.toString(), activityContext);
                } else if (activityContext instanceof Activity) {
                    LogDebug.d(TAG, "context is Activity;" + activityContext.toString(), activityContext);
                }

            // The dialog cannot be cancelled, so OK is its way to answer result. Returning true
            // tells the WebView the alert is handled here.
            new android.app.AlertDialog.Builder(activityContext)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // OK maps to confirm and the neutral Cancel button maps to cancel. Back and outside
            // touches are disabled, so the page resumes only through one of these buttons.
            new android.app.AlertDialog.Builder(mView.getActivityContext())
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
                    .setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    })
                    .setCancelable(false)
                    .show()
                    .setCanceledOnTouchOutside(false);
            return true;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Every file input goes to the image picker, whatever fileChooserParams asks for.
            // Returning true tells the WebView the callback will be answered later.
            LogDebug.d(TAG, "onShowFileChooser", mView.getActivityContext());
            selectPicture(mView.getActivityContext(), filePathCallback, null);
            return true;
        }
    }
}
