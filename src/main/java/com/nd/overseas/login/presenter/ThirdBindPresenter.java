/*
 * Presenter for the third-party binding screen. It finds existing bindings in the logged-in user's
 * info, maps platform codes to icons, and runs the unbind and verify flows. Both flows return
 * early without user info, authorize the platform through the inherited authorizeThirdParty, and
 * then send the authorization result to the server. Unbinding continues in a web-token dialog,
 * while verifying queries the bind info. Results reach the caller through the String listener, and
 * analytics events record each start, success and failure.
 */
package com.nd.overseas.login.presenter;

import com.google.gson.Gson;
import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.api.Requests;
import com.nd.overseas.api.model.AccountResult;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.ui.view.PlatformBindingStore;
import com.nd.overseas.mvp.view.ThirdPlatformWebTokenDialog;
import com.nd.overseas.mvp.view.contract.SimpleView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.sdk.PlatformBindInfo;
import com.nd.overseas.third.login.entity.LoginInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.manager.ThirdFacade;
import com.nd.overseas.util.LogDebug;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.widget.NdToast;
import com.nd.overseas.request.util.NdErrorCode;

import java.util.List;

public class ThirdBindPresenter extends ThirdPartyBinder implements PlatformBindingStore {

    private SimpleView view;
    /**
     * Receives a result code with a string payload: empty on unbind success, the getResult() text
     * on unbind failure, and JSON bind info on verify success.
     */
    private NdCallbackListener<String> listener;

