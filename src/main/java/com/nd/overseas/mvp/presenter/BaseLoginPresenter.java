/*
 * Runs the guest login: it may ask once for storage permission, then requests a guest account, and
 * on success shows the account details in a dialog and asks whether to save a capture of it to the
 * album. The password is taken off the shared NdInternalSDK user info and lives only in that
 * dialog. Success always ends with listener.callback(0, current user info), whether the user
 * saves, cancels, closes or refuses permission. A failed request ends with the failure code and
 * null. Dialogs go through DialogManager, and each exit path unregisters the info dialog before
 * reporting.
 */
package com.nd.overseas.mvp.presenter;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.nd.overseas.analy.AnalyticsHelper;
import com.nd.overseas.internal.NdInternalSDK;
import com.nd.overseas.mvp.manager.DialogManager;
import com.nd.overseas.mvp.presenter.ipresenter.IAlertPresenter;
import com.nd.overseas.mvp.presenter.ipresenter.IConfirmPresenter;
import com.nd.overseas.mvp.view.BaseDialog;
import com.nd.overseas.mvp.view.ScreenshotUserInfoDialog;
import com.nd.overseas.mvp.view.iview.IBaseView;
import com.nd.overseas.permission.NdPermission;
import com.nd.overseas.permission.PermissionHelper;
import com.nd.overseas.r.Res;
import com.nd.overseas.request.Request;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.util.ScreenShotUtil;
import com.nd.overseas.util.SdkPreferences;
import com.nd.overseas.widget.NdToast;

import java.util.List;

/**
 * Description: 用户登录Presenter
 */
public abstract class BaseLoginPresenter {

