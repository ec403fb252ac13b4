/*
 * Handles a registration screen. The typed name and password pass an ordered chain of checks; each
 * failure shows a toast, and field errors mark that field invalid. Only a full pass sends the
 * register request. On success every dialog closes, the register callback fires, and a dialog
 * offers to save the new credentials, with the listener passed on so it still receives the result.
 * The presenter can also fetch a suggested name and password, open the agreement locally or as a
 * localized web page, toggle password masking, and handle back like the login screen but keyed on
 * registration.
 */
package com.nd.overseas.mvp.presenter;

import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.nd.overseas.account.AccountPool;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.internal.NdInternalSDK;
import com.nd.overseas.internal.NdOverseasComCallback;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.presenter.ipresenter.IRegisterPresenter;
import com.nd.overseas.mvp.view.AgreementDialog;
import com.nd.overseas.mvp.view.FastLoginListDialog;
import com.nd.overseas.mvp.view.WebAgreementDialog;
import com.nd.overseas.mvp.view.iview.IRegisterView;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.Request;
import com.nd.overseas.request.entity.PreUserResult;
import com.nd.overseas.request.sdk.HttpToast;
import com.nd.overseas.sdk.MainLoginType;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.util.InputValidUtil;
import com.nd.overseas.util.ND2UIUtil;
import com.nd.overseas.widget.NdToast;

import java.util.Locale;

public class RegisterPresenter extends BaseLoginPresenter implements IRegisterPresenter {

    /**
     * True while the password is shown in plain text; each toggle flips it together with the input
     * type and eye icon.
     */
    private boolean mPasswordVisible = true;

    private IRegisterView mView;

    private NdCallbackListener<NdUserInfo> listener;

    public RegisterPresenter(IRegisterView view, NdCallbackListener<NdUserInfo> listener) {
        mView = view;
        this.listener = listener;
    }

    /**
     * Checks run in order and stop at the first failure: agreement ticked, name non-blank and
     * well-formed, password non-empty and well-formed, and finally password different from the
     * name.
     */
    private void checkRegister(final String userName, final String password) {
        if (!mView.isAgreementChecked()) {
            HttpToast.showToast(mView.getActivityContext(), Res.string.nd_agreement_unchecked_tips);
        } else if (userName == null || userName.trim().length() == 0) {
            HttpToast.showToast(mView.getActivityContext(), Res.string.nd_91acount_check);
            InputValidUtil.setInputValid(mView.getUserNameEt(), false);
        } else if (!ND2UIUtil.check91Account(userName)) {
            HttpToast.showToast(mView.getActivityContext(), Res.string.nd_91acount_check);
            InputValidUtil.setInputValid(mView.getUserNameEt(), false);
        } else if (password == null || password.length() == 0) {
            HttpToast.showToast(mView.getActivityContext(), Res.string.nd_error_password_empty);
            InputValidUtil.setInputValid(mView.getPasswordEt(), false);
        } else if (!ND2UIUtil.checkPass(password)) {
            HttpToast.showToast(mView.getActivityContext(), Res.string.nd_password_check);
            InputValidUtil.setInputValid(mView.getPasswordEt(), false);
        } else if (password.equals(userName)) {
            HttpToast.showToast(mView.getActivityContext(), Res.string.nd_password_and_user_name_cannot_same);
        } else {
            // The loading view and disabled button block repeated submits until the callback
            // restores them.
            mView.showLoading();
            mView.setRegisterBtn(false);
            Request.register(mView.getActivityContext(), userName, password, new NdCallbackListener<Void>() {
                @Override
                public void callback(int responseCode, Void response) {
                    mView.hideLoading();
                    mView.setRegisterBtn(true);
                    // The listener gets the result before the branch, on failure as well as on
                    // success.
                    listener.setResult(getResult());
                    if (responseCode == 0) {
                        DialogManager.clear();
                        NdOverseasComCallback.onRegister();
                        // The plain name and password go to the follow-up dialog so it can show
                        // them.
                        showScreenshotUserInfoDialog(mView, Res.string.nd_account_register_save_to_album, mView.getActivityContext()
                                .getString(Res.string.nd_account_info_title), userName, password, true, listener);
                    } else {
                        NdToast.httpToast(mView.getActivityContext(), this, Res.string.nd_error_login_failed);
                        AnalyticsHelper.exceptionEvent(mView.getActivityContext(), new Exception("快速注册失败#" + responseCode), "快速注册");
                    }
                }
            });

        }
    }

    @Override
    public void register() {
        String userName = mView.getUserName();
        String password = mView.getPassword();
        checkRegister(userName, password);
    }

    @Override
    public void getPreUser() {
        mView.showLoading();
        Request.getPreUser(mView.getActivityContext(), new NdCallbackListener<PreUserResult>() {
            @Override
            public void callback(int responseCode, PreUserResult response) {
                mView.hideLoading();
                // Both fields are filled only when the code is 0 and a body came back; anything
                // else leaves them unchanged and shows a generic error.
                if (responseCode == 0 && response != null) {
                    mView.setUserName(response.getUserName());
                    mView.setPassword(response.getPassword());
                } else {
                    NdToast.httpToast(mView.getActivityContext(), this, Res.string.nd_error_common);
                }
            }
        });
    }

    @Override
    public void openAgreementLink() {
        // The register view is hidden before either agreement dialog opens.
        mView.hide();
        String protocolUrl = NdInternalSDK.getInstance().getInternalAppInfo().protocolUrl;
        if (TextUtils.isEmpty(protocolUrl)) {
            DialogManager.showDialog(AgreementDialog.class, mView.getActivityContext());
        } else {
            Class<WebAgreementDialog> c = WebAgreementDialog.class;
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();
            String region = locale.getCountry().toLowerCase();
            // Appends the default locale to the base address. E.g. English in the United States
            // adds ?language=en-us; the region is lowercased and the language is used as the
            // locale returns it.
            protocolUrl = String.format("%1$s?language=%2$s-%3$s", protocolUrl, language, region);
            DialogManager.showDialog(c, mView.getActivityContext(), new Class<?>[]{
                    String.class
            }, new Object[]{
                    protocolUrl
            });
        }
    }

    @Override
    public void togglePasswordVisible(EditText mEtPassword) {
        // The shown state switches to a masked text field; the hidden state uses the
        // visible-password variation alone, without a class flag.
        if (mPasswordVisible) {
            mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mView.getIconEye().setImageResource(Res.drawable.nd_icon_eye);
            mPasswordVisible = false;
        } else {
            mEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mView.getIconEye().setImageResource(Res.drawable.nd_icon_eye_on);
            mPasswordVisible = true;
        }
    }

    @Override
    public void onBack() {
        // Follows the same steps as the login screen's back handling, but treats registration as
        // the entry dialog.
        if (NdInternalSDK.getInstance().getAppInfo().getMainLoginType() == MainLoginType.REGISTER) {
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
