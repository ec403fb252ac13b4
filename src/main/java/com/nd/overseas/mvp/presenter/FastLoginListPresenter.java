/*
 * Drives the quick-login screen that lists saved accounts. On start it either logs in
 * automatically or shows the saved list. Automatic login tries the default guest login first, then
 * the stored direct-login account. Any path that cannot go on opens the full login, register or
 * third-party login dialog, passing loginListener along. selectAccount is shared state: it is set
 * to the list's head on load, moved to the front of accountList on click, reset on delete, and
 * used by doLogin. Before calling loginListener, each inner listener copies its request result
 * onto it. Closing this dialog is posted to a Handler, so the close runs after the next dialog is
 * shown.
 */
package com.nd.overseas.mvp.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.nd.overseas.account.Account;
import com.nd.overseas.account.AccountPool;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.internal.NdInternalSDK;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.presenter.ipresenter.IConfirmPresenter;
import com.nd.overseas.mvp.presenter.ipresenter.IFastLoginListPresenter;
import com.nd.overseas.mvp.view.LoginDialog;
import com.nd.overseas.mvp.view.RegisterDialog;
import com.nd.overseas.mvp.view.ThirdLoginDialog;
import com.nd.overseas.mvp.view.iview.IFastLoginListView;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.Request;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.util.SdkPreferences;
import com.nd.overseas.widget.NdToast;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FastLoginListPresenter extends BaseLoginPresenter implements IFastLoginListPresenter {

    private List<Account> accountList;
    private IFastLoginListView mView;
    private NdCallbackListener<NdUserInfo> loginListener;
    private Comparator<Account> comparator = new FastLoginComparator();
    private Account selectAccount;

    public FastLoginListPresenter(IFastLoginListView view, NdCallbackListener<NdUserInfo> loginListener) {
        mView = view;
        this.loginListener = loginListener;
    }

    /**
     * Orders the selected account first, matched by identity (==), then the rest by timestamp,
     * newest first. For timestamps 100 and 200 with neither selected, Long.compare(200, 100) is
     * positive, so the 200 entry sorts ahead.
     */
    private class FastLoginComparator implements Comparator<Account> {

        @Override
        public int compare(Account o1, Account o2) {
            return o1 == selectAccount ? -1 : (o2 == selectAccount ? 1: Long.compare(o2.getTimestamp(), o1.getTimestamp()));
        }

    }

    private Account getDirectLoginAccount() {
        return AccountPool.getDirectLoginAccount(mView.getActivityContext());
    }

    /**
     * With autoLogin, a default guest login is tried first. If that does not apply, the
     * direct-login account is used, and a null account falls through to init. Without autoLogin
     * the saved list is shown.
     */
    @Override
    public void loadLocalAccount(boolean autoLogin) {
        mView.showAutoLoginView();
        if (autoLogin) {
            if(!doDefaultGuestLogin()) {
                doLogin(getDirectLoginAccount(), true);
            }
        } else {
            init();
        }
    }

    private void init() {
        // When the app disables the fast-login list, the user goes straight to the main login
        // dialog.
        if(!NdInternalSDK.getInstance().getAppInfo().isShowFastLoginList()) {
            openLogin(null);
            return;
        }

        mView.hideAutoLoginView();
        accountList = AccountPool.getAutoLoginAccountList(mView.getActivityContext());
        // An empty list keeps the auto-login view and opens the login dialog on a later pass of
        // the current thread's looper, after this call returns.
        if(accountList.isEmpty()) {
            mView.showAutoLoginView();
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    openLogin(null);
                }
            });
        } else {
            // The first stored entry becomes the initial selection.
            selectAccount = accountList.get(0);
            mView.initView();
            mView.showSelectAccount(selectAccount);
        }
    }

    @Override
    public void openLogin(Account account) {
        // The close is only posted, so the dialog chosen below is shown before this one closes.
        closeDialog();

        MainLoginType loginType = NdInternalSDK.getInstance().getAppInfo().getMainLoginType();
        String accountName = "";
        if(account != null) {
            // Account type 1 forces the account login dialog and type 2 the third-party one; any
            // other type keeps the app's main login type. The name only prefills LoginDialog, and
            // it is empty for a null account.
            switch (account.getAccountType()) {
                case 1:
                    loginType = MainLoginType.ACCOUNT;
                    break;
                case 2:
                    loginType = MainLoginType.THIRD_LOGIN;
                    break;
                default:

                    break;
            }
            accountName = account.getName();
        }

        switch (loginType) {
            case THIRD_LOGIN:
                DialogManager.showDialog(ThirdLoginDialog.class, mView.getActivityContext(),
                        new Class[] {NdCallbackListener.class}, new Object[] {loginListener});
                break;
            case REGISTER:
                DialogManager.showDialog(RegisterDialog.class, mView.getActivityContext(),
                        new Class[] {NdCallbackListener.class}, new Object[] {loginListener});
                break;
            // ACCOUNT and any type other than THIRD_LOGIN or REGISTER end up in the account login
            // dialog.
            default:
                DialogManager.showDialog(LoginDialog.class, mView.getActivityContext(),
                        new Class[] {NdCallbackListener.class, String.class}, new Object[] {loginListener, accountName});
        }
    }

    /**
     * The Handler is bound to the calling thread's looper, so mView.closeDialog runs after the
     * current call finishes.
     */
    private void closeDialog() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mView.closeDialog();
            }
        });
    }

    @Override
    public void itemClick(int position) {
        // position indexes the list in its current order; sorting afterwards moves the chosen
        // account to index 0.
        selectAccount = accountList.get(position);
        Collections.sort(accountList, comparator);
        mView.showSelectAccount(selectAccount);
    }

    @Override
    public void onItemDeleteClick(final Account account) {
        DialogManager.showConfirmDialog(mView.getActivityContext(), 0, Res.string.nd_message_delete_login_record, Res.string.nd_cancel, Res.string.nd_btn_tip_confirm_delete, new IConfirmPresenter() {
            @Override
            public void confirm() {
                // The record is deleted from storage by name and from the in-memory list by
                // object.
                AccountPool.delete(mView.getActivityContext(), account.getName());
                accountList.remove(account);

                // Deleting the last entry leaves nothing to choose, so the full login dialog
                // opens. Deleting the selected entry makes the new head the selection.
                if(accountList.isEmpty()) {
                    openLogin(null);
                } else {
                    if(account == selectAccount) {
                        selectAccount = accountList.get(0);
                        mView.showSelectAccount(selectAccount);
                    }
                    mView.showLoginList();
                }
            }

            @Override
            public void cancel() {
            }

        });
    }

    @Override
    public List<Account> getAccountList() {
        return accountList;
    }

    @Override
    public void doLogin() {
        // Without a selection the full login dialog opens instead.
        if(selectAccount == null) {
            openLogin(null);
        } else {
            doLogin(selectAccount, false);
        }
    }

    /**
     * Starts a guest login only when guest login is shown, set as default, and no user name is
     * stored. It returns true once the login has started; the outcome arrives later in
     * wrapListener.
     */
    private boolean doDefaultGuestLogin() {
        if(NdInternalSDK.getInstance().getAppInfo().isShowGuestLogin()
                && NdInternalSDK.getInstance().getAppInfo().isDefaultGuestLogin()
                && TextUtils.isEmpty(SdkPreferences.getUserName(mView.getActivityContext()))) {
            NdCallbackListener<NdUserInfo> wrapListener = new NdCallbackListener<NdUserInfo>() {
                @Override
                public void callback(int ndCode, NdUserInfo data) {
                    loginListener.setResult(this.getResult());
                    if(ndCode == 0) {
                        closeDialog();
                        loginListener.callback(ndCode, data);
                    } else {
                        // A failed guest login falls back to the direct-login account as an
                        // automatic login, which reaches init if there is none.
                        doLogin(getDirectLoginAccount(), true);
                    }
                }
            };
            guestLogin(mView, wrapListener);
            return true;
        } else {
            return false;
        }
    }

    private void doLogin(Account account, final boolean autoLogin){
        if(account == null) {
            init();
        } else {
            mView.showLoading();
            // Account type 0 is treated as a guest, which changes the failure handling below.
            final boolean isGuest = account.getAccountType() == 0;
            NdCallbackListener<Void> callbackListener = new NdCallbackListener<Void>() {
                @Override
                public void callback(int ndCode, Void aVoid) {
                    loginListener.setResult(this.getResult());
                    mView.hideLoading();
                    if(ndCode == 0) {

                        // The third-party login list is fetched without waiting; closing and
                        // reporting success do not depend on it.
                        if(NdInternalSDK.getInstance().getAppInfo().isShowThirdLogin()) {
                            requestThirdLoginList();
                        }

                        closeDialog();
                        loginListener.callback(0, NdInternalSDK.getInstance().getUserInfo());
                    } else {
                        // On failure, a guest on auto-login gets the saved-account list and a
                        // guest on manual login gets an error toast. Any other account opens the
                        // login dialog prefilled from selectAccount. Every failure is also logged
                        // as an analytics exception.
                        if(isGuest) {
                            if(autoLogin) {
                                init();
                            } else {
                                NdToast.httpToast(mView.getActivityContext(), this, ndCode);
                            }
                        } else {
                            openLogin(selectAccount);
                        }

                        AnalyticsHelper.exceptionEvent(mView.getActivityContext(), new Exception("自动登陆失败：" + ndCode + "#" + this.getResult()), "快速注册");
                    }
                }
            };
            Request.login(mView.getActivityContext(), callbackListener, account.getName(), account.getSign(), true);
        }
    }

    /**
     * 请求第三方登录列表
     */
    private void requestThirdLoginList() {
        // Fetches only when the cached list is null or empty, and the callback ignores the
        // outcome.
        if(NdInternalSDK.getInstance().getInternalAppInfo().thirdList == null
                || NdInternalSDK.getInstance().getInternalAppInfo().thirdList.isEmpty()) {
            Request.getThirdLoginList(mView.getActivityContext(), new NdCallbackListener<Void>() {
                @Override
                public void callback(int ndCode, Void data) {
                    // 结果无需处理
                }
            });
        }
    }
}
