/*
 * Dialog with no layout of its own that turns on the base dialog's loading indicator whenever it
 * is shown.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;

/**
 * @desc : 加载对话框
 */

public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Activity context) {
        super(context);
    }

    @Override
    public void show() {
        super.show();
        showLoading();
    }
}
