/*
 * Runs the user-center screen: it loads the third-party login platform list, picks which bound
 * account to show, switches accounts, binds an email or a platform, and reports the outcome to the
 * caller's callback. The list is built from the login facade and the platform config; when the
 * config is missing it is fetched first. currentUser starts as the SDK's user at construction and
 * is replaced after each successful bind. loggingOut and bindChanged decide what onDestroy
 * reports: nothing, code 0, or ND_COM_PLATFORM_INFO_CHANGED.
 */
package com.nd.overseas.login.presenter;

import android.text.TextUtils;

import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.api.Requests;
import com.nd.overseas.dialog.DialogLauncher;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.ui.view.PlatformController;
import com.nd.overseas.ui.view.SimpleViewListener;
import com.nd.overseas.mvp.view.BindEmailDialog;
import com.nd.overseas.mvp.view.contract.UserCenterView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.BindPolicy;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.LoginInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.manager.ThirdFacade;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.widget.NdToast;
import com.nd.overseas.request.util.NdErrorCode;

import java.util.HashMap;
import java.util.List;

/**
 * 游客账号，绑定信箱，切换账号主界面处理
 */

public class AccountBindPresenter extends ThirdPartyBinder implements PlatformController {

    private UserCenterView view;
    /**
     * Snapshot of the SDK user, replaced by bindEmail and thirdFormClick after a successful bind.
     */
    private NdUserInfo currentUser;
    /**
     * Null until initThirdPlatform's task runs; thirdFormClick indexes into it by row.
     */
    private List<LoginInfo> platformList;
    private NdCallbackListener<NdUserInfo> callback;
    /**
     * Set only by switchAccount's task so that onDestroy skips its result report.
     */
    private boolean loggingOut = false;
    /**
     * Set after any successful email or platform bind; onDestroy then reports
     * ND_COM_PLATFORM_INFO_CHANGED instead of 0.
     */
    private boolean bindChanged = false;

    public AccountBindPresenter(UserCenterView view, NdCallbackListener<NdUserInfo> callback) {
        this.view = view;
        this.currentUser = SdkCore.getInstance().getUserInfo();
        this.callback = callback;
    }

