/*
 * Handles the lite reminder alert: confirming logs an analytics event and starts the
 * storage-permission request using the view, listener and toast flag held by ReminderRunnable, and
 * the alert may always be closed.
 */
package com.nd.overseas.login.presenter;

import com.nd.overseas.analy.AnalyticsHelper;

class ReminderCallback implements BindContract.ValidatableView {

    final ReminderRunnable runnable;

    ReminderCallback(ReminderRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void confirm() {
        AnalyticsHelper.customEvent(runnable.view.getActivityContext(),
                "ndsdk_guest_permission_confirm", "游客登录申请权限提示确认", "", "游客登录权限申请");
        runnable.flow.requestPermissionThenLogin(runnable.view, runnable.listener, runnable.showToast);
    }

    @Override
    public boolean closable() {
        return true;
    }
}
