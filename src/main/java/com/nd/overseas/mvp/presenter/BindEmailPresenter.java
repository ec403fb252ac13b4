/*
 * Drives an email-binding dialog. It validates the address, requests a verification code and runs
 * a 60-second resend countdown on the send button, then submits the address and code. Once the
 * binding succeeds, it refreshes the user info, with up to three attempts, before handing that
 * info to the caller's listener. The agreement must be checked before binding, and
 * openAgreementLink hides this view to show either the built-in or the web agreement dialog. The
 * single timer is shared by startSendTimer and onDestroy, which cancels it.
 */
package com.nd.overseas.mvp.presenter;

import android.text.TextUtils;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.internal.NdInternalSDK;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.presenter.ipresenter.IBindEmailPresenter;
import com.nd.overseas.mvp.view.AgreementDialog;
import com.nd.overseas.mvp.view.WebAgreementDialog;
import com.nd.overseas.mvp.view.iview.IBindEmailView;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.Request;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.util.TimerUtil;
import com.nd.overseas.widget.NdToast;

import java.util.Locale;

public class BindEmailPresenter implements IBindEmailPresenter {

    /**
     * 重新发送验证码前的倒计时秒数
     */
    private static final int MAX_SEND_PERIOD = 60;
    /**
     * 倒计时间隔（毫秒）
     */
    private static final int TIME_INTERVAL = 1000;

    private IBindEmailView mView;
    /**
     * One timer serves every countdown started by this presenter; onDestroy cancels it.
     */
    private TimerUtil timer;
    /**
     * Called only after a successful bind and refresh, with the SDK's current user info; failures
     * are reported by toast instead.
     */
    private NdCallbackListener<NdUserInfo> listener;

    public BindEmailPresenter(IBindEmailView view, NdCallbackListener<NdUserInfo> listener) {
        mView = view;
        this.listener = listener;
        timer = new TimerUtil();
    }

    @Override
    public void sendVerifyCode(String emailAddress) {
        // On invalid input nothing else happens here; emailInvalid has already highlighted the
        // field and shown a toast.
        if (emailInvalid(emailAddress)) {
            return;
        }
        mView.showLoading();
        // Any code typed earlier is cleared as a new one is requested.
        mView.clearVerifyInput();

        Request.sendVerifyCode(mView.getActivityContext(),
                new NdCallbackListener<Void>() {

                    @Override
                    public void callback(int ndCode, Void data) {
                        // Loading is hidden on both outcomes, and the countdown starts only after
                        // the server accepts, so a failed send leaves the button enabled.
                        mView.hideLoading();
                        if (ndCode == 0) {
                            NdToast.showToast(mView.getActivityContext(), Res.string.nd_success_send_verify_code);
                            startSendTimer();
                        } else {
                            NdToast.httpToast(mView.getActivityContext(), this, Res.string.nd_error_send_verify_code_failed);
                        }
                    }

                }, emailAddress);
    }

    /**
     * 启动发送验证码倒计时
     */
    private void startSendTimer() {

        // The full 60-second text is set before scheduling so the button shows a value before the
        // first onPeriod call.
        String sendText = mView.getActivityContext().getString(Res.string.nd_timer_count_down, MAX_SEND_PERIOD);
        mView.switchSendVerifyButtonState(false);
        mView.setSendVerifyButtonText(sendText);

        timer.schedule(TIME_INTERVAL, TIME_INTERVAL, MAX_SEND_PERIOD, new TimerUtil.TimerListener() {
            @Override
            public void onPeriod(int elapsedDuration) {
                // Remaining seconds are MAX_SEND_PERIOD minus elapsedDuration; with
                // elapsedDuration 15 the label is formatted with 45.
                String tempSendText = mView.getActivityContext().getString(Res.string.nd_timer_count_down, MAX_SEND_PERIOD - elapsedDuration);
                mView.setSendVerifyButtonText(tempSendText);
            }

            @Override
            public void onComplete() {
                // Completion re-enables sending and restores the default label.
                mView.switchSendVerifyButtonState(true);
                mView.setSendVerifyButtonText(mView.getActivityContext().getString(Res.string.nd_btn_send_verify_code));
            }
        });
    }

