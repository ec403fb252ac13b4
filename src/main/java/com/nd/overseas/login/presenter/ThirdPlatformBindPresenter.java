/*
 * Lists the third-party platforms the current user has not bound yet, and binds one of them. The
 * list comes from the cached user info, or from a bind-status query first when that cache is
 * missing or empty; the resulting platformList is what later clicks index into. A click authorizes
 * with the platform through the inherited authorizeThirdParty, trades the result for a bind web
 * token, and opens a web dialog where binding completes. The dialog's outcome reaches the listener
 * as JSON bind info on success, or as the result text otherwise. Analytics events mark each step.
 */
package com.nd.overseas.login.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.api.Requests;
import com.nd.overseas.api.model.AccountResult;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.mvp.view.ThirdPlatformWebTokenDialog;
import com.nd.overseas.mvp.view.contract.ThirdLoginListView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.third.login.entity.LoginInfo;
import com.nd.overseas.third.manager.ThirdFacade;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.widget.NdToast;
import com.nd.overseas.request.util.NdErrorCode;

import java.util.List;

public class ThirdPlatformBindPresenter extends ThirdPartyBinder implements BindContract.AccountView {
    private ThirdLoginListView view;
    /**
     * initThirdPlatform sets this list and thirdFormClick reads it by position, so it must be
     * loaded first.
     */
    private List<LoginInfo> platformList;
    private NdCallbackListener<String> listener;

    public ThirdPlatformBindPresenter(ThirdLoginListView view, NdCallbackListener<String> listener) {
        this.view = view;
        this.listener = listener;
    }

    // 加载未绑定的三方平台列表，本地没有时先查询绑定状态
    @Override
    public void initThirdPlatform() {
        // Both the cached path and the queried path use this. With no user info, platformList
        // keeps its current value, null on first use, and that value goes to the view.
        final Runnable loadList = new Runnable() {
            @Override
            public void run() {
                if (SdkCore.getInstance().getUserInfo() != null) {
                    platformList = SdkUtil.toPlatformList(ThirdFacade.getLoginInfos(), SdkCore.getInstance().getUserInfo().getUnBinPlatformList());
                }
                view.showThirdLoginList(platformList);
            }
        };

        // A query is made when there is no user info or when the cached unbound list is null or
        // empty.
        if (SdkCore.getInstance().getUserInfo() == null
                || SdkCore.getInstance().getUserInfo().getUnBinPlatformList() == null
                || SdkCore.getInstance().getUserInfo().getUnBinPlatformList().isEmpty()) {
            view.showLoading();
            // With no user info, the query is sent with an empty user name.
            String userName = "";
            if (SdkCore.getInstance().getUserInfo() != null) {
                userName = SdkCore.getInstance().getUserInfo().getUserName();
            }
            Requests.queryBindStatus(view.getActivityContext(), new NdCallbackListener<Void>() {
                @Override
                public void callback(int code, Void result) {
                    view.hideLoading();
                    if (code == 0) {
                        loadList.run();
                    } else {
                        // 清除缓存数据
                        if (SdkCore.getInstance().getUserInfo() != null) {
                            SdkCore.getInstance().getUserInfo().cleanHasBindPlatform();
                            SdkCore.getInstance().getUserInfo().cleanUnBindPlatform();
                        }
                        // The toast appears only when the failure carries a message.
                        if (!TextUtils.isEmpty(getResult())) {
                            NdToast.showToast(view.getActivityContext(), getResult());
                        }
                    }
                }
            }, userName);
        } else {
            loadList.run();
        }
    }

