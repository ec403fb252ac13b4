/*
 * Opens a token web page for binding a given third-party platform. It reuses the web dialog
 * behaviour and supplies a presenter that carries the platform type and the bind result listener.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.nd.overseas.login.presenter.ThirdPlatformBindWebPresenter;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.PlatformBindInfo;

/**
 * #### 第三方平台账号跳转使用弹框
 */
public class ThirdPlatformWebTokenDialog extends WebTokenDialog implements View.OnClickListener {

    private int platformType;

    private NdCallbackListener<PlatformBindInfo> listener;

    private ThirdPlatformBindWebPresenter presenter;

    public ThirdPlatformWebTokenDialog(Activity activityContext, String url, String jsonObject, int platformType, NdCallbackListener<PlatformBindInfo> listener) {
        super(activityContext, url, jsonObject);
        this.platformType = platformType;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected ThirdPlatformBindWebPresenter getPresenter() {
        // The presenter is created on the first request and reused after that, so it keeps the
        // platformType and listener held at that first call.
        if (presenter == null) {
            presenter = new ThirdPlatformBindWebPresenter(this, platformType, listener);
        }
        return presenter;
    }
}
