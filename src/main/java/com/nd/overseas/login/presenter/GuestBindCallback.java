/*
 * Handles the server's reply to a third-party bind request, reading the view, login info, binder
 * and result listener from the ThirdBindListener that created it. On success it shows a toast,
 * clears the stored UUID and hands over to the binder's user-info refresh, which later reports to
 * the result listener. On failure it hides the loading indicator and shows an error toast, and the
 * result listener is not called. Both paths log an analytics event carrying the platform name in
 * lower case.
 */
package com.nd.overseas.login.presenter;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.util.UuidStorage;
import com.nd.overseas.widget.NdToast;

import org.json.JSONObject;

class GuestBindCallback extends NdCallbackListener<Void> {
    final ThirdBindListener bindListener;

    GuestBindCallback(ThirdBindListener bindListener) {
        this.bindListener = bindListener;
    }

    @Override
    public void callback(int errorCode, Void aVoid) {
        if (errorCode == 0) {
            NdToast.showToast(bindListener.view.getActivityContext(), Res.string.nd_success_bind_third_platform);
            UuidStorage.clearUuid(bindListener.view.getActivityContext());

            bindListener.binder.refreshUserInfo(bindListener.view, bindListener.info, bindListener.callback);

            JSONObject jsonObject = new JSONObject();
            try {
                // A failure while building the JSON is only printed, and the event is still sent
                // with whatever was put before it.
                jsonObject.put("source", bindListener.info.getPlatform().getName().toLowerCase());
            } catch (Exception e) {
                e.printStackTrace();
            }
            AnalyticsHelper.customEvent(bindListener.view.getActivityContext(), "ndsdk_guest_bind_success", "游客绑定成功",
                    jsonObject.toString(), "游客登录");
        } else {
            bindListener.view.hideLoading();
            NdToast.httpToast(bindListener.view.getActivityContext(), this, Res.string.nd_error_bind_third_platform);

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("source", bindListener.info.getPlatform().getName().toLowerCase());
                jsonObject.put("errorCode", errorCode);
                // The error message comes from this callback's getResult(), the same callback
                // object handed to httpToast above.
                jsonObject.put("errorMsg", getResult());
            } catch (Exception e) {
                e.printStackTrace();
            }
            AnalyticsHelper.customEvent(bindListener.view.getActivityContext(), "ndsdk_guest_bind_fail", "游客绑定失败",
                    jsonObject.toString(), "游客登录");
        }
    }
}