    // 三方平台授权后获取绑定令牌
    @Override
    public void thirdFormClick(final String url, final String gameParam, int position, final String extra) {
        // position indexes platformList as the view showed it; a null entry gives an empty
        // platform name in the analytics events.
        final LoginInfo info = platformList.get(position);
        final String platformName = info != null ? info.getPlatform().getName() : "";
        AnalyticsHelper.customEvent(view.getActivityContext(),
                "ndsdk_third_account_bind",
                "三方账号绑定",
                "{\"source\":\"" + platformName + "\"}",
                "三方平台关联");

        // The code delivered to onResult is used as the platform id of the bind-token request.
        authorizeThirdParty(view, true, info, new LoginResultCallback() {
            @Override
            public void onResult(int code, String token) {
                requestBindToken(url, gameParam, code, platformName, token, extra);
            }
        });
    }

    private void requestBindToken(final String url, String gameParam, final int platformId, final String platformName, String thirdToken, String extra) {
        // A non-null result counts as success whatever the code is.
        Requests.getBindWebToken(view.getActivityContext(), platformId, thirdToken, gameParam, extra, new NdCallbackListener<AccountResult>() {
            @Override
            public void callback(int code, final AccountResult result) {
                if (result != null) {
                    AnalyticsHelper.customEvent(view.getActivityContext(),
                            "ndsdk_get_bind_web_token_success",
                            "获取绑定的TOKEN成功",
                            "{\"source\":\"" + platformName + "\"}",
                            "三方平台关联");
                    // The dialog gets the URL with the result's query string added after '?',
                    // along with the bind token, the platform id and a listener for the final
                    // outcome.
                    DialogManager.showDialogWithArgs(ThirdPlatformWebTokenDialog.class,
                            view.getActivityContext(),
                            new Class[]{String.class, String.class, int.class, NdCallbackListener.class},
                            new Object[]{url + "?" + result.getQueryString(),
                                    result.getToken(),
                                    platformId,
                                    new NdCallbackListener<PlatformBindInfo>() {
                                        @Override
                                        public void callback(int code, PlatformBindInfo info) {
                                            // Success needs the bind-success code and non-null
                                            // info. The info gets the activity receipt from the
                                            // token result and is turned into JSON with Gson as
                                            // the listener's text.
                                            if (code == NdErrorCode.ND_COM_PLATFORM_THIRD_PLATFORM_BIND && info != null) {
                                                view.closeDialog();
                                                String extra = "";
                                                if (info != null) {
                                                    info.setActivityReceipt(result.getActivityReceipt());
                                                    extra = new Gson().toJson(info);
                                                }
                                                listener.callback(code, extra);
                                                AnalyticsHelper.customEvent(view.getActivityContext(),
                                                        "ndsdk_third_account_bind_success",
                                                        "三方绑定成功",
                                                        "{\"source\":\"" + platformName + "\"}",
                                                        "三方平台关联");
                                            } else {
                                                // Any other outcome passes the code and getResult()
                                                // to the listener, and records them in the failure
                                                // event.
                                                listener.callback(code, getResult());
                                                AnalyticsHelper.customEvent(view.getActivityContext(),
                                                        "ndsdk_third_account_bind_fail",
                                                        "三方绑定失败",
                                                        "{\"source\":\"" + platformName + "\",\"errorCode\":" + code + ",\"errorMsg\":\"" + getResult() + "\"}",
                                                        "三方平台关联");
                                            }
                                        }
                                    }});
                } else {
                    // No token result: a toast is shown and the failure is logged both as an event
                    // and as an exception, with the level taken from the code.
                    NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_common);
                    AnalyticsHelper.customEvent(view.getActivityContext(),
                            "ndsdk_get_bind_web_token_fail",
                            "获取绑定的TOKEN失败",
                            "{\"source\":\"" + platformName + "\",\"errorCode\":" + code + ",\"errorMsg\":\"" + getResult() + "\"}",
                            "三方平台关联");
                    AnalyticsHelper.exceptionEvent(view.getActivityContext(), new Exception(
                                    "获取绑定的TOKEN失败#" + platformName + "#" + code + "#" + getResult()),
                            AnalyticsHelper.getExceptionLogLevel(code),
                            "三方平台关联");
                }
                // The loading indicator is hidden after either branch.
                view.hideLoading();
            }
        });
    }
}
