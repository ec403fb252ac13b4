/*
 * Shown after the third guest-login failure in lite mode: confirming gives up on guest login and
 * logs in with the last stored account, with retry enabled.
 */
package com.nd.overseas.login.presenter;

class RetryLastAccountAction implements BindContract.ValidatableView {

    final GuestLoginCallback guestCallback;

    RetryLastAccountAction(GuestLoginCallback guestCallback) {
        this.guestCallback = guestCallback;
    }

    @Override
    public boolean closable() {
        return true;
    }

    @Override
    public void confirm() {
        guestCallback.presenter.loginAccount(
                guestCallback.presenter.getLastAccount(),
                true
        );
    }
}
