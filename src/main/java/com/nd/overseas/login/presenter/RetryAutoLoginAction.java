/*
 * A dialog action shown after an automatic guest-account login fails in lite mode: confirming
 * repeats the same login with the attempt count raised by one.
 */
package com.nd.overseas.login.presenter;

class RetryAutoLoginAction implements BindContract.ValidatableView {

    final AutoLoginCallback autoCallback;

    RetryAutoLoginAction(AutoLoginCallback autoCallback) {
        this.autoCallback = autoCallback;
    }

    @Override
    public boolean closable() {
        return true;
    }

    @Override
    public void confirm() {
        autoCallback.presenter.loginAccountAttempt(
                autoCallback.account,
                true,
                autoCallback.attempt + 1
        );
    }
}
