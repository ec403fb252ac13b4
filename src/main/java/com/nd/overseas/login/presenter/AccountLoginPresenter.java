/*
 * Presenter for the account-and-password login page. It checks the typed name and password, sends
 * the login request and reports the outcome to the callback given at construction. It also fills
 * and maintains the dropdown of locally stored accounts: when a shown account has a stored sign,
 * the password field gets the fixed mask "********", and login() later swaps that mask for the
 * stored sign. Third-party login entries are shown from cached platform config, or after fetching
 * it first. Back navigation chooses between the fast-login list, closing every dialog, or
 * returning to the previous dialog.
 */
package com.nd.overseas.login.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.nd.overseas.account.Account;
import com.nd.overseas.account.AccountManager;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.api.Requests;
import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.ui.adapter.HistoryAdapter;
import com.nd.overseas.dialog.DialogLauncher;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.ui.view.LoginPageView;
import com.nd.overseas.ui.view.SimpleViewListener;
import com.nd.overseas.mvp.view.FastLoginListDialog;
import com.nd.overseas.mvp.view.RegisterDialog;
import com.nd.overseas.mvp.view.contract.AccountLoginView;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.LoginInfo;
import com.nd.overseas.third.manager.ThirdFacade;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.widget.NdToast;

import java.util.List;

public class AccountLoginPresenter extends LoginFlow implements LoginPageView {
    private AccountLoginView view;
    /**
     * Account ids from AccountManager, shared by refreshHistory and the delete confirmation; a
     * deletion removes its entry here directly before the list is reloaded.
     */
    private List<String> historyList;
    /**
     * Created on the first refreshHistory call and reused afterwards, so the click listeners are
     * attached only once.
     */
    private HistoryAdapter historyAdapter;
    private NdCallbackListener<NdUserInfo> loginCallback;

    private List<LoginInfo> thirdLoginList;

    /**
     * Time in elapsedRealtime milliseconds of the last empty-password toast, used to throttle that
     * toast; starts at 0.
     */
    private long lastToastTime;

    public AccountLoginPresenter(AccountLoginView view, NdCallbackListener<NdUserInfo> loginCallback) {
        this.view = view;
        this.loginCallback = loginCallback;
        lastToastTime = 0;
    }

    @Override
    public void login() {
        String userName = view.getUserName();
        String password = view.getPassword();
        // A null, empty or whitespace-only name such as "  " is rejected, and focus moves to the
        // name field so it can be fixed.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userName.trim())) {
            NdToast.showToast(view.getActivityContext(), Res.string.nd_account_check);
            view.getUserNameEt().requestFocus();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            // The empty-password toast shows at most once per 3000 ms. For example, a toast at
            // 10000 ms and a second tap at 12000 ms gives 2000, so no toast appears, but focus
            // still moves to the password field.
            if (SystemClock.elapsedRealtime() - lastToastTime > 3000) {
                NdToast.showToast(view.getActivityContext(), Res.string.nd_password_null);
                lastToastTime = SystemClock.elapsedRealtime();
            }
            view.getPasswordEt().requestFocus();
            return;
        }

        // 掩码密码表示使用本地保存的签名登录
        boolean reuseLocalSign = false;
        // The mask comes from the history dropdown or refreshHistory. If no stored account matches
        // the name, the mask itself is sent as the password and reuseLocalSign stays false.
        if ("********".equals(password)) {
            Account account = AccountManager.findById(view.getActivityContext(), userName);
            if (account != null) {
                password = account.getSign();
                reuseLocalSign = true;
            }
        }

        AnalyticsHelper.customEvent(view.getActivityContext(), "ndsdk_login_submit", "账号密码页面，点击登录", "", "正常登录");

