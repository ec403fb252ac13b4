/*
 * Shared base contract: the hosting Activity, showing and hiding loading, hiding, and closing the
 * dialog.
 */
package com.nd.overseas.mvp.view.contract;

import android.app.Activity;

public interface BaseView {

    Activity getActivityContext();

    void showLoading();

    void hideLoading();

    void hide();

    void closeDialog();
}
