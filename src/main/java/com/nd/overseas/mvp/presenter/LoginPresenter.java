/*
 * Drives an account-and-password login screen. It validates the typed name and password, and puts
 * a saved account's stored sign in place of the masked placeholder when one matches. It then sends
 * the login request, whose callback re-enables the view and passes the outcome to the caller's
 * listener. A history list of saved accounts fills the name field, sizes its dropdown, and lets
 * the user delete entries after a confirmation. Register, third-party login and back navigation
 * open other dialogs through DialogManager and pass the same listener along. loadLoginHistory must
 * run first, since its first call creates the history adapter and item click listener.
 */
package com.nd.overseas.mvp.presenter;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.nd.overseas.account.Account;
import com.nd.overseas.account.AccountPool;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.internal.NdInternalSDK;
import com.nd.overseas.mvp.adapter.LoginHistoryAdapter;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.presenter.ipresenter.IConfirmPresenter;
import com.nd.overseas.mvp.presenter.ipresenter.ILoginPresenter;
import com.nd.overseas.mvp.view.FastLoginListDialog;
import com.nd.overseas.mvp.view.RegisterDialog;
import com.nd.overseas.mvp.view.ThirdLoginDialog;
import com.nd.overseas.mvp.view.iview.ILoginView;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.Request;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdOverseasSdk;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.widget.NdToast;

import java.util.List;

public class LoginPresenter extends BaseLoginPresenter implements ILoginPresenter {

    private static final String TAG = LoginPresenter.class.getSimpleName();

    private ILoginView mView;

    private NdCallbackListener<NdUserInfo> listener;

    private List<String> mHistoryAccountList;

    private LoginHistoryAdapter mLoginHistoryAdapter;


    /**
     * Shown in the password field in place of a stored sign; login() treats an exact match as a
     * request to use that saved account's sign instead.
     */
    private static final String FAKE_PASSWORD = "********";

    /**
     * Minimum gap in milliseconds between two empty-password toasts; see login().
     */
    private static final int CHECHK_INPUT_DURATION = 3 * 1000;

    /**
     * Elapsed-realtime of the last empty-password toast. Starting at 0 lets the first check show
     * its toast once the device has been up longer than the gap.
     */
    private long mFirstCheckTime;


    public LoginPresenter(ILoginView view, NdCallbackListener<NdUserInfo> listener) {
        mView = view;
        this.listener = listener;
        mFirstCheckTime = 0;
    }

