/*
 * A dialog action for a failed guest login: confirming starts another guest login with the try
 * count raised by one.
 */
package com.nd.overseas.login.presenter;

class RetryGuestAction implements BindContract.ValidatableView {

    final GuestLoginCallback guestCallback;

    RetryGuestAction(GuestLoginCallback guestCallback) {
        this.guestCallback = guestCallback;
    }

    @Override
    public boolean closable() {
        return true;
    }

    @Override
    public void confirm() {
        // If the guest-login conditions no longer hold, tryGuestLogin returns false, that result
        // is ignored and no request is sent.
        guestCallback.presenter.tryGuestLogin(guestCallback.attempt + 1);
    }
}
