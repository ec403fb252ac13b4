/*
 * Carries the platform code and extra message from a successful authorization and, when run, sends
 * them to the server's third-party login with a ThirdLoginCallbackListener that reports back
 * through the handler.
 */
package com.nd.overseas.login.presenter;

import com.nd.overseas.api.Requests;

class DelayedLoginRunnable implements Runnable {

    final ThirdLoginResultHandler handler;
    final int code;
    final String message;

    DelayedLoginRunnable(ThirdLoginResultHandler handler, int code, String message) {
        this.handler = handler;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        Requests.thirdPartyLogin(handler.view.getActivityContext(),
                new ThirdLoginCallbackListener(this), code, message);
    }
}
