/*
 * Presenter for the account-switch login list. It builds loginList from the platforms parsed from
 * config, an optional guest entry and SdkCore's extra platforms, then routes a click to a
 * finishing callback, a guest login or an account-switch confirmation. initLoginPlatform fills
 * loginList and loginItemClick indexes into it, so a click only works if the view's positions
 * match this list. With third-party login off, a local list is shown at once. Otherwise the config
 * may be fetched first, and the account login area stays hidden until the list is ready.
 */
package com.nd.overseas.login.presenter;

import android.text.TextUtils;

import com.nd.overseas.account.AccountManager;
import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.api.Requests;
import com.nd.overseas.dialog.DialogLauncher;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.ui.view.PagerView;
import com.nd.overseas.mvp.view.FastLoginListDialog;
import com.nd.overseas.mvp.view.contract.AccountSwitchView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.LoginInfo;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.manager.ThirdFacade;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.widget.NdToast;

import java.util.ArrayList;
import java.util.List;

public class LoginListPresenter extends LoginFlow implements PagerView {

    private NdCallbackListener<NdUserInfo> listener;
    private AccountSwitchView view;
    private List<LoginInfo> loginList;

    public LoginListPresenter(AccountSwitchView view, NdCallbackListener<NdUserInfo> listener) {
        super();
        this.view = view;
        this.listener = listener;
    }

    /**
     * Enabled extra platforms are each inserted at the front, so their order reverses; disabled
     * ones are appended in order. For example, enabled A and B plus disabled C added to [G] give
     * [B, A, G, C]. Null items are skipped, and the list is created if it is still null.
     */
    private void addThirdPlatforms() {
        List<LoginInfo> infos = SdkCore.getInstance().getExtendPlatforms();
        if (null != infos && !infos.isEmpty()) {
            if (null == loginList) {
                loginList = new ArrayList<>();
            }
            for (LoginInfo item : infos) {
                if (null != item) {
                    if (item.isEnabled()) {
                        loginList.add(0, item);
                    } else {
                        loginList.add(item);
                    }
                }
            }
        }
    }

    /**
     * The guest entry stores display text in appId and a drawable id in type. It sets neither a
     * platform nor a callback here, which is how loginItemClick tells it apart.
     */
    private LoginInfo createGuestEntry() {
        LoginInfo info = new LoginInfo();
        info.setAppId(view.getActivityContext().getString(Res.string.nd_guest_register));
        info.setType(Res.drawable.nd_icon_login_guest);
        return info;
    }

    @Override
    public void loginItemClick(int index) {
        // Requires that initLoginPlatform has filled loginList and that index lies inside it. An
        // entry with a callback is checked first, then a null platform means guest, and every
        // other entry goes to account-switch confirmation.
        LoginInfo info = loginList.get(index);
        if (null != info.getCallback()) {
            finishLogin(info);
        } else if (null == info.getPlatform()) {
            startGuestLogin(view, listener, true);
        } else {
            confirmAccountSwitch(view, info, listener);
        }
    }

    @Override
    public void openLoginDialog() {
        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_guest_findaccount",
                "点击找回游客账号", "", "游客登录");
        DialogLauncher.showGuestLoginDialog(view.getActivityContext(), true, listener);
    }

    /**
     * Does nothing for a null entry or one without a callback. Loading is hidden and the dialog
     * closed before onFinish runs.
     */
    private void finishLogin(LoginInfo platform) {
        if (null == platform || null == platform.getCallback()) {
            return;
        }
        view.hideLoading();
        view.closeDialog();
        platform.getCallback().onFinish();
    }

    @Override
    public void initLoginPlatform() {
        // With third-party login off, the guest entry (if enabled) comes first and the extra
        // platforms are placed around it as addThirdPlatforms orders them.
        if (!SdkCore.getInstance().getAppInfo().isShowThirdLogin()) {
            loginList = new ArrayList<>();
            if (SdkCore.getInstance().getAppInfo().isShowGuestLogin()) {
                loginList.add(createGuestEntry());
            }
            addThirdPlatforms();
            view.showThirdLoginList(loginList);
            return;
        }
        // The account login area is hidden here and shown again only after the list is displayed
        // at the end of loadTask.
        view.showAccountLogin(false);
        final Runnable loadTask = new Runnable() {
            @Override
            public void run() {
                loginList = SdkUtil.parsePlatformList(ThirdFacade.getLoginInfos(), SdkCore.getInstance().getSdkState().platformConfig, false);
                if (SdkCore.getInstance().getAppInfo().isShowGuestLogin()) {
                    loginList.add(createGuestEntry());
                }
                addThirdPlatforms();
                // Move the VTC entry to the end of the list
                if (SdkCore.getInstance().getAppInfo().isVtcLoginBehind()) {
                    LoginInfo vtcPlatform = null;
                    for (LoginInfo item : loginList) {
                        if (null != item && item.getPlatform() == Platform.VTC) {
                            loginList.remove(item);
                            vtcPlatform = item;
                            break;
                        }
                    }
                    if (null != vtcPlatform) {
                        loginList.add(vtcPlatform);
                    }
                }
                view.showThirdLoginList(loginList);
                view.showAccountLogin(true);
            }
        };
        // Same config handling as the fast-login panel: run now if the config is loaded, otherwise
        // run after fetchConfig even on failure, then possibly toast the getResult() message.
        if (null != SdkCore.getInstance().getSdkState().platformConfig) {
            loadTask.run();
        } else {
            view.showLoading();
            Requests.fetchConfig(view.getActivityContext(), new NdCallbackListener<Void>() {
                @Override
                public void callback(int code, Void result) {
                    view.hideLoading();
                    loadTask.run();
                    if (SdkCore.getInstance().getAppInfo().isDefaultThirdLoginEmpty() && 0 != code && !TextUtils.isEmpty(getResult())) {
                        NdToast.showToast(view.getActivityContext(), getResult());
                    }
                }
            });
        }
    }

    @Override
    public void onBack() {
        // Same branching as the fast-login panel's back handling, so both screens lead to the same
        // dialog.
        if (SdkCore.getInstance().getAppInfo().getMainLoginType() == MainLoginType.THIRD_LOGIN) {
            if (SdkCore.getInstance().getAppInfo().isShowFastLoginList() && AccountManager.hasCompleteAccount(view.getActivityContext())) {
                DialogManager.clearDialogs();
                DialogManager.showDialogWithArgs(FastLoginListDialog.class, view.getActivityContext(),
                        new Class<?>[]{boolean.class, NdCallbackListener.class},
                        new Object[]{false, listener});
            } else {
                DialogManager.clearDialogs();
            }
        } else {
            DialogManager.showLastDialog();
        }
    }
}