    public ThirdBindPresenter(SimpleView view, NdCallbackListener<String> listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public PlatformBindInfo getBindInfo(int type) {
        NdUserInfo userInfo = SdkCore.getInstance().getUserInfo();
        if (null == userInfo) {
            return null;
        }
        List<PlatformBindInfo> bindPlatformInfo = userInfo.getHasBindPlatformList();
        if (bindPlatformInfo != null && !bindPlatformInfo.isEmpty()) {
            for (PlatformBindInfo item : bindPlatformInfo) {
                if (item != null && type == item.getThirdType()) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public int getPlatformIcon(int type) {
        int icon;
        // NONE and any platform not listed both fall back to the guest icon.
        switch (Platform.getPlatform(type)) {
            case NONE:
                icon = Res.drawable.nd_icon_login_guest;
                break;
            case GOOGLE:
                icon = Res.drawable.nd_icon_login_googleplay;
                break;
            case FACEBOOK:
                icon = Res.drawable.nd_icon_login_facebook;
                break;
            case LINE:
                icon = Res.drawable.nd_icon_login_line;
                break;
            case INSTAGRAM:
                icon = Res.drawable.nd_icon_login_instagram;
                break;
            case WE_CHAT:
                icon = Res.drawable.nd_icon_login_wechat;
                break;
            case VTC:
                icon = Res.drawable.nd_icon_login_vtc;
                break;
            case GOOGLE_GAME:
                icon = Res.drawable.nd_icon_login_google_game;
                break;
            case VK:
                icon = Res.drawable.nd_icon_login_vk;
                break;
            default:
                icon = Res.drawable.nd_icon_login_guest;
                break;
        }
        return icon;
    }

    @Override
    public void unbindPlatform(final String bindUrl, final String gameToken, int type) {
        if (null == SdkCore.getInstance().getUserInfo()) {
            return;
        }
        final Platform loginType = Platform.getPlatform(type);
        LoginInfo platform = SdkUtil.findPlatform(ThirdFacade.getLoginInfos(), loginType, "", false);
        authorizeThirdParty(view, true, platform, new LoginResultCallback() {
            @Override
            public void onResult(int resultCode, String url) {
                // The authorization result code is passed in the parameter named thirdType and its
                // string in openToken. The platform name goes in as thirdName and is used only for
                // logging.
                fetchUnbindWebToken(bindUrl, gameToken, resultCode, loginType.getName(), url);
            }
        });

        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_third_account_unbind",
                "三方账号解绑", "{\"source\":\"" + loginType.getName() + "\"}", "三方平台关联");
    }

    /**
     * The unbind URL is built by appending "?" and the result's query string to bindUrl. For
     * example, bindUrl "/unbind" with query "a=1" gives "/unbind?a=1".
     */
    private void fetchUnbindWebToken(final String bindUrl, final String token, final int thirdType, final String thirdName, String openToken) {
        Requests.getUnbindWebToken(view.getActivityContext(), thirdType, openToken, token, new NdCallbackListener<AccountResult>() {

            @Override
            public void callback(int code, AccountResult result) {
                if (null != result) {
                    final String newUrl = bindUrl + "?" + result.getQueryString();
                    LogDebug.d("ThirdBindInfoPresenter", "newUrl=" + newUrl, view.getActivityContext());
                    AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_get_unbind_web_token_success",
                            "获取解绑的TOKEN成功", "{\"source\":\"" + thirdName + "\"}", "三方平台关联");
                    // The dialog's constructor arguments are matched by type, so the Class array
                    // and the Object array must stay in the same order: URL, token, int code,
                    // callback.
                    DialogManager.showDialogWithArgs(ThirdPlatformWebTokenDialog.class, view.getActivityContext(),
                            new Class<?>[]{String.class, String.class, int.class, NdCallbackListener.class},
                            new Object[]{newUrl, result.getToken(), thirdType, new NdCallbackListener<PlatformBindInfo>() {
                                @Override
                                public void callback(int code, PlatformBindInfo result) {
                                    // Only the specific unbind code counts as success: the dialog
                                    // closes and the listener gets an empty string. Every other
                                    // code forwards getResult() and is logged as a custom event
                                    // and as an exception.
                                    if (code == NdErrorCode.ND_COM_PLATFORM_THIRD_PLATFORM_UN_BIND) {
                                        view.closeDialog();
                                        listener.callback(code, "");
                                        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_third_account_unbind_success",
                                                "三方解绑成功", "{\"source\":\"" + thirdName + "\"}", "三方平台关联");
                                    } else {
                                        listener.callback(code, getResult());
                                        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_third_account_unbind_fail",
                                                "三方解绑失败", "{\"source\":\"" + thirdName + "\"}", "三方平台关联");
                                        AnalyticsHelper.exceptionEvent(view.getActivityContext(),
                                                new Exception("三方平台解绑失败#" + thirdName + "#" + code + "#" + getResult()),
                                                AnalyticsHelper.getExceptionLogLevel(code),
                                                "三方平台关联");
                                    }
                                }
                            }
                            });
                } else {
                    // A null result is treated as failure whatever the code, and the code and
                    // message are recorded in analytics.
                    NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_common);
                    AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_get_unbind_web_token_fail",
                            "获取解绑的TOKEN失败", "{\"source\":\"" + thirdName + "\",\"errorCode\":" + code + ",\"errorMsg\":\"" + getResult() + "\"}", "三方平台关联");
                    AnalyticsHelper.exceptionEvent(view.getActivityContext(),
                            new Exception("获取解绑的TOKEN失败#" + thirdName + "#" + code + "#" + getResult()),
                            AnalyticsHelper.getExceptionLogLevel(code), "三方平台关联");
                }
                // Loading is hidden after either branch has finished its handling.
                view.hideLoading();
            }
        });
    }

    @Override
    public void verifyPlatform(int type, final String extra) {
        if (null == SdkCore.getInstance().getUserInfo()) {
            return;
        }
        final Platform platform = Platform.getPlatform(type);
        LoginInfo platformInfo = SdkUtil.findPlatform(ThirdFacade.getLoginInfos(), platform, "", false);
        authorizeThirdParty(view, true, platformInfo, new LoginResultCallback() {
            @Override
            public void onResult(int resultCode, final String result) {
                Requests.queryBindInfo(view.getActivityContext(), new NdCallbackListener<PlatformBindInfo>() {

                    @Override
                    public void callback(int code, PlatformBindInfo result) {
                        // On code 0 the listener receives the check code rather than 0, with the
                        // bind info as JSON or an empty string when it is null. Loading is hidden
                        // before the listener runs, and the dialog is closed after it.
                        if (code == 0) {
                            view.hideLoading();
                            Gson gson = new Gson();
                            listener.callback(NdErrorCode.ND_COM_PLATFORM_THIRD_PLATFORM_CHECK, null != result ? gson.toJson(result) : "");
                            view.closeDialog();
                            AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_third_account_verify_success",
                                    "三方验证成功", "{\"source\":\"" + platform.getName() + "\"}", "三方平台关联");
                        } else {
                            view.hideLoading();
                            NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_verify_faild);
                            AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_third_account_verify_fail",
                                    "三方验证失败", "{\"source\":\"" + platform.getName() + "\", \"errorCode\":" + code + ",\"errorMsg\":\"" + getResult() + "\"}", "三方平台关联");
                            AnalyticsHelper.exceptionEvent(view.getActivityContext(), new Exception("三方验证失败#" + platform.getName() + "#" + code + "#" + getResult()),
                                    AnalyticsHelper.getExceptionLogLevel(code), "三方平台关联");
                        }
                    }

                }, resultCode, result, extra);
            }
        });

        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_third_account_verify",
                "三方账号验证", "{\"source\":\"" + platform.getName() + "\"}", "三方平台关联");
    }

    @Override
    public boolean isActivityRunning(int from, int isActive, long nowTime, long beginTime, long endTime) {
        if (from == 1) {
            // A zero time falls back to the device clock
            if (nowTime == 0) {
                // Only the local copy changes, so the caller's value is not affected.
                nowTime = System.currentTimeMillis();
            }
            if (nowTime > beginTime && nowTime < endTime && isActive == 1) {
                return true;
            }
        }
        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_third_account_bind_disable",
                "三方绑定活动不可用", "{\"source\" : \"platform_verify\"}", "三方平台关联");
        return false;
    }
}
