/*
 * Presenter for the registration dialog. It checks the agreement checkbox, the username and the
 * password in that order, stops at the first failure with a toast, and marks the failing input
 * line where one applies. It then sends the register request; on success it closes all dialogs and
 * shows the new credentials through showGuestAccountDialog with the caller's callback. It can also
 * prefill server-provided credentials, open the agreement as a built-in or web dialog, toggle
 * password visibility, and handle back navigation.
 */
package com.nd.overseas.login.presenter;

import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.nd.overseas.account.AccountManager;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.api.Requests;
import com.nd.overseas.api.http.ToastHelper;
import com.nd.overseas.api.model.AuthInfo;
import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.ui.view.InputView;
import com.nd.overseas.mvp.view.AgreementDialog;
import com.nd.overseas.mvp.view.FastLoginListDialog;
import com.nd.overseas.mvp.view.WebAgreementDialog;
import com.nd.overseas.mvp.view.contract.RegisterView;
import com.nd.overseas.r.Res;
import com.nd.overseas.r.ThemeRes;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.util.AccountValidator;
import com.nd.overseas.util.InputBackgroundUtils;
import com.nd.overseas.widget.NdToast;

import java.util.Locale;

public class RegisterPresenter extends LoginFlow implements InputView {
    private RegisterView registerView;
    private NdCallbackListener<NdUserInfo> registerCallback;

    /**
     * Starts true, so the first toggle switches the field to masked input and shows the closed-eye
     * icon.
     */
    private boolean passwordVisible = true;

    public RegisterPresenter(RegisterView registerView, NdCallbackListener<NdUserInfo> registerCallback) {
        this.registerView = registerView;
        this.registerCallback = registerCallback;
    }

    @Override
    public void openAgreementLink() {
        // The register dialog is hidden before the agreement dialog opens on top of it.
        registerView.hide();
        String agreementUrl = SdkCore.getInstance().getSdkState().agreementUrl;
        if (TextUtils.isEmpty(agreementUrl)) {
            DialogManager.showDialog(AgreementDialog.class, registerView.getActivityContext());
        } else {
            // Appends the device language and lower-cased country. For example, base URL u with
            // locale en_US gives u?language=en-us.
            String url = String.format("%1$s?language=%2$s-%3$s", agreementUrl, Locale.getDefault().getLanguage(), Locale.getDefault().getCountry().toLowerCase());
            DialogManager.showDialogWithArgs(WebAgreementDialog.class,
                    registerView.getActivityContext(),
                    new Class[]{String.class},
                    new Object[]{url});
        }
    }

    @Override
    public void register() {
        String username = registerView.getUserName();
        String password = registerView.getPassword();

        // The agreement must be checked before any field is validated, so an unchecked box is
        // reported even when the fields are also invalid.
        if (!registerView.isAgreementChecked()) {
            ToastHelper.showToast(registerView.getActivityContext(), Res.string.nd_agreement_unchecked_tips);
            return;
        }

        if (username == null || username.trim().length() == 0) {
            ToastHelper.showToast(registerView.getActivityContext(), Res.string.nd_91acount_check);
            InputBackgroundUtils.setLineState(registerView.getUserNameEt(), false);
            return;
        } else {
            if (!AccountValidator.isValidUsername(username)) {
                ToastHelper.showToast(registerView.getActivityContext(), Res.string.nd_91acount_check);
                InputBackgroundUtils.setLineState(registerView.getUserNameEt(), false);
                return;
            }
        }
        if (password == null || password.length() == 0) {
            ToastHelper.showToast(registerView.getActivityContext(), Res.string.nd_error_password_empty);
            InputBackgroundUtils.setLineState(registerView.getPasswordEt(), false);
            return;
        } else {
            if (!AccountValidator.isValidPassword(password)) {
                ToastHelper.showToast(registerView.getActivityContext(), Res.string.nd_password_check);
                InputBackgroundUtils.setLineState(registerView.getPasswordEt(), false);
                return;
            }
            // A password equal to the username is rejected after the format checks pass; unlike
            // the other checks, it marks no input line.
            if (password.equals(username)) {
                ToastHelper.showToast(registerView.getActivityContext(), Res.string.nd_password_and_user_name_cannot_same);
                return;
            }
        }

        registerView.showLoading();
        registerView.setRegisterBtn(false);
        // Final copies are captured so the success callback can show the exact registered name and
        // password.
        final String finalUsername = username;
        final String finalPassword = password;
        Requests.register(registerView.getActivityContext(), username, password, new NdCallbackListener<Void>() {
            @Override
            public void callback(int resultCode, Void data) {
                registerView.hideLoading();
                registerView.setRegisterBtn(true);
                // The server message is stored on the outer callback before branching, so it is
                // available on both paths.
                registerCallback.setResult(getResult());
                if (resultCode == 0) {
                    DialogManager.clearDialogs();
                    showGuestAccountDialog(registerView, Res.string.nd_account_register_save_to_album,
                            registerView.getActivityContext().getString(Res.string.nd_account_info_title),
                            finalUsername, finalPassword, true, registerCallback);
                } else {
                    NdToast.httpToast(registerView.getActivityContext(), this, Res.string.nd_error_login_failed);
                    // Failures are logged at a fixed level of 1, tagged with the result code and
                    // the server message.
                    AnalyticsHelper.exceptionEvent(registerView.getActivityContext(), new Exception("快速注册失败#" + resultCode + "#" + getResult()), 1, "快速注册");
                }
            }
        });
    }

    @Override
    public void getPreUser() {
        registerView.showLoading();
        // On success the returned user id and token fill the name and password fields; a failed
        // request or a null payload shows a generic error toast instead.
        Requests.fetchCredentials(registerView.getActivityContext(), new NdCallbackListener<AuthInfo>() {
            @Override
            public void callback(int resultCode, AuthInfo authInfo) {
                registerView.hideLoading();
                if (resultCode == 0 && authInfo != null) {
                    registerView.setUserName(authInfo.getUserId());
                    registerView.setPassword(authInfo.getToken());
                } else {
                    NdToast.httpToast(registerView.getActivityContext(), this, Res.string.nd_error_common);
                }
            }
        });
    }

    /**
     * Flips between masked and visible password input and swaps the eye icon to match;
     * passwordVisible records which state is now shown.
     */
    @Override
    public void togglePasswordVisible(EditText et) {
        if (passwordVisible) {
            et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            registerView.getIconEye().setImageResource(ThemeRes.drawable.nd_icon_eye);
            passwordVisible = false;
        } else {
            et.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            registerView.getIconEye().setImageResource(ThemeRes.drawable.nd_icon_eye_on);
            passwordVisible = true;
        }
    }

    @Override
    public void onBack() {
        // Mirrors the login page's back handling, but keyed on registration being the main login
        // type.
        if (SdkCore.getInstance().getAppInfo().getMainLoginType() == MainLoginType.REGISTER) {
            if (SdkCore.getInstance().getAppInfo().isShowFastLoginList() && AccountManager.hasCompleteAccount(registerView.getActivityContext())) {
                DialogManager.clearDialogs();
                DialogManager.showDialogWithArgs(FastLoginListDialog.class,
                        registerView.getActivityContext(),
                        new Class[]{boolean.class, NdCallbackListener.class},
                        new Object[]{false, registerCallback});
            } else {
                DialogManager.clearDialogs();
            }
        } else {
            DialogManager.showLastDialog();
        }
    }
}
