/*
 * Drives guest login and third-party login for a view. Guest login first settles storage
 * permission and then calls the server. On success, a guest whose password was returned may be
 * shown an account-details dialog that can be saved as a screenshot, and its cancel, denial and
 * save paths each call back with code 0 and the current user info. Third-party login hands
 * authorization to the base class and wraps the caller's listener in ThirdLoginResultHandler,
 * which later triggers the server login.
 */
package com.nd.overseas.login.presenter;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.api.Requests;
import com.nd.overseas.dialog.DialogLauncher;
import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.mvp.view.ScreenshotUserInfoDialog;
import com.nd.overseas.mvp.view.contract.BaseView;
import com.nd.overseas.permission.PermissionItem;
import com.nd.overseas.permission.Permissions;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.third.login.entity.LoginInfo;
import com.nd.overseas.util.AccountPrefs;
import com.nd.overseas.util.ScreenshotUtils;
import com.nd.overseas.widget.NdToast;

import java.util.List;

import org.json.JSONObject;

public abstract class LoginFlow extends BaseLoginFlow {

    /**
     * Decision order: if permission is already held, or the prompt flag says not to ask, login
     * starts at once; otherwise lite apps first get a reminder dialog and other apps get the
     * permission request directly.
     */
    protected void startGuestLogin(BaseView view, NdCallbackListener<NdUserInfo> callback, boolean needToast) {
        if (Permissions.hasStoragePermission(view.getActivityContext())) {
            performGuestLogin(view, callback, needToast);
        } else if (AccountPrefs.shouldShowGuestStorePermission(view.getActivityContext())) {
            if (SdkCore.getInstance().getAppInfo().isLite()) {
                postReminder(view, callback, needToast);
            } else {
                requestPermissionThenLogin(view, callback, needToast);
            }
        } else {
            performGuestLogin(view, callback, needToast);
        }
    }

    /**
     * Posting defers the reminder dialog to a later message on the current thread's Looper instead
     * of showing it inside this call.
     */
    private void postReminder(BaseView view, NdCallbackListener<NdUserInfo> callback, boolean needToast) {
        (new Handler()).post(new ReminderRunnable(this, view, callback, needToast));
    }

