/*
 * Watches a third-party bind/unbind web page for result URLs it loads and turns them into
 * callbacks. interceptUrl picks out URLs containing "about:blank?Do=bind" or
 * "about:blank?Do=unBind", and handleBindResult reads the JSON in their result parameter. When the
 * page reports success, the server's bind status is queried and the refreshed user lists are
 * checked for platformId before success is reported. Any other outcome logs an analytics
 * exception, shows a toast, sets the message on bindCallback, calls it with a failure code, and
 * closes the dialog.
 */
package com.nd.overseas.login.presenter;

import android.text.TextUtils;
import android.webkit.WebView;

import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.api.Requests;
import com.nd.overseas.mvp.view.contract.WebPageView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.widget.NdToast;
import com.nd.overseas.request.util.NdErrorCode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 第三方平台绑定，解绑网页拦截presenter
 */

public class ThirdPlatformBindWebPresenter extends BaseWebPresenter {

    private int platformId; //平台ID
    /**
     * Stays null when platformId matches no Platform; the analytics messages then contain "null".
     */
    private String platformName;
    /**
     * Called once per handled result, with the bind info on success or null otherwise.
     */
    private NdCallbackListener<PlatformBindInfo> bindCallback;  //操作回调


    public ThirdPlatformBindWebPresenter(WebPageView view, int platformId,
                                         NdCallbackListener<PlatformBindInfo> bindPlatformInfoListNdCallbackListener) {
        super(view);
        this.platformId = platformId;
        Platform platform = Platform.getPlatform(platformId);
        if(platform != null) {
            this.platformName = platform.getName();
        }
        this.bindCallback = bindPlatformInfoListNdCallbackListener;
    }

    @Override
    protected boolean interceptUrl(WebView view, String url) {

        // Bind is checked before unbind, and any other URL returns false untouched.
        if(url.indexOf("about:blank?Do=bind") != -1) {    //绑定接口
            return handleBindResult(url, true);
        }

        if(url.indexOf("about:blank?Do=unBind") != -1) {    //解绑接口
            return handleBindResult(url, false);
        }

        return false;
    }

