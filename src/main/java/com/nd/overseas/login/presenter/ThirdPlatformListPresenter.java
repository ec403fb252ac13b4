/*
 * Presents the list of third-party platforms the user can bind and reports bind results to the
 * caller. The list is built from the login facade and the platform config, fetched first when the
 * config is missing, and a successful bind closes the dialog. onDestroy reports the final state
 * unless the user is held on a forced VTC binding.
 */
package com.nd.overseas.login.presenter;

import android.text.TextUtils;

import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.api.Requests;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.ui.view.ThirdLoginView;
import com.nd.overseas.mvp.view.contract.ThirdPlatformView;
import com.nd.overseas.sdk.BindPolicy;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.LoginInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.manager.ThirdFacade;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.widget.NdToast;
import com.nd.overseas.request.util.NdErrorCode;

import java.util.List;

/**
 * 第三方登录平台绑定 列表
 */

public class ThirdPlatformListPresenter extends ThirdPartyBinder implements ThirdLoginView {

    private ThirdPlatformView view;
    private NdUserInfo currentUser;
    /**
     * Built by initThirdPlatform's task and passed to the view; null before that.
     */
    private List<LoginInfo> platformList;
    private NdCallbackListener<NdUserInfo> callback;
    private boolean loggingOut = false;
    /**
     * Set after a successful bind so onDestroy reports ND_COM_PLATFORM_INFO_CHANGED instead of 0.
     */
    private boolean bindChanged = false;

    public ThirdPlatformListPresenter(ThirdPlatformView view, NdCallbackListener<NdUserInfo> callback) {
        this.view = view;
        this.currentUser = SdkCore.getInstance().getUserInfo();
        this.callback = callback;
    }

    @Override
    public void initThirdPlatform() {
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                platformList = SdkUtil.parsePlatformList(
                        ThirdFacade.getLoginInfos(), SdkCore.getInstance().getSdkState().platformConfig, true);
                view.showThirdPlatformInfo(platformList);
            }
        };
        if (SdkCore.getInstance().getSdkState().platformConfig != null) {
            task.run();
        } else {
            view.showLoading();
            Requests.fetchConfig(view.getActivityContext(), new NdCallbackListener<Void>() {
                @Override
                public void callback(int statusCode, Void aVoid) {
                    view.hideLoading();
                    // The list is built even after a failed fetch; the toast appears only when the
                    // app has no default third logins, the fetch failed, and the listener's
                    // message is non-empty.
                    task.run();
                    if(SdkCore.getInstance().getAppInfo().isDefaultThirdLoginEmpty()
                            && statusCode != 0
                            && !TextUtils.isEmpty(getResult())) {
                        NdToast.showToast(view.getActivityContext(), getResult());
                    }
                }
            });
        }
    }

    @Override
    public void bindThirdAccount(LoginInfo platformToBind) {
        // Unlike the user-center presenter, this does not check whether the platform is already
        // bound.
        bindPlatform(view, platformToBind, true, new BindResultListener() {
            @Override
            public void onBindResult(LoginInfo platformInfo) {
                // Reloads the user so the new binding is included, records the bound platform's
                // code, closes the list, and reports success at once.
                currentUser = SdkCore.getInstance().getUserInfo();
                if(currentUser != null) {
                    currentUser.setBindThirdPlatformType(platformInfo.getPlatform().getCode());
                }
                view.closeDialog();
                bindChanged = true;
                if(callback != null) {
                    callback.callback(NdErrorCode.ND_COM_BIND_PLATFORM_SUCCESS, currentUser);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (loggingOut) {
            return;
        }

        // With only VTC bound under a FORCE policy and nothing bound here, this returns without
        // clearing dialogs or calling back.
        if (SdkCore.getInstance().isOnlyVtcBound()
                && SdkCore.getInstance().getAppInfo().getPlatformBindPolicy(Platform.VTC) == BindPolicy.FORCE
                && !bindChanged) {
            return;
        }

        DialogManager.clearDialogs();

        if(callback != null) {
            if(bindChanged) {
                // Reports the SDK's current user, with the code chosen by bindChanged.
                callback.callback(NdErrorCode.ND_COM_PLATFORM_INFO_CHANGED, SdkCore.getInstance().getUserInfo());
            } else {
                callback.callback(0, SdkCore.getInstance().getUserInfo());
            }
        }
    }
}