        // Loading is shown and the button disabled until the callback runs, so repeated taps
        // cannot send overlapping login requests.
        view.showLoading();
        view.setLoginEnable(false);
        Requests.loginWithAccount(view.getActivityContext(), new NdCallbackListener<Void>() {
            @Override
            public void callback(int resultCode, Void data) {
                // The result message is copied to the outer callback before either branch, so the
                // caller can read it on success and on failure.
                loginCallback.setResult(getResult());
                view.setLoginEnable(true);
                view.hideLoading();
                if (resultCode == 0) {
                    // On success every open dialog is closed first, then the user info now held by
                    // SdkCore is passed to the caller.
                    DialogManager.clearDialogs();
                    loginCallback.callback(resultCode, SdkCore.getInstance().getUserInfo());
                } else {
                    // On failure the password is cleared, which also removes a masked value, so
                    // the user must type the password again.
                    view.clearPassword();
                    NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_login_failed);
                    AnalyticsHelper.exceptionEvent(view.getActivityContext(), new Exception("登录失败#" + resultCode + "#" + getResult()), AnalyticsHelper.getExceptionLogLevel(resultCode), "正常登录");
                }
            }
        }, userName, password, reuseLocalSign,false);
    }

    @Override
    public void doThirdLogin() {
        DialogLauncher.showThirdLoginDialog(view.getActivityContext(), true, loginCallback);
    }

    @Override
    public void openForgetPassword() {
        // The page opens only when app info exists and its forget-password URL is non-empty;
        // otherwise the tap does nothing.
        if (SdkCore.getInstance().getAppInfo() != null && !TextUtils.isEmpty(SdkCore.getInstance().getAppInfo().getForgetPwdUrl())) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(SdkCore.getInstance().getAppInfo().getForgetPwdUrl()));
            view.getActivityContext().startActivity(intent);
        }
    }

    @Override
    public void doRegister() {
        DialogManager.showDialogExclusive(RegisterDialog.class, view.getActivityContext(), true,
                new Class[]{NdCallbackListener.class},
                new Object[]{loginCallback});
    }

    /**
     * Choosing a history row fills in the name. It then shows the mask when that account has a
     * stored sign, or empties the password otherwise. Finally it hides the dropdown and marks the
     * row as selected.
     */
    private AdapterView.OnItemClickListener historyItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
            String item = (String) historyAdapter.getItem(pos);
            AccountLoginPresenter.this.view.setUserName(item);
            Account account = AccountManager.findById(AccountLoginPresenter.this.view.getActivityContext(), item);
            if (account != null && !TextUtils.isEmpty(account.getSign())) {
                AccountLoginPresenter.this.view.setPassword("********");
            } else {
                AccountLoginPresenter.this.view.setPassword("");
            }
            AccountLoginPresenter.this.view.changeLayoutLoginHistoryVisibility(false);
            historyAdapter.setSelectedItem(item);
            historyAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void loadThirdLoginList() {
        // 获取三方登录列表
        if (SdkCore.getInstance().getAppInfo().isShowThirdLogin()) {
            // platformConfig is read when the runnable runs, so after a fetch it picks up the
            // config that the fetch stored.
            Runnable showList = new Runnable() {
                @Override
                public void run() {
                    thirdLoginList = SdkUtil.parsePlatformList(ThirdFacade.getLoginInfos(), SdkCore.getInstance().getSdkState().platformConfig, false);
                    view.showThirdLoginList(thirdLoginList);
                }
            };

            // With cached config the list is built at once. Otherwise the config is fetched, and
            // the list is built in the callback whatever the result code is.
            if (SdkCore.getInstance().getSdkState().platformConfig != null) {
                showList.run();
            } else {
                view.showLoading();
                Requests.fetchConfig(view.getActivityContext(), new NdCallbackListener<Void>() {
                    @Override
                    public void callback(int resultCode, Void data) {
                        view.hideLoading();
                        showList.run();
                        // 之前无数据，本次无数据且错误提示不为空，弹toast
                        if (SdkCore.getInstance().getAppInfo().isDefaultThirdLoginEmpty()
                                && resultCode != 0 && !TextUtils.isEmpty(getResult())) {
                            NdToast.showToast(view.getActivityContext(), getResult());
                        }
                    }
                });
            }
        }
    }

    @Override
    public void doGuest() {
        startGuestLogin(view, loginCallback, true);
    }

    @Override
    public void doThirdPlatformLogin(LoginInfo item) {
        confirmAccountSwitch(view, item, loginCallback);
    }

    @Override
    public void loadLoginHistory(String username) {
        // A given username is shown and preferred over the first history entry; refreshHistory
        // falls back to that entry only when it is empty.
        if (!TextUtils.isEmpty(username)) {
            view.setUserName(username);
        }
        List<String> history = AccountManager.getLocalAccountIds(view.getActivityContext());
        refreshHistory(history, username);
    }

    /**
     * Sets the dropdown height, picks the shown account (the given name, else the first entry) and
     * sets the mask only if that account has a stored sign, leaving the password unchanged
     * otherwise. It then builds or refreshes the adapter with the name now in the view.
     */
    private void refreshHistory(List<String> history, String username) {
        updateHistoryHeight(history);
        historyList = history;
        if ((historyList != null) && (historyList.size() > 0)) {
            if (TextUtils.isEmpty(username)) {
                username = historyList.get(0);
            }
            Account account = AccountManager.findById(view.getActivityContext(), username);
            view.setUserName(username);
            if (account != null && !TextUtils.isEmpty(account.getSign())) {
                view.setPassword("********");
            }
        }

        // The delete icon of each row carries its account id as the view tag, which the click
        // handler reads to pick the record to delete.
        if (historyAdapter == null) {
            historyAdapter = new HistoryAdapter(view.getActivityContext(),
                    view.getUserName(), historyList, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String accountId = (String) v.getTag();
                    confirmDeleteHistory(accountId);
                }
            });
            view.setHistoryAdapter(historyAdapter);
            view.setHistoryItemClickListener(historyItemClickListener);
        } else {
            historyAdapter.setItems(historyList, view.getUserName());
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks before deleting a record. On confirm it removes the stored account and its list entry.
     * If the deleted account is the one shown, it clears both fields and logs out. It then reloads
     * history with the current name, which, after a clear, is empty, so the first remaining entry
     * is chosen.
     */
    private void confirmDeleteHistory(final String accountId) {
        DialogLauncher.showConfirmDialog(view.getActivityContext(), 0, Res.string.nd_message_delete_login_record,
                Res.string.nd_cancel, Res.string.nd_btn_tip_confirm_delete,
                new SimpleViewListener() {
                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void confirm() {
                        AccountManager.removeById(view.getActivityContext(), accountId);
                        if (historyList != null) {
                            historyList.remove(accountId);
                            if (accountId.equals(view.getUserName())) {
                                view.setUserName("");
                                view.setPassword("");
                                NdOverseasSdk.logout(view.getActivityContext());
                            }
                            loadLoginHistory(view.getUserName());
                        }
                    }
                });
    }

    /**
     * 设置列表高度
     */
    private void updateHistoryHeight(List<String> list) {
        // The height of one row, used both for the single "no history" row and as the base for
        // each list entry.
        int unitHeight = view.getActivityContext().getResources().getDimensionPixelSize(ThemeRes.dimen.nd_account_login_history_item_height);
        if (list == null || list.size() == 0) {
            // 没有历史
            view.setNoLoginHistory(View.VISIBLE);
            view.setHistoryListHeight(unitHeight);
        } else {
            view.setNoLoginHistory(View.GONE);
            int maxCount = view.getActivityContext().getResources().getInteger(Res.integer.nd_account_login_history_count);
            int size = list.size();
            // Each row takes unitHeight + 2 pixels and the list is capped at maxCount rows. For
            // example, with unitHeight 40 and maxCount 3, five accounts give 42 * 3 = 126 and two
            // accounts give 84.
            if (size >= maxCount) {
                view.setHistoryListHeight((unitHeight + 2) * maxCount);
            } else {
                view.setHistoryListHeight((unitHeight + 2) * size);
            }
        }
    }

    @Override
    public void onBack() {
        // When account login is the main login type, back leaves this page entirely: it opens the
        // fast-login list if it is enabled and a complete stored account exists, or otherwise just
        // closes all dialogs. For other types it returns to the previous dialog.
        if (SdkCore.getInstance().getAppInfo().getMainLoginType() == MainLoginType.ACCOUNT) {
            if (SdkCore.getInstance().getAppInfo().isShowFastLoginList() && AccountManager.hasCompleteAccount(view.getActivityContext())) {
                DialogManager.clearDialogs();
                DialogManager.showDialogWithArgs(FastLoginListDialog.class,
                        view.getActivityContext(),
                        new Class[]{boolean.class, NdCallbackListener.class},
                        new Object[]{false, loginCallback});
            } else {
                DialogManager.clearDialogs();
            }
        } else {
            DialogManager.showLastDialog();
        }
    }
}
