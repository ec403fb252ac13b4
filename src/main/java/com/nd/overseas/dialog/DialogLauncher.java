/*
 * Opens the SDK's account dialogs and simple message dialogs through DialogManager. The login,
 * user-center and guest-login entry points choose a lite or a full dialog class from the app
 * info's lite flag. They open that dialog with showDialogExclusive, so isChildDialog decides
 * whether the dialog now on top is hidden first, and each passes the callback as the only
 * constructor argument after the Activity. The confirm and alert helpers resolve string resources
 * on the caller's Activity and open their dialog with showDialogWithArgs, which leaves any dialog
 * beneath it untouched.
 */
package com.nd.overseas.dialog;

import android.app.Activity;

import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.ui.view.SimpleViewListener;
import com.nd.overseas.ui.view.ValidatableView;
import com.nd.overseas.mvp.view.AlertDialog;
import com.nd.overseas.mvp.view.ConfirmDialog;
import com.nd.overseas.mvp.view.GuestLoginWithAccountDialog;
import com.nd.overseas.mvp.view.ThirdLoginDialog;
import com.nd.overseas.mvp.view.UserCenterDialog;
import com.nd.overseas.mvp.view.lite.GuestLoginWithAccountLiteDialog;
import com.nd.overseas.mvp.view.lite.ThirdLoginLiteDialog;
import com.nd.overseas.mvp.view.lite.UserCenterLiteDialog;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.sdk.NdUserInfo;
import com.nd.overseas.widget.NdToast;

/**
 * 弹窗工具
 */
public class DialogLauncher {


    /**
     * 显示第三方登陆弹出窗
     */
    public static void showThirdLoginDialog(Activity activity,
                                            boolean isChildDialog, final NdCallbackListener<NdUserInfo> callback) {
        // Both variants must declare a public (Activity, NdCallbackListener) constructor, since
        // that signature is looked up by reflection for whichever class is chosen; the lite flag
        // only swaps the class.
        if(SdkCore.getInstance().getAppInfo().isLite()){
            DialogManager.showDialogExclusive(ThirdLoginLiteDialog.class, activity, isChildDialog,
                    new Class[]{NdCallbackListener.class},
                    new Object[]{callback});
        }
        else {
            DialogManager.showDialogExclusive(ThirdLoginDialog.class, activity, isChildDialog,
                    new Class[]{NdCallbackListener.class},
                    new Object[]{callback});
        }
    }

    /**
     * 显示客户中信息弹出窗
     */
    public static void showUserCenterDialog(Activity activity, boolean isChildDialog, final NdCallbackListener<NdUserInfo> callback) {
        // The user center opens when the app info allows it for non-guest accounts, when no user
        // is logged in, or when the user is a guest. For example, a logged-in non-guest with that
        // flag off gets only the toast below and no dialog.
        if (SdkCore.getInstance().getAppInfo().isShowNonGuestBindDialog() || SdkCore.getInstance().getUserInfo() == null
                || SdkCore.getInstance().getUserInfo().isGuest()) {
            if(SdkCore.getInstance().getAppInfo().isLite()){
                DialogManager.showDialogExclusive(UserCenterLiteDialog.class, activity, isChildDialog,
                        new Class[]{NdCallbackListener.class},
                        new Object[]{callback});
            }
            else{
                DialogManager.showDialogExclusive(UserCenterDialog.class, activity, isChildDialog,
                        new Class[]{NdCallbackListener.class},
                        new Object[]{callback});
            }
        } else {
            NdToast.showToast(activity, Res.string.nd_can_no_bind);
        }
    }

    /**
     * 显示游客登录弹出窗
     */
    public static void showGuestLoginDialog(Activity activity, boolean isChildDialog, NdCallbackListener<NdUserInfo> callbackListener) {

        if(SdkCore.getInstance().getAppInfo().isLite()){
            DialogManager.showDialogExclusive(GuestLoginWithAccountLiteDialog.class, activity, isChildDialog,
                    new Class[]{NdCallbackListener.class},
                    new Object[]{callbackListener});
        }
        else{
            DialogManager.showDialogExclusive(GuestLoginWithAccountDialog.class, activity, isChildDialog,
                    new Class[]{NdCallbackListener.class},
                    new Object[]{callbackListener});
        }
    }

    public static void showConfirmDialog(
            final Activity activity,
            final int titleResId,
            final int msgResId,
            final int positiveResId,
            final int negativeResId,
            final SimpleViewListener callback
    ) {
        // A resource ID of 0 means no title, and the same holds for the button texts below; each
        // becomes a null constructor argument. The message has no such guard, so msgResId must
        // name a real string.
        String title = titleResId == 0 ? null : activity.getString(titleResId);
        String msg = activity.getString(msgResId);
        String positiveText = positiveResId == 0 ? null : activity.getString(positiveResId);
        String negativeText = negativeResId == 0 ? null : activity.getString(negativeResId);

        // The five classes must match the ConfirmDialog constructor once DialogManager puts the
        // Activity first. If a ConfirmDialog for this activity is already pooled, it is reused and
        // these new arguments are not passed to it.
        DialogManager.showDialogWithArgs(ConfirmDialog.class,
                activity,
                new Class[]{String.class, String.class, String.class, String.class, SimpleViewListener.class},
                new Object[]{title, msg, positiveText, negativeText, callback});
    }

    public static void showAlertDialog(
            final Activity activity,
            final int titleResId,
            final int msgResId,
            final int buttonTextResId,
            final ValidatableView callback) {
        String title = titleResId == 0 ? null : activity.getString(titleResId);
        String msg = activity.getString(msgResId);
        String btnText = buttonTextResId == 0 ? null : activity.getString(buttonTextResId);

        // This takes the same reflective path as the confirm dialog, so AlertDialog needs a public
        // (Activity, String, String, String, ValidatableView) constructor.
        DialogManager.showDialogWithArgs(
                AlertDialog.class,
                activity,
                new Class[]{String.class, String.class, String.class, ValidatableView.class},
                new Object[]{title, msg, btnText, callback}
        );
    }
}