    @Override
    public void login() {
        String userName = mView.getUserName();
        String password = mView.getPassword();
        // A name made only of spaces counts as empty. The password is not trimmed, so a space-only
        // password passes its check.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userName.trim())) {
            NdToast.showToast(mView.getActivityContext(), Res.string.nd_account_check);
            mView.getUserNameEt().requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            // Throttles the toast, while pressing login again within 3 seconds still moves focus
            // to the field. E.g. with a toast at 10000 ms, a retry at 12000 ms gives 2000, which
            // is not above 3000, so no toast. A retry at 13500 ms shows it and resets the time.
            if (SystemClock.elapsedRealtime() - mFirstCheckTime > CHECHK_INPUT_DURATION) {
                NdToast.showToast(mView.getActivityContext(), Res.string.nd_password_null);
                mFirstCheckTime = SystemClock.elapsedRealtime();
            }
            mView.getPasswordEt().requestFocus();
        } else {
            boolean autoLogin = false;
            // The placeholder becomes an auto-login only when a saved account exists for this
            // name. Otherwise the placeholder text itself is sent as the password, with autoLogin
            // false.
            if (password.equals(FAKE_PASSWORD)) {
                Account historyAccount = AccountPool.obtain(mView.getActivityContext(), userName);
                if (historyAccount != null) {
                    password = historyAccount.getSign();
                    autoLogin = true;
                }
            }
            AnalyticsHelper.customEvent(mView.getActivityContext(), "ndsdk_login_submit", "账号密码页面，点击登录", "", "正常登录");
            // The loading view and disabled button keep a second submit from starting while the
            // request runs; the callback undoes both on any result.
            mView.showLoading();
            mView.setLoginEnable(false);
            Request.login(mView.getActivityContext(), new NdCallbackListener<Void>() {
                @Override
                public void callback(int responseCode, Void response) {
                    // The result is set on the listener before either branch, so the caller gets
                    // it on success and on failure alike.
                    listener.setResult(getResult());
                    mView.setLoginEnable(true);
                    mView.hideLoading();
                    if (responseCode == 0) {
                        // On success every dialog is closed before the user info is handed back.
                        DialogManager.clear();
                        listener.callback(responseCode, NdInternalSDK.getInstance().getUserInfo());
                    } else {
                        // Clearing the password also removes the placeholder, so a history entry
                        // must be picked again to auto-login.
                        mView.clearPassword();
                        NdToast.httpToast(mView.getActivityContext(), this, Res.string.nd_error_login_failed);
                        AnalyticsHelper.exceptionEvent(mView.getActivityContext(), new Exception("登录失败#" + responseCode), "正常登录");
                    }
                }
            }, userName, password, autoLogin);
        }
    }

    @Override
    public void doRegister() {
        DialogManager.showDialog(RegisterDialog.class, mView.getActivityContext(), true, new Class<?>[]{
                NdCallbackListener.class,
        }, new Object[]{
                listener,
        });
    }

    @Override
    public void doGuest() {
        guestLogin(mView, listener);
    }

    @Override
    public void doThirdLogin() {
        DialogManager.showDialog(ThirdLoginDialog.class, mView.getActivityContext(), true, new Class<?>[]{
                NdCallbackListener.class,
        }, new Object[]{
                listener,
        });
    }

    @Override
    public void loadLoginHistory(String loginAccount) {
        if (!TextUtils.isEmpty(loginAccount)) {
            mView.setUserName(loginAccount);
        }
        List<String> list = AccountPool.getList(mView.getActivityContext());
        bindHistoryAccount(list, loginAccount);
    }

    /**
     * Sizes the list, then fills the name with the given account, or with the first history entry
     * when none is given. The placeholder password appears only if that account has a non-empty
     * stored sign. The adapter and its listeners are built once; later calls only swap in the new
     * data and current user name.
     */
    private void bindHistoryAccount(List<String> list, String loginAcount) {
        setLoginHistoryContent(list);
        mHistoryAccountList = list;
        if (mHistoryAccountList != null && mHistoryAccountList.size() > 0) {
            String lastAccount;
            if (TextUtils.isEmpty(loginAcount)) {
                lastAccount = mHistoryAccountList.get(0);
            } else {
                lastAccount = loginAcount;
            }
            Account myAccount = AccountPool.obtain(mView.getActivityContext(), lastAccount);
            mView.setUserName(lastAccount);
            if (myAccount != null && !TextUtils.isEmpty(myAccount.getSign())) {
                mView.setPassword(FAKE_PASSWORD);
            }
        }
        if (mLoginHistoryAdapter == null) {
            mLoginHistoryAdapter = new LoginHistoryAdapter(mView.getActivityContext(), mView.getUserName(), mHistoryAccountList,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each row's delete control carries its account name as the view tag.
                            String account = (String) v.getTag();
                            deleteAccount(account);
                        }
                    });
            mView.setHistoryAdapter(mLoginHistoryAdapter);
            mView.setHistoryItemClickListener(onHistoryAcccountItemClick);
        } else {
            mLoginHistoryAdapter.setData(mHistoryAccountList, mView.getUserName());
            mLoginHistoryAdapter.notifyDataSetChanged();
        }
    }

    //删除一个登陆历史记录
    private void deleteAccount(final String account) {

        DialogManager.showConfirmDialog(mView.getActivityContext(), 0, Res.string.nd_message_delete_login_record, Res.string.nd_cancel,
                Res.string.nd_btn_tip_confirm_delete, new IConfirmPresenter() {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void confirm() {
                        // Removes the account from storage first, then from the in-memory list the
                        // adapter shows.
                        AccountPool.delete(mView.getActivityContext(), account);
                        if (mHistoryAccountList != null) {
                            mHistoryAccountList.remove(account);
                            // Deleting the account that is in the name field also empties both
                            // fields and logs the SDK session out. The reload then gets an empty
                            // name and falls back to the first remaining entry.
                            if (account.equals(mView.getUserName())) {
                                mView.setUserName("");
                                mView.setPassword("");
                                NdOverseasSdk.logout(mView.getActivityContext());
                            }
                            loadLoginHistory(mView.getUserName());
                        }

                    }
                });

    }

    /**
     * Each row takes itemHeight plus 2 pixels. The list grows up to the configured row count and
     * then stops, so extra rows scroll. E.g. with itemHeight 40 and a maximum of 4, 2 rows give 84
     * and 6 rows give 168. With no history the empty-state view shows and the list keeps one row's
     * height.
     */
    private void setLoginHistoryContent(List<String> list) {
        int itemHeight = (int) mView.getActivityContext().getResources().getDimensionPixelSize(
                Res.dimen.nd_account_login_history_item_height);
        if (list == null || list.size() == 0) {
            mView.setNoLoginHistory(View.VISIBLE);
            mView.setHistoryListHeight(itemHeight);
        } else {
            mView.setNoLoginHistory(View.GONE);
            int showMaxItem = (int) mView.getActivityContext().getResources().getInteger(Res.integer.nd_account_login_history_count);
            int itemCount = list.size();
            //判断是否要滚动
            if (itemCount >= showMaxItem) {
                int height = (itemHeight + 2) * showMaxItem;
                mView.setHistoryListHeight(height);
            } else {
                int height = (itemHeight + 2) * itemCount;
                mView.setHistoryListHeight(height);
            }
        }
    }

    /**
     * Picking a history row fills the name and sets the placeholder or clears the password,
     * depending on whether a sign is stored. It then closes the dropdown.
     */
    private android.widget.AdapterView.OnItemClickListener onHistoryAcccountItemClick = new android.widget.AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            String newAccount = mLoginHistoryAdapter.getItem(position);
            mView.setUserName(newAccount);
            Account myAccount = AccountPool.obtain(mView.getActivityContext(), newAccount);
            if (myAccount != null && !TextUtils.isEmpty(myAccount.getSign())) {
                mView.setPassword(FAKE_PASSWORD);
            } else {
                mView.setPassword("");
            }
            mView.changeLayoutLoginHistoryVisibility(false);
            mLoginHistoryAdapter.notifyDataSetChanged();
        }
    };

    /**
     * When account login is the app's main entry, there is no earlier dialog to return to. Back
     * then closes everything and, if the fast-login list is enabled and an auto-login account
     * exists, opens that list. Otherwise it steps back one dialog.
     */
    @Override
    public void onBack() {
        if (NdInternalSDK.getInstance().getAppInfo().getMainLoginType() == MainLoginType.ACCOUNT) {
            if (NdInternalSDK.getInstance().getAppInfo().isShowFastLoginList() && AccountPool.hasAutoLoginAccount(mView.getActivityContext())) {
                DialogManager.clear();
                DialogManager.showDialog(FastLoginListDialog.class, mView.getActivityContext(), new Class<?>[]{
                        boolean.class, NdCallbackListener.class
                }, new Object[]{
                        false, listener
                });
            } else {
                DialogManager.clear();
            }
        } else {
            DialogManager.back();
        }
    }

}
