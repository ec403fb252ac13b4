/*
 * Drives the SDK's login entry screen: it logs in automatically as a guest or with the last stored
 * account, or shows the stored accounts for the user to pick, and falls back to a login, register
 * or third-party dialog. loadLocalAccount is the entry point; loginAccountAttempt and
 * tryGuestLogin send requests, and AutoLoginCallback or GuestLoginCallback react to the reply by
 * calling back into showAccountList, openLogin or the retry paths. selectedAccount and accountList
 * are shared by these paths; accountList is only filled by showAccountList, so the list handlers
 * expect it to have run first.
 */
package com.nd.overseas.login.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.nd.overseas.account.Account;
import com.nd.overseas.account.AccountManager;
import com.nd.overseas.api.Requests;
import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.dialog.DialogLauncher;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.mvp.view.LoginDialog;
import com.nd.overseas.mvp.view.RegisterDialog;
import com.nd.overseas.mvp.view.contract.LoginEntryView;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.util.AccountPrefs;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AutoLoginPresenter extends LoginFlow implements BindContract.AccountListView {

    /**
     * Keeps selectedAccount first and orders the rest newest first; it reads selectedAccount when
     * each comparison runs.
     */
    private Comparator<Account> accountComparator = new AccountComparator();
    LoginEntryView view;
    /**
     * Outer listener that receives the final user info; it is also handed to every dialog
     * openLogin opens.
     */
    NdCallbackListener<NdUserInfo> callback;
    /**
     * The account the login button uses; while it is null, doLogin opens the login dialog instead.
     */
    Account selectedAccount;
    private List<Account> accountList;

    public AutoLoginPresenter(LoginEntryView view, NdCallbackListener<NdUserInfo> callback) {
        this.view = view;
        this.callback = callback;
    }

    final void dismissDialogLater() {
        // A Handler created on the calling thread's looper runs closeDialog on a later pass of
        // that looper, after the current callback has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                view.closeDialog();
            }
        });
    }

    final Account getLastAccount() {
        return AccountManager.getOrCreateAccount(this.view.getActivityContext());
    }

    final void showAccountList() {
        // When the app disables the account list, the user goes straight to the login dialog.
        if (SdkCore.getInstance().getAppInfo().isShowFastLoginList()) {
            view.hideAutoLoginView();
            accountList = AccountManager.getAccounts(view.getActivityContext());
            if (accountList.isEmpty()) {
                view.showAutoLoginView();
                // openLogin runs on a later looper pass, after this method has returned and the
                // auto-login view is shown.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        openLogin(null);
                    }
                });
            } else {
                // The first stored account is preselected, so the order AccountManager returns
                // decides which one.
                selectedAccount = accountList.get(0);
                view.initView();
                view.showSelectAccount(selectedAccount);
            }
        } else {
            openLogin(null);
        }
    }

    final void fetchUserInfoIfMissing() {
        // Request the data in the background when it has not been loaded yet; the result is ignored.
        if (SdkCore.getInstance().getSdkState().platformConfig == null || SdkCore.getInstance().getSdkState().platformConfig
                .isEmpty()) {
            Requests.fetchConfig(view.getActivityContext(), new NdCallbackListener<Void>() {
                @Override
                public void callback(int code, Void data) {
                    // do nothing
                }
            });
        }
    }

    @Override
    public List<Account> getAccountList() {
        return accountList;
    }

    @Override
    public void doLogin() {
        if (null == selectedAccount) {
            openLogin(null);
        } else {
            loginAccount(selectedAccount, false);
        }
    }

    @Override
    public void onItemDeleteClick(final Account account) {
        DialogLauncher.showConfirmDialog(
                view.getActivityContext(),
                0,
                com.nd.overseas.r.Res.string.nd_message_delete_login_record,
                com.nd.overseas.r.Res.string.nd_cancel,
                com.nd.overseas.r.Res.string.nd_btn_tip_confirm_delete,
                new BindContract.SimpleViewListener() {
                    @Override
                    public void cancel() {
                        // do nothing
                    }

                    @Override
                    public void confirm() {
                        // Removed from storage by name, and from the in-memory list through
                        // List.remove, which matches with Account.equals.
                        AccountManager.removeById(
                                view.getActivityContext(),
                                account.getName()
                        );
                        accountList.remove(account);
                        if (accountList.isEmpty()) {
                            openLogin(null);
                        } else {
                            // Identity check: the selection only moves to the new first entry when
                            // the deleted row was the selected one.
                            if (account == selectedAccount) {
                                selectedAccount = accountList.get(0);
                                view.showSelectAccount(selectedAccount);
                            }
                            view.showLoginList();
                        }
                    }
                }
        );
    }

    final boolean tryGuestLogin(int retryCount) {
        // Guest login starts only when the app shows guest login, defaults to it and has no stored
        // user name; otherwise false tells the caller to fall back.
        if (SdkCore.getInstance().getAppInfo().isShowGuestLogin()
                && SdkCore.getInstance().getAppInfo().isDefaultGuestLogin()
                && TextUtils.isEmpty(AccountPrefs.getUserName(view.getActivityContext()))) {
            // retryCount travels with the callback so lite mode can stop offering retries after
            // the third failure.
            GuestLoginCallback callback = new GuestLoginCallback(this, retryCount);
            startGuestLogin(view, callback, false);
            return true;
        }
        return false;
    }

    @Override
    public void itemClick(int position) {
        // position indexes the list as displayed before this sort, which then moves the pick to
        // the front. Example: timestamps 100, 300, 200 with 200 picked become 200, 300, 100.
        selectedAccount = accountList.get(position);
        Collections.sort(accountList, accountComparator);
        view.showSelectAccount(selectedAccount);
    }

    @Override
    public void loadLocalAccount(boolean autoLogin) {
        view.showAutoLoginView();
        if (autoLogin) {
            // Guest login has priority; the last stored account is tried, with retry enabled, only
            // when no guest login started.
            if (!tryGuestLogin(0)) {
                loginAccount(getLastAccount(), true);
            }
        } else {
            showAccountList();
        }
    }

    @Override
    public void openLogin(Account account) {
        dismissDialogLater();

        MainLoginType loginType = SdkCore.getInstance().getAppInfo().getMainLoginType();
        String username = "";
        if (null != account) {
            // Type 1 forces the account dialog and type 2 the third-party dialog; other types,
            // including guest type 0, keep the app's main login type.
            if (account.getAccountType() == 1) {
                loginType = MainLoginType.ACCOUNT;
            } else if (account.getAccountType() == 2) {
                loginType = MainLoginType.THIRD_LOGIN;
            }
            // Only the ACCOUNT/default branch passes this name on, where it prefills the login
            // dialog.
            username = account.getName();
        }

        switch (loginType) {
            case THIRD_LOGIN:
                DialogLauncher.showThirdLoginDialog(view.getActivityContext(), false, callback);
                break;
            case REGISTER:
                DialogManager.showDialogWithArgs(
                        RegisterDialog.class,
                        view.getActivityContext(),
                        new Class<?>[]{NdCallbackListener.class},
                        new Object[]{callback}
                );
                break;
            case ACCOUNT:
            default:
                DialogManager.showDialogWithArgs(
                        LoginDialog.class,
                        view.getActivityContext(),
                        new Class<?>[]{NdCallbackListener.class, String.class},
                        new Object[]{callback, username}
                );
                break;
        }
    }

    final void loginAccount(Account account, boolean retry) {
        // Every call starts at attempt 0; retries call loginAccountAttempt directly with a higher
        // count.
        loginAccountAttempt(account, retry, 0);
    }

    void loginAccountAttempt(Account account, boolean retry, int retryCount) {
        if (null == account) {
            showAccountList();
            return;
        }

        view.showLoading();
        // Type 0 marks a guest account; the flag picks both the request mode and the failure
        // branch AutoLoginCallback takes.
        boolean isGuest = account.getAccountType() == 0;
        AutoLoginCallback callback = new AutoLoginCallback(
                this,
                isGuest,
                retry,
                retryCount,
                account
        );
        // The stored sign goes where the password login sends the typed password.
        Requests.loginWithAccount(view.getActivityContext(), callback, account.getName(),
                account.getSign(), true, isGuest);
    }

    private class AccountComparator implements Comparator<Account> {

        @Override
        public int compare(Account left, Account right) {
            // The selected account sorts before any other; all others sort by timestamp, larger
            // first.
            if (left == selectedAccount) {
                return -1;
            } else if (right == selectedAccount) {
                return 1;
            } else {
                // Sort by most recent used.
                return Long.compare(right.getTimestamp(), left.getTimestamp());
            }
        }
    }
}
