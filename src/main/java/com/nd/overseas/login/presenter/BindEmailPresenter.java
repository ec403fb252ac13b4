/*
 * Runs an email-binding form: it sends a verification code to an address, counts down before
 * another code can be sent, and binds the address with the code. Each action first validates its
 * input with checks that highlight the bad field, show a toast and return true on failure. After a
 * successful bind the user info is refreshed, in up to three requests, before the dialog closes
 * and the listener gets the updated user info. onDestroy must be called to stop the countdown
 * timer.
 */
package com.nd.overseas.login.presenter;

import android.text.TextUtils;

import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.api.Requests;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.mvp.view.AgreementDialog;
import com.nd.overseas.mvp.view.WebAgreementDialog;
import com.nd.overseas.mvp.view.contract.BindEmailView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.util.RepeatTimer;
import com.nd.overseas.util.SdkUtil;
import com.nd.overseas.widget.NdToast;

import java.util.Locale;

public class BindEmailPresenter implements BindContract.LoginView {
    private BindEmailView view;
    /**
     * Drives the resend countdown; onDestroy stops it.
     */
    private RepeatTimer countDownTimer;
    /**
     * Gets code 0 and the refreshed user info only after a successful bind and refresh; failures
     * are not passed to it.
     */
    private NdCallbackListener<NdUserInfo> listener;

    public BindEmailPresenter(BindEmailView bindEmailView, NdCallbackListener<NdUserInfo> listener) {
        this.view = bindEmailView;
        this.listener = listener;
        countDownTimer = new RepeatTimer();
    }

    // 显示用户协议，配置了协议地址时以网页显示
    @Override
    public void openAgreementLink() {
        // The form is hidden before either agreement dialog opens.
        view.hide();
        String agreeUrl = SdkCore.getInstance().getSdkState().agreementUrl;
        if (TextUtils.isEmpty(agreeUrl)) {
            DialogManager.showDialog(AgreementDialog.class, view.getActivityContext());
        } else {
            final Locale current = Locale.getDefault();
            // The language tag is appended as a query string, with the country lowercased; for
            // example, locale en_US adds ?language=en-us to the base URL.
            String url = String.format("%1$s?language=%2$s-%3$s",
                    agreeUrl,
                    current.getLanguage(),
                    current.getCountry().toLowerCase());

            DialogManager.showDialogWithArgs(WebAgreementDialog.class, view.getActivityContext(), new Class[]{String.class}, new Object[]{url});
        }
    }

    private void startCountDown() {
        // The button shows 60 at once rather than waiting a second for the first tick.
        final String msg = view.getActivityContext().getString(Res.string.nd_timer_count_down, 60);
        view.switchSendVerifyButtonState(false);
        view.setSendVerifyButtonText(msg);

        countDownTimer.startTimer(1000, 1000, 60, new RepeatTimer.TickListener() {
            @Override
            public void onTick(int count) {
                // Each tick shows 60 minus the tick count, so tick 1 shows 59; onFinish re-enables
                // the button with its normal label.
                String tick = view.getActivityContext().getString(Res.string.nd_timer_count_down, 60 - count);
                view.setSendVerifyButtonText(tick);
            }

            @Override
            public void onFinish() {
                view.switchSendVerifyButtonState(true);
                view.setSendVerifyButtonText(view.getActivityContext().getString(Res.string.nd_btn_send_verify_code));
            }
        });
    }

    /**
     * Returns true when the email is invalid, so callers return early on true. Empty input and bad
     * format get different toasts.
     */
    private boolean checkEmailFormat(String email) {
        if (TextUtils.isEmpty(email)) {
            view.emailInputHighLight();
            NdToast.showToast(view.getActivityContext(), Res.string.nd_error_mail_empty);
            return true;
        }
        if (!SdkUtil.checkEmailFormat(email)) {
            view.emailInputHighLight();
            NdToast.showToast(view.getActivityContext(), Res.string.nd_error_mail_format_invalid);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the same inverted convention as checkEmailFormat, applied to the verification code.
     */
    private boolean checkVerifyCode(String code) {
        if (TextUtils.isEmpty(code)) {
            view.verifyInputHighLight();
            NdToast.showToast(view.getActivityContext(), Res.string.nd_error_verify_code_empty);
            return true;
        } else if (!SdkUtil.checkEmailVerifyCode(code)) {
            view.verifyInputHighLight();
            NdToast.showToast(view.getActivityContext(), Res.string.nd_error_verify_code_format_invalid);
            return true;
        } else {
            return false;
        }
    }

    // 向邮箱发送验证码
    @Override
    public void sendVerifyCode(final String email) {
        if (checkEmailFormat(email)) return;
        view.showLoading();

        // Any code typed for an earlier send is cleared before the new request.
        view.clearVerifyInput();
        Requests.sendVerifyCode(view.getActivityContext(), new NdCallbackListener<Void>() {
            @Override
            public void callback(int code, Void extra) {
                view.hideLoading();
                // The countdown starts only after the server accepts the send, so a failed send
                // leaves the button enabled.
                if (code == 0) {
                    NdToast.showToast(view.getActivityContext(), Res.string.nd_success_send_verify_code);
                    startCountDown();
                } else {
                    NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_send_verify_code_failed);
                }
            }
        }, email);
    }

    // 校验验证码并绑定邮箱
    @Override
    public void bindAction(String email, String verifyCode) {
        // Because of short-circuiting, the code is checked only when the email is valid, so at
        // most one field is highlighted.
        if (checkEmailFormat(email) || checkVerifyCode(verifyCode)) return;

        if (!view.isAgreementChecked()) {
            NdToast.showToast(view.getActivityContext(), Res.string.nd_error_agreement_not_checked);
            return;
        }
        view.showLoading();
        // The bind button stays disabled during the bind and refresh requests.
        view.switchBindEmailButtonState(false);
        Requests.bindEmail(view.getActivityContext(), new NdCallbackListener<Void>() {
            @Override
            public void callback(int code, Void result) {
                if (code == 0) {
                    queryBindResult();
                } else {
                    // The button is re-enabled here, only when the bind request itself fails.
                    view.hideLoading();
                    view.switchBindEmailButtonState(true);
                    view.clearVerifyInput();
                    NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_bind_email);
                    // AnalyticsHelper derives the log level from the server code.
                    AnalyticsHelper.exceptionEvent(view.getActivityContext(), new Exception(
                                    "绑定邮箱失败#" + code + "#" + getResult()),
                            AnalyticsHelper.getExceptionLogLevel(code),
                            "绑定邮箱");
                }
            }
        }, email, verifyCode);
    }

    // 停止倒计时
    @Override
    public void onDestroy() {
        countDownTimer.stopTimer();
    }

    private void queryBindResult() {
        // The listener holds retryCount and passes itself to the repeat request, so the count
        // carries across retries. Failures at counts 1 and 2 retry, and the third failure gives
        // up, making three requests in all.
        Requests.refreshUserInfo(view.getActivityContext(), new NdCallbackListener<Void>() {
            int retryCount = 0;

            public void callback(int code, Void userInfo) {
                if (code == 0) {
                    NdToast.showToast(view.getActivityContext(), Res.string.nd_success_bind_mail);
                    view.closeDialog();
                    listener.callback(0, SdkCore.getInstance().getUserInfo());
                } else {
                    if (++retryCount < 3) {
                        Requests.refreshUserInfo(view.getActivityContext(), this);
                    } else { // 绑定邮箱帐号过程失败，提示用户错误或重试。
                        view.hideLoading();
                        NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_bind_third_platform);
                    }
                }
            }
        });

    }
}
