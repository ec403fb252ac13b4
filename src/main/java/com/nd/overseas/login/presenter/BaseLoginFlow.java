/*
 * Runs a third-party platform authorization through ThirdFacade.login and turns its four outcomes
 * into loading-indicator changes, toasts and analytics events. Only success is passed on, through
 * LoginResultCallback with the platform's code and the platform's extra message. Cancel, error and
 * terminate end the flow here. The isGuestBind flag only changes which analytics event names and
 * category are logged, so the same method serves guest binding and plain third-party login.
 */
package com.nd.overseas.login.presenter;

import android.text.TextUtils;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.exception.ThirdPlatformAuthorizeException;
import com.nd.overseas.mvp.view.contract.BaseView;
import com.nd.overseas.r.Res;
import com.nd.overseas.third.login.LoginError;
import com.nd.overseas.third.login.ThirdLoginCallback;
import com.nd.overseas.third.login.entity.LoginInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.manager.ThirdFacade;
import com.nd.overseas.widget.NdToast;

import org.json.JSONObject;

public class BaseLoginFlow {

    /**
     * view supplies the Activity context for every call, and info decides the platform and the
     * appId used in error reports.
     */
    protected void authorizeThirdParty(final BaseView view, final boolean isGuestBind,
                                       final LoginInfo info, final LoginResultCallback callback) {
        // Facebook, LINE and VK skip the loading indicator during authorization, while every
        // platform gets it once authorization succeeds.
        if (info.getPlatform() != Platform.FACEBOOK
                && info.getPlatform() != Platform.LINE
                && info.getPlatform() != Platform.VK) {
            view.showLoading();
        }

        ThirdFacade.login(view.getActivityContext(), info, new ThirdLoginCallback() {
            @Override
            public void onSuccess(String extraMsg) {
                // Shown again here so the indicator covers the follow-up server login, including
                // for the three platforms that skipped it above.
                view.showLoading();
                if (callback != null) {
                    callback.onResult(info.getPlatform().getCode(), extraMsg);
                }
            }

            @Override
            public void onCancel() {
                view.hideLoading();
                NdToast.showToast(view.getActivityContext(), Res.string.nd_error_cancel);

                JSONObject json = new JSONObject();
                try {
                    json.put("source", info.getPlatform().getName().toLowerCase());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (isGuestBind) {
                    AnalyticsHelper.customEvent(view.getActivityContext(),
                            "ndsdk_guest_bind_cancel", "第三方登录取消", "{}", "游客登录");
                } else {
                    AnalyticsHelper.customEvent(view.getActivityContext(),
                            "ndsdk_thirdlogin_cancel", "第三方登录取消", "{}", "第三方登录");
                }
            }

            @Override
            public void onError(int errorCode, String errorType, String error) {
                view.hideLoading();

                String errorMsg;
                // For this one code the platform's own message is shown as it is; any other code
                // is mapped to a localized description by LoginError.
                if (errorCode == -10012) {
                    errorMsg = error;
                } else {
                    errorMsg = LoginError.getErrorDesc(view.getActivityContext(), errorCode);
                }

                NdToast.showToast(view.getActivityContext(), errorMsg, 1);

                // An empty platform message is replaced by the text just shown, so the logged
                // record carries a message.
                if (TextUtils.isEmpty(error)) {
                    error = errorMsg;
                }

                // Builds appId#code[#type]#message after a header line; for example, code 5 with
                // no type and an empty error gives "<appId>#5#<description>".
                StringBuilder content = (new StringBuilder()).append("三方绑定授权失败\n")
                        .append(info.getAppId()).append("#").append(errorCode);
                if (!TextUtils.isEmpty(errorType)) {
                    content.append("#").append(errorType);
                }
                content.append("#").append(error);

                JSONObject json = new JSONObject();
                try {
                    json.put("source", info.getPlatform().getName().toLowerCase());
                    json.put("errorCode", errorCode);
                    json.put("errorMsg", error);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Both the analytics event and the exception report are sent on every error, with
                // the event name picked by isGuestBind.
                if (isGuestBind) {
                    AnalyticsHelper.customEvent(view.getActivityContext(),
                            "ndsdk_guest_bind_fail", "游客绑定失败",
                            json.toString(), "游客登录");
                } else {
                    AnalyticsHelper.customEvent(view.getActivityContext(),
                            "ndsdk_thirdlogin_fail", "第三方登录失败",
                            json.toString(), "第三方登录");
                }
                AnalyticsHelper.exceptionEvent(view.getActivityContext(),
                        new ThirdPlatformAuthorizeException(content.toString()),
                        1, "绑定第三方帐户");
            }

            // Terminate ends like cancel, hiding loading and logging the same cancel event, but it
            // shows no toast.
            @Override
            public void onTerminate() {
                view.hideLoading();

                JSONObject json = new JSONObject();
                try {
                    json.put("source", info.getPlatform().getName().toLowerCase());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (isGuestBind) {
                    AnalyticsHelper.customEvent(view.getActivityContext(),
                            "ndsdk_guest_bind_cancel", "第三方登录取消", "{}", "游客登录");
                } else {
                    AnalyticsHelper.customEvent(view.getActivityContext(),
                            "ndsdk_thirdlogin_cancel", "第三方登录取消", "{}", "第三方登录");
                }
            }
        });
    }

    /**
     * Implemented by ThirdLoginResultHandler; authorizeThirdParty invokes it only from onSuccess,
     * so it never sees cancel, error or terminate.
     */
    interface LoginResultCallback {

        /**
         * Called after the third-party authorization succeeded.
         * @param result code of the authorizing platform
         * @param extraMsg string returned by the platform's authorization
         */
        void onResult(int result, String extraMsg);

    }
}