    @Override
    public void initThirdPlatform() {
        // Builds the list and hands it to the view; shared by the immediate path and the fetch
        // path.
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                platformList = SdkUtil.parsePlatformList(
                        ThirdFacade.getLoginInfos(), SdkCore.getInstance().getSdkState().platformConfig, true);
                view.showThirdPlatformInfo(platformList);
            }
        };
        // With a config already loaded the list is built right away; otherwise a loading indicator
        // covers the fetch.
        if (SdkCore.getInstance().getSdkState().platformConfig != null) {
            task.run();
        } else {
            view.showLoading();
            Requests.fetchConfig(view.getActivityContext(), new NdCallbackListener<Void>() {
                @Override
                public void callback(int statusCode, Void aVoid) {
                    view.hideLoading();
                    // The list is built even when the fetch failed, so the view always gets a list
                    // after loading ends.
                    task.run();
                    // getResult here is the fetch listener's own message, shown only when the app
                    // has no default third logins, the fetch failed, and a message exists.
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
    public Platform getDisplayInfoType() {
        // Picks the first bound platform in a fixed priority order. For a user bound to LINE and
        // FACEBOOK, FACEBOOK is returned; null means none of these are bound, which
        // getDisplayAvatar maps to the guest icon.
        HashMap<Platform, String> thirdAccountList = currentUser.getThirdAccountList();
        if (!thirdAccountList.isEmpty()) {
            for (Platform p : new Platform[]{Platform.GOOGLE, Platform.FACEBOOK, Platform.LINE,
                    Platform.WE_CHAT, Platform.INSTAGRAM, Platform.VTC, Platform.GOOGLE_GAME, Platform.VK}) {
                if (thirdAccountList.containsKey(p)) {
                    return p;
                }
            }
        }
        return null;
    }

    @Override
    public void switchAccount() {
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                // Set before the dialog closes, so any onDestroy that follows returns early
                // instead of reporting.
                loggingOut = true;
                view.closeDialog();
                SdkCore.getInstance().showFastLoginDialog(view.getActivityContext(), new NdCallbackListener<NdUserInfo>() {
                    @Override
                    public void callback(int statusCode, NdUserInfo userInfo) {
                        // Copies the login's message onto the outer callback before calling it, so
                        // the callback can read it.
                        callback.setResult(getResult());
                        if (statusCode == 0) {
                            // A successful switch is reported as ND_COM_PLATFORM_SWITCH_ACCOUNT
                            // carrying the previous user object, not the new userInfo; failures
                            // pass the status and userInfo through.
                            callback.callback(NdErrorCode.ND_COM_PLATFORM_SWITCH_ACCOUNT, currentUser);
                        } else {
                            callback.callback(statusCode, userInfo);
                        }
                    }
                });
            }
        };
        // Guests must confirm before switching; the task runs only from the dialog's confirm.
        if (currentUser.isGuest()) {
            DialogLauncher.showConfirmDialog(view.getActivityContext(), 0, Res.string.nd_alert_guest_logout_content, Res.string.nd_alert_guest_logout_cancel, Res.string.nd_alert_guest_logout_confirm, new SimpleViewListener() {
                @Override
                public void confirm() {
                    task.run();
                    AnalyticsHelper.customEvent(view.getActivityContext(),
                            "ndsdk_guest_login_confirm",
                            "切换游客账号时--点击二次确认登录按钮",
                            "{}",
                            "游客登录");
                }
            });

            // Logged when the confirmation is shown, separately from the confirm event logged
            // after the task.
            AnalyticsHelper.customEvent(view.getActivityContext(),
                    "ndsdk_guest_login_show",
                    "切换游客账号时--弹出二次确认框",
                    "{}",
                    "游客登录");

        } else {

            task.run();
        }
    }

    @Override
    public void bindEmail() {
        // Does nothing when an email is already set.
        if (TextUtils.isEmpty(currentUser.getEmail())) {
            DialogManager.showDialogWithArgs(BindEmailDialog.class, view.getActivityContext(),
                    new Class<?>[]{NdCallbackListener.class},
                    new Object[]{new NdCallbackListener<NdUserInfo>() {
                        @Override
                        public void callback(int statusCode, NdUserInfo userInfo) {
                            // Only success changes state; other status codes leave the screen as
                            // it was.
                            if (statusCode == 0) {
                                currentUser = userInfo;
                                view.refreshDisplay();
                                view.showThirdPlatformInfo(platformList);

                                bindChanged = true;
                            }
                        }
                    }});
        }
    }

    @Override
    public String getEmail() {
        return currentUser.getEmail();
    }

    @Override
    public boolean isGuest() {
        return currentUser.isGuest();
    }

    @Override
    public void onDestroy() {
        if (loggingOut) {
            return;
        }

        // When the user has only VTC bound, VTC binding is FORCE, and nothing was bound here, this
        // returns without clearing dialogs or calling the callback.
        if(SdkCore.getInstance().isOnlyVtcBound()
                && SdkCore.getInstance().getAppInfo().getPlatformBindPolicy(Platform.VTC) == BindPolicy.FORCE
                && !bindChanged) {
            return;
        }

        DialogManager.clearDialogs();

        if(callback != null) {
            if(bindChanged) {
                // Reports the SDK's current user rather than currentUser.
                callback.callback(NdErrorCode.ND_COM_PLATFORM_INFO_CHANGED, SdkCore.getInstance().getUserInfo());
            } else {
                callback.callback(0, SdkCore.getInstance().getUserInfo());
            }
        }
    }

    @Override
    public int getDisplayAvatar(Platform platform) {
        // Null and any platform not listed below both give the guest icon.
        if (platform == null) {
            return Res.drawable.nd_icon_uc_guest;
        }
        switch (platform) {
            case GOOGLE:
                return Res.drawable.nd_icon_uc_googleplay;
            case FACEBOOK:
                return Res.drawable.nd_icon_uc_facebook;
            case LINE:
                return Res.drawable.nd_icon_uc_line;
            case WE_CHAT:
                return Res.drawable.nd_icon_uc_wechat;
            case INSTAGRAM:
                return Res.drawable.nd_icon_uc_instagram;
            case VTC:
                return Res.drawable.nd_icon_uc_vtc;
            case GOOGLE_GAME:
                return Res.drawable.nd_icon_uc_google_game;
            case VK:
                return Res.drawable.nd_icon_uc_vk;
            default:
                return Res.drawable.nd_icon_uc_guest;
        }
    }

    @Override
    public String getNick(Platform platform) {
        HashMap<Platform, String> thirdAccountList = currentUser.getThirdAccountList();
        // Falls back to the account nickname when the platform is not bound, including when
        // platform is null.
        if (!thirdAccountList.isEmpty() && thirdAccountList.containsKey(platform)) {
            return thirdAccountList.get(platform);
        }
        return currentUser.getNickName();
    }

    @Override
    public void thirdFormClick(int item) {
        // item is a row index into platformList, so initThirdPlatform must have built the list
        // first.
        LoginInfo platformToBind = platformList.get(item);
        // Platforms that are already bound are ignored; the bind starts only for an unbound
        // platform or when there is no user.
        if (currentUser == null || !currentUser.getThirdAccountList().containsKey(platformToBind.getPlatform())) {
            bindPlatform(view, platformToBind, true, new BindResultListener() {
                @Override
                public void onBindResult(LoginInfo platformInfo) {
                    // Reloads the user from the SDK so the new binding is included, then records
                    // which platform was bound.
                    currentUser = SdkCore.getInstance().getUserInfo();
                    if(currentUser != null) {
                        currentUser.setBindThirdPlatformType(platformInfo.getPlatform().getCode());
                    }
                    view.refreshDisplay();
                    view.showThirdPlatformInfo(platformList);
                    bindChanged = true;
                    if(callback != null) {
                        // Reports success right away; onDestroy later reports
                        // ND_COM_PLATFORM_INFO_CHANGED as well, since bindChanged is set.
                        callback.callback(NdErrorCode.ND_COM_BIND_PLATFORM_SUCCESS, currentUser);
                    }
                }
            });
        }
    }
}