    /**
     * bSubmitServer is true for a bind result and false for an unbind result. Returns true once a
     * result has been acted on, and false when the URL has no query or the result JSON cannot be
     * parsed.
     */
    private boolean handleBindResult(String url, boolean bSubmitServer) {
        Map<String, String> params = parseUrlParams(url);
        if(params != null) {
            String jsonResult = params.get("result");
            try {
                JSONObject jsonObject = new JSONObject(jsonResult);
                String code = jsonObject.optString("Code", "");
                String message = jsonObject.optString("Message");

                // Only the Code value "20602" counts as the page's success; every other code,
                // including the empty default, goes to the failure handlers.
                if("20602".equals(code)) {  //提交成功
                    if(bSubmitServer) {
                        bindPlatform();
                    } else {
                        unbindPlatform();
                    }
                } else {            //提交失败
                    if(bSubmitServer) {
                        onBindFailed(code, message);
                    } else {
                        onUnbindFailed(code, message);
                    }
                }
            } catch (Exception e) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Refreshes user info in the background. The listener passes itself to each retry, so
     * retryCount persists: three failures in a row give counts 1, 2 and 3, so at most three
     * requests are made.
     */
    private void refreshUserInfo() {
        Requests.refreshUserInfo(mView.getActivityContext(), new NdCallbackListener<Void>() {

            private int retryCount = 0;

            @Override
            public void callback(int resultCode, Void data) {
                if(resultCode != 0) {   //失败
                    retryCount += 1;
                    if(retryCount < 3) {
                        Requests.refreshUserInfo(mView.getActivityContext(), this);
                    }
                }
            }
        });
    }

    private void unbindPlatform() {
        //更新一下数据
        mView.showLoading();

        // The bind-status query is keyed by user name, with an empty name when no user is logged
        // in.
        String userName = SdkCore.getInstance().getUserInfo() != null ? SdkCore.getInstance().getUserInfo().getUserName() : "";
        Requests.queryBindStatus(mView.getActivityContext(), new NdCallbackListener<Void>() {
            @Override
            public void callback(int i, Void aVoid) {
                mView.hideLoading();
                if(i == 0) {    //成功
                    NdUserInfo ndUserInfo = SdkCore.getInstance().getUserInfo();
                    if(ndUserInfo != null) {
                        // For an unbind, success means platformId now appears in the user's
                        // unbound list.
                        List<PlatformBindInfo> unbindPlatformList = ndUserInfo.getUnBinPlatformList();
                        if(unbindPlatformList != null && !unbindPlatformList.isEmpty()) {
                            for(PlatformBindInfo bindPlatform : unbindPlatformList) {
                                if(bindPlatform != null && bindPlatform.getThirdType() == platformId) {
                                    // The success path calls the callback without setResult,
                                    // refreshes user info, and closes the dialog, then returns
                                    // before the failure reporting below.
                                    bindCallback.callback(NdErrorCode.ND_COM_PLATFORM_THIRD_PLATFORM_UN_BIND, null);
                                    refreshUserInfo();
                                    mView.closeDialog();
                                    return;
                                }
                            }
                        }
                    }
                    // A query that succeeds but shows no unbound entry for platformId is reported
                    // as failure code -1.
                    i = -1; //未找到对应平台
                } else { //失败
                    if (SdkCore.getInstance().getUserInfo() != null) {
                        // When the query fails, both cached platform lists are cleared so stale
                        // binding data is not kept.
                        SdkCore.getInstance().getUserInfo().cleanHasBindPlatform();
                        SdkCore.getInstance().getUserInfo().cleanUnBindPlatform();
                    }
                }

                AnalyticsHelper.exceptionEvent(mView.getActivityContext(),
                        new Exception("安全中心解绑失败#"+ platformName+ "#"+ i + "#"
                                + getResult()),
                        1,
                        "三方平台关联");

                // Uses the query listener's message, or the generic bind-failed string when it is
                // empty.
                String errorMessage = getResult();
                if(TextUtils.isEmpty(errorMessage)) {
                    errorMessage = mView.getActivityContext().getString(Res.string.nd_bind_faild);
                }
                NdToast.showToast(mView.getActivityContext(), errorMessage);
                // setResult comes before callback so the listener can read the message inside its
                // callback.
                bindCallback.setResult(errorMessage);
                bindCallback.callback(i, null);
                mView.closeDialog();
            }
        }, userName);
    }

    /**
     * Handles a non-success code from the page itself, so no server query is made; the code and
     * message go to analytics and the callback always gets -1.
     */
    private void onUnbindFailed(String code, String message) {

        AnalyticsHelper.exceptionEvent(mView.getActivityContext(),
                new Exception("安全中心解绑失败#" + platformName + "#" + code + "#" + message),
                1,
                "三方平台关联");


        if(TextUtils.isEmpty(message)) {
            message = mView.getActivityContext().getString(Res.string.nd_bind_faild);
        }
        NdToast.showToast(mView.getActivityContext(), message);
        bindCallback.setResult(message);
        bindCallback.callback(-1, null);
        mView.closeDialog();
    }

    /**
     * Mirrors unbindPlatform, but success means platformId appears in the user's bound list, and
     * that PlatformBindInfo is passed to the callback.
     */
    private void bindPlatform() {
        //更新一下数据
        mView.showLoading();

        String userName = SdkCore.getInstance().getUserInfo() != null ? SdkCore.getInstance().getUserInfo().getUserName() : "";
        Requests.queryBindStatus(mView.getActivityContext(), new NdCallbackListener<Void>() {
            @Override
            public void callback(int i, Void aVoid) {
                mView.hideLoading();
                if(i == 0) {    //成功
                    NdUserInfo ndUserInfo = SdkCore.getInstance().getUserInfo();
                    if(ndUserInfo != null) {
                        List<PlatformBindInfo> bindPlatformList = ndUserInfo.getHasBindPlatformList();
                        if(bindPlatformList != null && !bindPlatformList.isEmpty()) {
                            for(PlatformBindInfo bindPlatform : bindPlatformList) {
                                if(bindPlatform != null && bindPlatform.getThirdType() == platformId) {
                                    bindCallback.callback(NdErrorCode.ND_COM_PLATFORM_THIRD_PLATFORM_BIND, bindPlatform);
                                    refreshUserInfo();
                                    mView.closeDialog();
                                    return;
                                }
                            }
                        }
                    }
                    // A successful query that shows no bound entry for platformId becomes failure
                    // code -1.
                    i = -1; //未找到对应平台
                } else { //失败
                    if (SdkCore.getInstance().getUserInfo() != null) {
                        // A failed status query clears both cached platform lists before the
                        // failure is reported.
                        SdkCore.getInstance().getUserInfo().cleanHasBindPlatform();
                        SdkCore.getInstance().getUserInfo().cleanUnBindPlatform();
                    }
                }

                AnalyticsHelper.exceptionEvent(mView.getActivityContext(),
                        new Exception("安全中心绑定失败#"+ platformName+ "#"+ i + "#"
                                + getResult()),
                        1,
                        "三方平台关联");

                String errorMessage = getResult();
                if(TextUtils.isEmpty(errorMessage)) {
                    errorMessage = mView.getActivityContext().getString(Res.string.nd_bind_faild);
                }
                NdToast.showToast(mView.getActivityContext(), errorMessage);
                bindCallback.setResult(errorMessage);
                bindCallback.callback(i, null);
                mView.closeDialog();
            }
        }, userName);
    }

    /**
     * Page-reported bind failure: logs the code and message, falls back to the generic text, and
     * always calls back with -1.
     */
    private void onBindFailed(String code, String message) {

        AnalyticsHelper.exceptionEvent(mView.getActivityContext(),
                new Exception("安全中心绑定失败#" + platformName + "#" + code + "#" + message),
                1,
                "三方平台关联");


        if(TextUtils.isEmpty(message)) {
            message = mView.getActivityContext().getString(Res.string.nd_bind_faild);
        }
        NdToast.showToast(mView.getActivityContext(), message);
        bindCallback.setResult(message);
        bindCallback.callback(-1, null);
        mView.closeDialog();
    }

    /**
     * Returns a map of the query parameters after the first "?", or null when there is no query.
     * For "x?Do=bind&result=abc", that gives Do→bind and result→abc. Pieces without "=" or with an
     * empty value are skipped, and only the text between the first and second "=" becomes the
     * value.
     */
    private Map<String, String> parseUrlParams(String url) {
        if(TextUtils.isEmpty(url)) {
            return null;
        }
        int questionIndex = url.indexOf("?");
        if(questionIndex == -1) {
            return null;
        }
        url = url.substring(questionIndex + 1);
        if(TextUtils.isEmpty(url)) {
            return null;
        }
        String[] urlPair = url.split("&");
        if(urlPair == null || urlPair.length == 0) {
            return null;
        }

        Map<String, String> params = new HashMap<>();
        for(String keyValue : urlPair) {
            if(TextUtils.isEmpty(keyValue)) {
                continue;
            }
            String[] pair = keyValue.split("=");
            if(pair == null || pair.length <= 1) {
                continue;
            }
            String key = pair[0];
            String value = pair[1];

            params.put(key, value);
        }
        return params;
    }

}
