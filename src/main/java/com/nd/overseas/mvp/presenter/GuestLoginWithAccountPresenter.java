/*
 * Handles a user-name-and-password login form. login validates both fields, then asks the user to
 * confirm switching accounts. Only on confirmation is the login request sent. On success the
 * dialog closes and the user info goes to the listener; on failure an error is shown and the
 * password cleared. mFirstCheckTime throttles the empty-password toast.
 */
package com.nd.overseas.mvp.presenter;

import android.os.SystemClock;
import android.text.TextUtils;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.internal.NdInternalSDK;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.presenter.ipresenter.IConfirmPresenter;
import com.nd.overseas.mvp.presenter.ipresenter.IGuestLoginWithAccountPresenter;
import com.nd.overseas.mvp.view.iview.IGuestLoginView;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.Request;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.widget.NdToast;

public class GuestLoginWithAccountPresenter extends BaseLoginPresenter implements
        IGuestLoginWithAccountPresenter {

    private IGuestLoginView mView;
    // 上一次提示密码为空的时间
    private long mFirstCheckTime;
    //监听
    private NdCallbackListener<NdUserInfo> listener;

    /**
     * Minimum gap, in milliseconds of elapsedRealtime, between two empty-password toasts.
     */
    private final static int CHECHK_INPUT_DURATION = 3000;

    public GuestLoginWithAccountPresenter(IGuestLoginView view, NdCallbackListener<NdUserInfo> listener) {
        mView = view;
        this.listener = listener;
        mFirstCheckTime = 0;
    }

    @Override
    public void login() {
        final String userName = mView.getUserName();
        final String password = mView.getPassword();

        // 如果用户名为空
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userName.trim())) {
            // 显示提示信息
            NdToast.showToast(mView.getActivityContext(), Res.string.nd_account_check);
            // 让用户名输入框获得焦点
            mView.getUserNameEt().requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            // 如果当前时间与上一次检查的时间相隔超过3秒，则进行提示。
            if (SystemClock.elapsedRealtime() - mFirstCheckTime > CHECHK_INPUT_DURATION) {
                // With a toast at 10000 ms, a tap at 12000 ms is within 3000 ms and shows nothing,
                // though focus still moves to the password field. Starting from 0, the first toast
                // shows once the device has been up over 3 seconds.
                NdToast.showToast(mView.getActivityContext(), Res.string.nd_password_null);
                mFirstCheckTime = SystemClock.elapsedRealtime();
            }
            mView.getPasswordEt().requestFocus();
        } else {
            showLoginConfirm(userName, password);
            // The submit event is logged when the confirm dialog opens, whether or not the user
            // then confirms.
            AnalyticsHelper.customEvent(mView.getActivityContext(), "ndsdk_login_submit", "账号密码页面，点击登录", "", "正常登录");

        }
    }

    private void doLogin(final String userName, final String password) {
        mView.showLoading();
        // The login button stays disabled until the callback, which re-enables it on both
        // outcomes.
        mView.setLoginEnable(false);

        Request.login(mView.getActivityContext()
                , new NdCallbackListener<Void>() {

                    @Override
                    public void callback(int ndCode, Void data) {
                        // The request result is copied to the listener before the listener may be
                        // called.
                        listener.setResult(this.getResult());
                        mView.hideLoading();
                        mView.setLoginEnable(true);
                        if (ndCode == 0) {
                            mView.closeDialog();
                            listener.callback(0, NdInternalSDK.getInstance().getUserInfo());
                        } else {
                            NdToast.httpToast(mView.getActivityContext(), this, Res.string.nd_error_login_failed);
                            // On failure only the password is cleared; the user name is kept for
                            // another try.
                            mView.clearPassword();
                            AnalyticsHelper.exceptionEvent(mView.getActivityContext(), new Exception("登录失败#" + ndCode), "正常登录");
                        }
                    }

                }
                , userName, password, false);

    }

    /**
     * Cancel does nothing and leaves the form as it is; only confirm sends the login.
     */
    private void showLoginConfirm(final String userName, final String password) {
        DialogManager.showConfirmDialog(mView.getActivityContext()
                , 0
                , Res.string.nd_change_login_account_content
                , Res.string.nd_alert_default_cancel_tip
                , Res.string.nd_alert_default_confirm_tip
                , new IConfirmPresenter() {
                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void confirm() {
                        doLogin(userName, password);
                    }
                }
        );
    }
}