    /**
     * 游客登录
     */
    protected void guestLogin(final IBaseView baseView, final NdCallbackListener<NdUserInfo> listener){
        // The permission prompt appears only when write storage is not granted and the stored flag
        // still allows it; otherwise login starts at once.
        if (!PermissionHelper.checkSelfPermission(baseView.getActivityContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            boolean isShow = SdkPreferences.isShowGuestStorePermission(baseView.getActivityContext());
            if(isShow) {
                String msg = baseView.getActivityContext().getString(Res.string.nd_guest_store_permission_msg);
                PermissionHelper.PermissionParams permissionParams = new PermissionHelper.PermissionParams();
                permissionParams.addPermission(new NdPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "存储", msg, false));
                permissionParams.addPermission(new NdPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储", msg, false));
                permissionParams.setCallback(new PermissionHelper.RequestCallback() {
                    @Override
                    public void callback(List<NdPermission> grantPermissions) {
                        // Both outcomes continue to doGuestLogin, so a refusal never blocks login;
                        // saveUserInfo checks the permission again before writing to the album.
                        if(grantPermissions != null && grantPermissions.size() == 2) {
                            doGuestLogin(baseView, listener);
                        }
                        else{
                            doGuestLogin(baseView, listener);
                        }
                    }
                });
                PermissionHelper.checkRequestPermissions(baseView.getActivityContext(), permissionParams);
                // The flag is cleared as soon as the request is issued, not in the callback, so
                // the prompt is shown at most once even if the user dismisses it.
                SdkPreferences.setShowGuestStorePermission(baseView.getActivityContext(), false);
            }
            else{
                doGuestLogin(baseView, listener);
            }
        }
        else{
            doGuestLogin(baseView, listener);
        }
    }

    /**
     * Sends the guest login request with a loading indicator and routes the result either to the
     * account info dialog or straight to the listener.
     */
    private void doGuestLogin(final IBaseView baseView, final NdCallbackListener<NdUserInfo> listener){
        baseView.showLoading();
        Request.guestLogin(baseView.getActivityContext(), new NdCallbackListener<Void>() {
            @Override
            public void callback(int code, Void data) {
                // The request's result is copied onto the caller's listener before any branch, so
                // its getResult matches this request on both success and failure.
                listener.setResult(this.getResult());
                if(code == 0) {
                    DialogManager.clear();
                    NdUserInfo userInfo = NdInternalSDK.getInstance().getUserInfo();
                    // The password is read and then nulled on the shared user info, so later
                    // getUserInfo calls return no password; only the dialog receives it.
                    String pwd = userInfo.getPwd();
                    userInfo.setPwd(null);

                    // An empty password skips the dialog and reports success at once; a non-empty
                    // one hands reporting to the dialog chain.
                    if(!TextUtils.isEmpty(pwd)) {
                        showScreenshotUserInfoDialog(baseView, Res.string.nd_account_password_save_to_album
                                , baseView.getActivityContext().getString((Res.string.nd_guest_account_info_title))
                                , userInfo.getUserName()
                                , pwd, false, listener);
                    }
                    else{
                        listener.callback(0, NdInternalSDK.getInstance().getUserInfo());
                    }
                }
                else{
                    // On failure the loading indicator is hidden here, because the dialog chain
                    // that would otherwise follow is not reached.
                    baseView.hideLoading();
                    NdToast.httpToast(baseView.getActivityContext(), this, Res.string.nd_error_login_failed);
                    listener.callback(code, null);
                    AnalyticsHelper.exceptionEvent(baseView.getActivityContext()
                            , new Exception("游客登录失败#" + code)
                            ,"游客登录");
                }
            }
        });
        // The click event is logged once the request has been started, whatever the request's
        // outcome.
        AnalyticsHelper.customEvent(baseView.getActivityContext(), "ndsdk_guest_login", "点击游客登录", "", "游客登录");
    }

    /**
     * Builds ScreenshotUserInfoDialog through DialogManager, passing the three String constructor
     * arguments in the order title, user name, password. It then moves straight to the save
     * prompt.
     */
    protected void showScreenshotUserInfoDialog(final IBaseView baseView, int tip, String title, String userName, String pwd, boolean showAsConfirmTip, final NdCallbackListener<NdUserInfo> listener){
        final Dialog dialog = DialogManager.showDialog(
                ScreenshotUserInfoDialog.class
                , baseView.getActivityContext()
                , new Class[]{String.class, String.class, String.class}
                , new Object[]{title, userName, pwd});

        confirmSaveToAlbum(dialog, baseView, tip, showAsConfirmTip, listener);
    }

    private void confirmSaveToAlbum(final Dialog dialog, final IBaseView baseView, int tip, boolean showAsConfirmTip, final NdCallbackListener<NdUserInfo> listener){
        // The info dialog is hidden but stays registered with DialogManager; its window is what
        // doSaveUserInfo later captures.
        dialog.hide();
        // With showAsConfirmTip the user gets confirm and cancel buttons, and cancel reports
        // success without saving; otherwise a single-button alert is shown.
        if(showAsConfirmTip) {
            DialogManager.showConfirmDialog(baseView.getActivityContext()
                    , 0
                    , tip
                    , Res.string.nd_alert_default_cancel_tip
                    , Res.string.nd_alert_default_confirm_tip
                    , new IConfirmPresenter() {
                        @Override
                        public void confirm() {
                            saveUserInfo(dialog, baseView, listener);
                        }

                        @Override
                        public void cancel() {
                            dialog.hide();
                            if(dialog instanceof BaseDialog){
                                DialogManager.remove((BaseDialog) dialog);
                            }
                            listener.callback(0, NdInternalSDK.getInstance().getUserInfo());
                        }
                    });
        }
        else{
            DialogManager.showAlertDialog(baseView.getActivityContext()
                    , 0
                    , tip
                    , Res.string.nd_alert_default_confirm_tip
                    , new IAlertPresenter() {
                @Override
                public boolean closable() {
                    // Closing the alert only hides and unregisters the info dialog; returning true
                    // lets the alert close.
                    dialog.hide();
                    if(dialog instanceof BaseDialog){
                        DialogManager.remove((BaseDialog) dialog);
                    }
                    return true;
                }

                @Override
                public void confirm() {
                    saveUserInfo(dialog, baseView, listener);
                }
            });
        }
    }

    /**
     * Saves only when write storage is already granted, or when both requested permissions come
     * back granted (list size 2). Any smaller grant discards the dialog and still reports success
     * with the user info.
     */
    private void saveUserInfo(final Dialog dialog, final IBaseView baseView, final NdCallbackListener<NdUserInfo> listener){
        if (!PermissionHelper.checkSelfPermission(baseView.getActivityContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String msg = baseView.getActivityContext().getString(Res.string.nd_guest_store_permission_msg);
            PermissionHelper.PermissionParams permissionParams = new PermissionHelper.PermissionParams();
            permissionParams.addPermission(new NdPermission(Manifest.permission.READ_EXTERNAL_STORAGE, "存储", msg, false));
            permissionParams.addPermission(new NdPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储", msg, false));
            permissionParams.setCallback(new PermissionHelper.RequestCallback() {
                @Override
                public void callback(List<NdPermission> grantPermissions) {
                    if(grantPermissions != null && grantPermissions.size() == 2) {
                        doSaveUserInfo(dialog, baseView, listener);
                    }
                    else{
                        dialog.hide();
                        if(dialog instanceof BaseDialog){
                            DialogManager.remove((BaseDialog) dialog);
                        }
                        listener.callback(0, NdInternalSDK.getInstance().getUserInfo());
                    }
                }
            });
            PermissionHelper.checkRequestPermissions(baseView.getActivityContext(), permissionParams);
        }
        else{
            doSaveUserInfo(dialog, baseView, listener);
        }
    }

    /**
     * Captures the info dialog's decor view as a bitmap and saves it. Any exception is printed and
     * ignored, so the dialog is always removed and success is reported even if nothing was saved.
     */
    private void doSaveUserInfo(final Dialog dialog, final IBaseView baseView, final NdCallbackListener<NdUserInfo> listener){
        // 用于取得当前可视的画面。
        try {
            View view = dialog.getWindow().getDecorView();
            Bitmap b = ScreenShotUtil.takeScreenShot(view);
            if (b != null) {
                ScreenShotUtil.saveScreenShot(baseView.getActivityContext(), b);
            }
            // Frees the view's drawing cache after the capture.
            view.destroyDrawingCache();
        }
        catch (Exception e){
            e.printStackTrace();
        }

        dialog.hide();
        if(dialog instanceof BaseDialog){
            DialogManager.remove((BaseDialog) dialog);
        }
        listener.callback(0, NdInternalSDK.getInstance().getUserInfo());
    }
}
