/*
 * Shown after the third failed automatic login of a guest account in lite mode: confirming shows
 * the stored accounts or the login dialog.
 */
package com.nd.overseas.login.presenter;

class ShowAccountListAction implements BindContract.ValidatableView {

    final AutoLoginCallback autoCallback;

    ShowAccountListAction(AutoLoginCallback autoCallback) {
        this.autoCallback = autoCallback;
    }

    @Override
    public boolean closable() {
        return true;
    }

    @Override
    public void confirm() {
        autoCallback.presenter.showAccountList();
    }
}
