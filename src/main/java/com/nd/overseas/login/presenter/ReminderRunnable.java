/*
 * Holds the arguments of a deferred guest login for lite apps and, when run, shows the reminder
 * alert whose confirm button leads to requestPermissionThenLogin.
 */
package com.nd.overseas.login.presenter;

import com.nd.overseas.dialog.DialogLauncher;
import com.nd.overseas.mvp.view.contract.BaseView;
import com.nd.overseas.r.Res;
import com.nd.overseas.sdk.NdCallbackListener;

class ReminderRunnable implements Runnable {

    final LoginFlow flow;
    final BaseView view;
    final NdCallbackListener listener;
    final boolean showToast;

    /**
     * holder is stored as listener, the caller's callback that the guest login will complete.
     */
    ReminderRunnable(LoginFlow flow, BaseView view, NdCallbackListener holder, boolean showToast) {
        this.flow = flow;
        this.view = view;
        this.listener = holder;
        this.showToast = showToast;

    }

    @Override
    public void run() {
        DialogLauncher.showAlertDialog(view.getActivityContext(), 0, Res.string.nd_guest_login_reminder,
                Res.string.nd_confirm, new ReminderCallback(this));
    }
}
