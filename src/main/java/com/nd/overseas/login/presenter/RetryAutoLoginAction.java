package com.nd.overseas.login.presenter;

class RetryAutoLoginAction implements BindContract.ValidatableView {

    final AutoLoginCallback autoCallback;

    RetryAutoLoginAction(AutoLoginCallback autoCallback) {
        this.autoCallback = autoCallback;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void clearErrors() {
        autoCallback.presenter.loginAccountAttempt(
                autoCallback.account,
                true,
                autoCallback.attempt + 1
        );
    }
}