    private void performGuestLogin(final BaseView view, final NdCallbackListener<NdUserInfo> callback, final boolean needToast) {
        view.showLoading();
        Requests.guestLogin(view.getActivityContext(), new NdCallbackListener<Void>() {
            @Override
            public void callback(int ret, Void ext) {
                // Passes the request's result object to the caller's listener before either branch
                // calls it, so the caller can read it in its callback.
                callback.setResult(this.getResult());
                if (ret == 0) {
                    // Clears the dialogs DialogManager tracks before any account-details dialog is
                    // shown.
                    DialogManager.clearDialogs();
                    NdUserInfo ud = SdkCore.getInstance().getUserInfo();
                    String pwd = ud.getPwd();
                    // The account-details dialog is offered only when the server returned a
                    // password and the app enables guest screenshots; in that case the caller is
                    // called back from the dialog flow instead of here.
                    if (!TextUtils.isEmpty(pwd) && SdkCore.getInstance().getAppInfo().isShowGuestScreenshot()) {
                        // false means no cancel option, so the user sees an alert with only a
                        // confirm button.
                        showGuestAccountDialog(view, Res.string.nd_account_password_save_to_album,
                                view.getActivityContext().getString(Res.string.nd_guest_account_info_title),
                                ud.getUserName(), pwd, false, callback);
                    } else {
                        callback.callback(0, SdkCore.getInstance().getUserInfo());
                    }

                    AnalyticsHelper.customEvent(view.getActivityContext(),
                            "ndsdk_guest_login_success", "游客登录成功", "{}", "游客登录");
                } else {
                    view.hideLoading();
                    // needToast only controls the failure toast; the callback and analytics run
                    // either way.
                    if (needToast) {
                        NdToast.httpToast(view.getActivityContext(), this, Res.string.nd_error_login_failed);
                    }
                    callback.callback(ret, null);

                    JSONObject json = new JSONObject();
                    try {
                        json.put("errorCode", ret);
                        json.put("errorMsg", getResult());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    AnalyticsHelper.customEvent(view.getActivityContext(),
                            "ndsdk_guest_login_fail", "游客登录失败", json.toString(), "游客登录");
                    // The log level comes from the return code, and the message is built as
                    // "header#<ret>#<result>", so ret 401 yields "#401#" followed by the result
                    // text.
                    AnalyticsHelper.exceptionEvent(view.getActivityContext(),
                            new Exception("游客登录失败#" + ret + "#" + this.getResult()),
                            AnalyticsHelper.getExceptionLogLevel(ret), "游客登录");
                }
            }
        });

        // Logged as soon as the request is issued, regardless of its outcome.
        AnalyticsHelper.customEvent(view.getActivityContext(),
                "ndsdk_guest_login", "点击游客登录", "", "游客登录");
    }

    /**
     * Package-private so ReminderCallback can call it after the lite reminder is confirmed.
     */
    void requestPermissionThenLogin(final BaseView view, final NdCallbackListener<NdUserInfo> callback,
                                    final boolean needToast) {
        String msg = view.getActivityContext().getString(Res.string.nd_guest_store_permission_msg);
        Permissions.PermissionCallback action = new Permissions.PermissionCallback() {
            @Override
            public void onResult(List<PermissionItem> permissions) {
                // Login continues whether storage is granted or denied; the answer only selects
                // the allow or reject analytics event.
                if (Permissions.hasStoragePermission(view.getActivityContext())) {
                    AnalyticsHelper.customEvent(view.getActivityContext(),
                            "ndsdk_guest_permission_allow", "允许游客登录申请权限", "", "游客登录权限申请");
                } else {
                    AnalyticsHelper.customEvent(view.getActivityContext(),
                            "ndsdk_guest_permission_reject", "拒绝游客登录申请权限", "", "游客登录权限申请");
                }

                performGuestLogin(view, callback, needToast);
            }
        };

        // Lite apps get a non-cancellable request, and other apps get a cancellable one.
        boolean isSupportCancel = !SdkCore.getInstance().getAppInfo().isLite();
        Permissions.requestStoragePermission(view.getActivityContext(), msg, isSupportCancel, action);
        // The guest storage-permission flag is written false as soon as the request is issued,
        // before the user answers.
        AccountPrefs.saveGuestStorePermission(view.getActivityContext(), false);
    }

    /**
     * Used after the user confirms saving: if storage permission is held the screenshot is taken
     * at once, otherwise it is requested with cancel allowed.
     */
    private void requestPermissionForDialog(final Dialog dialog, final BaseView view,
                                            final NdCallbackListener<NdUserInfo> callback) {
        if (!Permissions.hasStoragePermission(view.getActivityContext())) {
            String msg = view.getActivityContext().getString(Res.string.nd_guest_store_permission_msg);
            Permissions.PermissionCallback action = new Permissions.PermissionCallback() {
                @Override
                public void onResult(List<PermissionItem> permissions) {
                    if (Permissions.hasStoragePermission(view.getActivityContext())) {
                        saveScreenshotAndClose(dialog, view, callback);
                    } else {
                        // On denial the dialog is closed without a screenshot, and login still
                        // reports success with code 0.
                        dialog.hide();
                        if (dialog instanceof BaseDialog) {
                            DialogManager.removeDialog((BaseDialog) dialog);
                        }
                        callback.callback(0, SdkCore.getInstance().getUserInfo());
                    }
                }
            };

            Permissions.requestStoragePermission(view.getActivityContext(), msg, true, action);
        } else {
            saveScreenshotAndClose(dialog, view, callback);
        }
    }

    /**
     * Creates ScreenshotUserInfoDialog through DialogManager with three String arguments (title,
     * user name, password), then hands it to the confirm step; textId is the prompt text, not the
     * dialog title.
     */
    protected void showGuestAccountDialog(BaseView view, int textId, String title, String userName,
                                          String pwd, boolean isSupportCancel, NdCallbackListener<NdUserInfo> callback) {
        Dialog dialog = DialogManager.showDialogWithArgs(ScreenshotUserInfoDialog.class,
                view.getActivityContext(), new Class[]{String.class, String.class, String.class},
                new Object[]{title, userName, pwd});
        confirmDialogThenLogin(dialog, view, textId, isSupportCancel, callback);
    }

    private void confirmDialogThenLogin(final Dialog dialog, final BaseView view, int textId, boolean isSupportCancel,
                                        final NdCallbackListener<NdUserInfo> callback) {
        // The account dialog is hidden but kept, so the prompt shows alone and the same dialog's
        // window is still there to capture later.
        dialog.hide();

        // With cancel support the user can decline saving and still be logged in; without it, only
        // a confirm button is offered.
        if (isSupportCancel) {
            DialogLauncher.showConfirmDialog(view.getActivityContext(), 0, textId,
                    Res.string.nd_alert_default_cancel_tip, Res.string.nd_alert_default_confirm_tip,
                    new BindContract.SimpleViewListener() {
                        @Override
                        public void cancel() {
                            dialog.hide();
                            if (dialog instanceof BaseDialog) {
                                DialogManager.removeDialog((BaseDialog) dialog);
                            }
                            callback.callback(0, SdkCore.getInstance().getUserInfo());
                        }

                        @Override
                        public void confirm() {
                            requestPermissionForDialog(dialog, view, callback);
                        }
                    });
        } else {
            DialogLauncher.showAlertDialog(view.getActivityContext(), 0, textId,
                    Res.string.nd_alert_default_confirm_tip, new BindContract.ValidatableView() {
                        @Override
                        public boolean closable() {
                            // Closing the alert hides and unregisters the account dialog, and
                            // returning true lets the close go ahead.
                            dialog.hide();
                            if (dialog instanceof BaseDialog) {
                                DialogManager.removeDialog((BaseDialog) dialog);
                            }
                            return true;
                        }

                        @Override
                        public void confirm() {
                            AnalyticsHelper.customEvent(view.getActivityContext(),
                                    "ndsdk_guest_screenshot_confirm", "游客帐号首次登录存入相册", "", "游客登录权限申请");
                            requestPermissionForDialog(dialog, view, callback);
                        }
                    });
        }
    }

    /**
     * Screenshot failures are caught and printed, so closing the dialog and the success callback
     * below still run.
     */
    private void saveScreenshotAndClose(Dialog dialog, BaseView view, NdCallbackListener<NdUserInfo> callback) {
        try {
            // Captures the dialog's decor view; a null bitmap skips saving, and the drawing cache
            // is released afterwards.
            View v = dialog.getWindow().getDecorView();
            Bitmap bitmap = ScreenshotUtils.captureView(v);

            if (bitmap != null) {
                ScreenshotUtils.saveScreenshot(view.getActivityContext(), bitmap);
            }
            v.destroyDrawingCache();
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.hide();
        // removeDialog takes a BaseDialog, so other Dialog types are only hidden.
        if (dialog instanceof BaseDialog) {
            DialogManager.removeDialog((BaseDialog) dialog);
        }
        callback.callback(0, SdkCore.getInstance().getUserInfo());
    }

    /**
     * Starts authorization with isGuestBind false. The click event below is sent right after that
     * call returns, and its label depends on whether SdkCore already holds user info.
     */
    public void thirdPartyLogin(final BaseView view, final LoginInfo loginInfo,
                                final NdCallbackListener<NdUserInfo> callback) {
        LoginResultCallback loginCallback = new ThirdLoginResultHandler(this, view, callback, loginInfo);
        authorizeThirdParty(view, false, loginInfo, loginCallback);

        // The source JSON is built by concatenation, so a platform named "Example" gives
        // {"source":"example"}.
        if (SdkCore.getInstance().getUserInfo() == null) {
            AnalyticsHelper.customEvent(view.getActivityContext(),
                    "ndsdk_thirdlogin_click", "点击第三方登录按钮",
                    "{\"source\":\"" + loginInfo.getPlatform().getName().toLowerCase() + "\"}",
                    "第三方登录");
        } else {
            AnalyticsHelper.customEvent(view.getActivityContext(),
                    "ndsdk_thirdlogin_click", "切换账号点击第三方登录按钮",
                    "{\"source\":\"" + loginInfo.getPlatform().getName().toLowerCase() + "\"}",
                    "第三方登录");
        }
    }

    /**
     * Guests without an email get a confirmation dialog before switching; everyone else goes
     * straight to thirdPartyLogin.
     */
    public void confirmAccountSwitch(final BaseView view, final LoginInfo loginInfo,
                                     final NdCallbackListener<NdUserInfo> callback) {
        if (SdkCore.getInstance().isGuestWithoutEmail()) {
            DialogLauncher.showConfirmDialog(view.getActivityContext(), 0, Res.string.nd_change_login_account_content,
                    Res.string.nd_alert_default_cancel_tip, Res.string.nd_alert_default_confirm_tip,
                    new BindContract.SimpleViewListener() {
                        @Override
                        public void confirm() {
                            thirdPartyLogin(view, loginInfo, callback);

                            AnalyticsHelper.customEvent(view.getActivityContext(),
                                    "ndsdk_guest_login_confirm",
                                    "切换游客账号时--点击二次确认登录按钮",
                                    "{}",
                                    "游客登录");

                        }

                        // Cancelling leaves the current session as it is and never calls the
                        // callback.
                        @Override
                        public void cancel() {
                            // Do nothing
                        }
                    });

            // Logged when the dialog is shown, before the user answers.
            AnalyticsHelper.customEvent(view.getActivityContext(),
                    "ndsdk_guest_login_show",
                    "切换游客账号时--弹出二次确认框",
                    "{}",
                    "游客登录");
        } else {
            thirdPartyLogin(view, loginInfo, callback);
        }
    }
}
