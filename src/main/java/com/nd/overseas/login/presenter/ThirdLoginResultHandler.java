/*
 * Bridges a successful authorization to the server login: it keeps the view, caller listener and
 * login info, and schedules a DelayedLoginRunnable.
 */
package com.nd.overseas.login.presenter;

import android.os.Handler;

import com.nd.overseas.mvp.view.contract.BaseView;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.third.login.entity.LoginInfo;

class ThirdLoginResultHandler implements BaseLoginFlow.LoginResultCallback {

    final BaseView view;
    final NdCallbackListener listener;
    final LoginInfo info;

    ThirdLoginResultHandler(LoginFlow flow, BaseView view,
                            NdCallbackListener holder, LoginInfo loginInfo) {
        this.view = view;
        this.listener = holder;
        this.info = loginInfo;
    }

    /**
     * The no-argument Handler posts to the current thread's Looper, so the login runs 500 ms
     * later.
     */
    @Override
    public void onResult(int result, String extraMsg) {
        (new Handler()).postDelayed(new DelayedLoginRunnable(this, result, extraMsg), 500L);
    }
}
