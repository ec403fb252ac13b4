/*
 * Receives the server's reply to the third-party login and finishes the flow through the handler,
 * reached via the runnable, using its view, caller listener and login info. Success shows a toast,
 * clears managed dialogs and calls the caller with code 0 and the current user. Failure hides
 * loading, shows an HTTP error toast and sends analytics and exception reports.
 */
package com.nd.overseas.login.presenter;

import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.widget.NdToast;

import org.json.JSONObject;

class ThirdLoginCallbackListener extends NdCallbackListener<Void> {

    final DelayedLoginRunnable runnable;

    ThirdLoginCallbackListener(DelayedLoginRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void callback(int ret, Void ext) {
        // The caller's listener gets this request's result before either branch runs.
        runnable.handler.listener.setResult(this.getResult());
        if (ret == 0) {
            AnalyticsHelper.customEvent(runnable.handler.view.getActivityContext(),
                    "ndsdk_thirdlogin_success", "第三方登录成功",
                    "{\"source\":\"" + runnable.handler.info.getPlatform().getName().toLowerCase() + "\"}",
                    "第三方登录");

            NdToast.showToast(runnable.handler.view.getActivityContext(), Res.string.nd_success_login);
            DialogManager.clearDialogs();
            runnable.handler.listener.callback(0, SdkCore.getInstance().getUserInfo());
        } else {
            runnable.handler.view.hideLoading();
            NdToast.httpToast(runnable.handler.view.getActivityContext(), this,
                    Res.string.nd_error_login_failed);

            JSONObject json = new JSONObject();
            try {
                // Unlike the success event, this one includes errorCode and errorMsg alongside
                // source.
                json.put("source", runnable.handler.info.getPlatform().getName().toLowerCase());
                json.put("errorCode", ret);
                json.put("errorMsg", this.getResult());
            } catch (Exception e) {
                e.printStackTrace();
            }

            AnalyticsHelper.customEvent(runnable.handler.view.getActivityContext(),
                    "ndsdk_thirdlogin_fail", "第三方登录失败",
                    json.toString(), "第三方登录");
            // The message is a header line followed by <appId>#<ret>#<result>, and the log level
            // is derived from ret by getExceptionLogLevel.
            AnalyticsHelper.exceptionEvent(runnable.handler.view.getActivityContext(),
                    new Exception("三方登录失败\n" + runnable.handler.info.getAppId() + "#" + ret + "#" + this.getResult()),
                    AnalyticsHelper.getExceptionLogLevel(ret),
                    "第三方登录");
        }
    }
}
