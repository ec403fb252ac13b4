/*
 * Bridges a third-party authorization result to the bind request: onResult forwards the error code
 * and result string to Requests.bindThirdPlatform with a GuestBindCallback attached. The
 * package-private fields carry the binder, view, login info and result listener to that callback.
 */
package com.nd.overseas.login.presenter;

import com.nd.overseas.api.Requests;
import com.nd.overseas.mvp.view.contract.BaseView;
import com.nd.overseas.third.login.entity.LoginInfo;

class ThirdBindListener implements BaseLoginFlow.LoginResultCallback {
    final ThirdPartyBinder binder;
    final BaseView view;
    final LoginInfo info;
    final ThirdPartyBinder.BindResultListener callback;

    ThirdBindListener(ThirdPartyBinder binder,
                      BaseView view,
                      LoginInfo info,
                      ThirdPartyBinder.BindResultListener callback) {
        this.binder = binder;
        this.view = view;
        this.info = info;
        this.callback = callback;
    }

    @Override
    public void onResult(int errorCode, String result) {
        // The authorization error code is passed on as it is; nothing here checks it.
        Requests.bindThirdPlatform(view.getActivityContext(),
                new GuestBindCallback(this),
                errorCode, result);


    }
}
