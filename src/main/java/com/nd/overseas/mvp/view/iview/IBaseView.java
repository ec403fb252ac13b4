/*
 * View contract shared by the screens: show or hide, show, hide or remove the loading indicator,
 * close the dialog, handle back and give the host Activity.
 */
package com.nd.overseas.mvp.view.iview;

import android.app.Activity;

public interface IBaseView {

    void show();

    void hide();

    void showLoading();

    void hideLoading();

    void closeDialog();

    void removeLoading();

    void onBack();

    Activity getActivityContext();
}
