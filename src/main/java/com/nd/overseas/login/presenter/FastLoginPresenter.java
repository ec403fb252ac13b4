/*
 * Presenter for a third-party login panel. It opens the guest login dialog and builds the
 * third-party login entries from the platform config, fetching that config first when it is not
 * loaded yet. A chosen entry goes to the inherited thirdPartyLogin flow, and the back action
 * decides which dialog comes next. The view supplies the activity context and receives the list,
 * and the listener is passed into every dialog or login flow so the user result reaches the
 * caller.
 */
package com.nd.overseas.login.presenter;

import android.text.TextUtils;

import com.nd.overseas.account.AccountManager;
import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.api.Requests;
import com.nd.overseas.dialog.DialogLauncher;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.ui.view.ProfileView;
import com.nd.overseas.mvp.view.FastLoginListDialog;
import com.nd.overseas.mvp.view.contract.ThirdLoginPanelView;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.LoginInfo;
import com.nd.overseas.third.manager.ThirdFacade;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.widget.NdToast;

import java.util.List;

public class FastLoginPresenter extends LoginFlow implements ProfileView {

    private NdCallbackListener<NdUserInfo> listener;
    private ThirdLoginPanelView view;
    /**
     * Holds the last list parsed by loadThirdLoginList; it stays null until that load runs and is
     * only written there.
     */
    private List<LoginInfo> thirdLoginList;

    public FastLoginPresenter(ThirdLoginPanelView viewer, NdCallbackListener<NdUserInfo> callback) {
        view = viewer;
        listener = callback;
    }

    @Override
    public void doGuest() {
        DialogLauncher.showGuestLoginDialog(view.getActivityContext(), true, listener);
    }

    @Override
    public void loadThirdLoginList() {
        // When app info turns third-party login off, nothing is loaded and the view is never sent
        // a list.
        if (SdkCore.getInstance().getAppInfo().isShowThirdLogin()) {
            final Runnable loadTask = new Runnable() {
                @Override
                public void run() {
                    thirdLoginList = SdkUtil.parsePlatformList(ThirdFacade.getLoginInfos(), SdkCore.getInstance().getSdkState().platformConfig, false);
                    view.showThirdLoginList(thirdLoginList);
                }
            };
            // A config that is already loaded is reused at once. Otherwise loading is hidden and
            // the task runs inside the fetchConfig callback whatever its code, so a failed fetch
            // still parses against whatever config is present then.
            if (null != SdkCore.getInstance().getSdkState().platformConfig) {
                loadTask.run();
            } else {
                view.showLoading();
                Requests.fetchConfig(view.getActivityContext(), new NdCallbackListener<Void>() {
                    @Override
                    public void callback(int code, Void result) {
                        view.hideLoading();
                        loadTask.run();

                        // The getResult() message is toasted only when all three hold: no default
                        // third login is configured, the fetch returned a non-zero code, and the
                        // message is not empty.
                        if (SdkCore.getInstance().getAppInfo().isDefaultThirdLoginEmpty() && 0 != code && !TextUtils.isEmpty(getResult())) {
                            NdToast.showToast(view.getActivityContext(), getResult());
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onBack() {
        // In third-login mode the dialog stack is always cleared, and the fast-login list reopens
        // only when it is enabled and a complete account is stored. Other modes go back to the
        // previous dialog instead.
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

    @Override
    public void doThirdPlatformLogin(LoginInfo info) {
        thirdPartyLogin(view, info, listener);
    }
}
