/*
 * Shows an agreement page in a web dialog with no extra init parameters, and on close shows the
 * dialog that DialogManager reports as current.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;

import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.login.presenter.BaseWebPresenter;
import com.nd.overseas.r.Res;

/**
 * #### 协议使用弹框
 */
public class WebAgreementDialog extends BaseWebViewDialog{

    private BaseWebPresenter presenter;

    public WebAgreementDialog(Activity activityContext, String url) {
        super(activityContext);
        setParams(url, null);
    }

    @Override
    public void closeDialog() {
        super.closeDialog();
        // After this dialog closes, the dialog DialogManager reports as current is shown again; if
        // it reports none, nothing is shown.
        BaseDialog current = DialogManager.getCurrentDialog();
        if (current != null) {
            current.show();
        }
    }

    @Override
    protected int getLayoutId() {
        return Res.layout.nd_dialog_web_agreement;
    }

    @Override
    protected BaseWebPresenter getPresenter() {
        if (presenter == null) {
            presenter = new BaseWebPresenter(this) {
            };
        }
        return presenter;
    }
}