    @Override
    public void bindAction(String emailAddress, String verifyCode) {
        // The code is checked only when the email passes, so each tap highlights at most one field
        // and shows one toast.
        if (emailInvalid(emailAddress) || verifyCodeInvalid(verifyCode)) {
            return;
        }

        if (!mView.isAgreementChecked()) {
            NdToast.showToast(mView.getActivityContext(), Res.string.nd_error_agreement_not_checked);
            return;
        }

        mView.showLoading();
        // On success the bind button stays disabled through the user-info refresh; only the
        // failure branch below re-enables it.
        mView.switchBindEmailButtonState(false);

        Request.bindEmail(mView.getActivityContext(),
                new NdCallbackListener<Void>() {

                    @Override
                    public void callback(int ndCode, Void data) {
                        if (ndCode == 0) {
                            // Loading stays visible here; refreshUserInfo either closes the dialog
                            // or hides it after its last attempt.
                            refreshUserInfo();
                        } else {
                            mView.hideLoading();
                            mView.switchBindEmailButtonState(true);
                            mView.clearVerifyInput();
                            NdToast.httpToast(mView.getActivityContext(), this, Res.string.nd_error_bind_email);
                            AnalyticsHelper.exceptionEvent(mView.getActivityContext(), new Exception("绑定邮箱失败#" + ndCode), "绑定邮箱");
                        }
                    }

                }, emailAddress, verifyCode);
    }

    /**
     * The same listener instance is passed back on each retry, so refreshTime counts across
     * attempts. The first and second failures resend, and the third gives up, so at most three
     * requests go out.
     */
    private void refreshUserInfo() {
        Request.refreshUserInfo(mView.getActivityContext(), new NdCallbackListener<Void>() {
            private int refreshTime = 0;

            @Override
            public void callback(int ndCode, Void aVoid) {
                if (ndCode == 0) {
                    NdToast.showToast(mView.getActivityContext(), Res.string.nd_success_bind_mail);
                    mView.closeDialog();
                    listener.callback(0, NdInternalSDK.getInstance().getUserInfo());
                } else {
                    refreshTime++;
                    if (refreshTime >= 3) {
                        mView.hideLoading();
                        NdToast.httpToast(mView.getActivityContext(), this, Res.string.nd_error_bind_third_platform);
                    } else {
                        Request.refreshUserInfo(mView.getActivityContext(), this);
                    }
                }
            }

        });
    }

    /**
     * Returns true and highlights the field when the email is empty or fails SdkUtil's format
     * check. Empty is tested first, so a blank field gets the empty-mail message.
     */
    private boolean emailInvalid(String email) {

        if (TextUtils.isEmpty(email)) {
            mView.emailInputHighLight();
            NdToast.showToast(mView.getActivityContext(), Res.string.nd_error_mail_empty);
            return true;
        } else if (!SdkUtil.checkEmailFormat(email)) {
            mView.emailInputHighLight();
            NdToast.showToast(mView.getActivityContext(), Res.string.nd_error_mail_format_invalid);
            return true;
        }

        return false;
    }

    /**
     * Returns true and highlights the field when the code is empty or fails SdkUtil's verify-code
     * check. Emptiness is reported before format.
     */
    private boolean verifyCodeInvalid(String verifyCode) {
        if (TextUtils.isEmpty(verifyCode)) {
            mView.verifyInputHighLight();
            NdToast.showToast(mView.getActivityContext(), Res.string.nd_error_verify_code_empty);
            return true;
        } else if (!SdkUtil.checkEmailVerifyCode(verifyCode)) {
            mView.verifyInputHighLight();
            NdToast.showToast(mView.getActivityContext(), Res.string.nd_error_verify_code_format_invalid);
            return true;
        }

        return false;
    }

    @Override
    public void openAgreementLink() {
        // This view is hidden before either agreement dialog is shown.
        mView.hide();
        String protocolUrl = NdInternalSDK.getInstance().getInternalAppInfo().protocolUrl;
        // Without a configured protocol URL the built-in agreement dialog is used.
        if(TextUtils.isEmpty(protocolUrl)) {
            DialogManager.showDialog(AgreementDialog.class, mView.getActivityContext());
        } else {
            Class<WebAgreementDialog> dialogClass = WebAgreementDialog.class;
            Locale locale = Locale.getDefault();
            String lang = locale.getLanguage();
            String country = locale.getCountry().toLowerCase();
            // Appends the device locale as a query. For example, language en and country US give
            // ?language=en-us, since only the country is lowercased here.
            protocolUrl = String.format("%1$s?language=%2$s-%3$s"
                    , protocolUrl, lang, country);
            DialogManager.showDialog(dialogClass,  mView.getActivityContext(),
                    new Class[] {String.class},
                    new Object[] {protocolUrl});
        }
    }

    @Override
    public void onDestroy() {
        // Stops the resend countdown when the presenter is torn down.
        timer.cancel();
    }
}
