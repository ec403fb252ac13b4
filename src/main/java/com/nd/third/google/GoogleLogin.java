/*
 * Exposes Google sign-in through IThirdLogin by passing every call unchanged to one
 * GoogleLoginImpl it owns, so that instance holds the sign-in state across init, login and the
 * activity callbacks.
 */
package com.nd.third.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.overseas.third.login.IThirdLogin;
import com.nd.overseas.third.login.ThirdLoginCallback;
import com.nd.third.google.signin.GoogleLoginImpl;

public class GoogleLogin implements IThirdLogin {
    /**
     * Created with this object and kept for its lifetime, so lifecycle and activity-result calls
     * reach the same instance that started the login.
     */
    private GoogleLoginImpl mInternalLogin = new GoogleLoginImpl();

    @Override
    public void init(Context context) {
        mInternalLogin.init(context);
    }

    @Override
    public void login(Activity activity, ThirdLoginCallback callback) {
        mInternalLogin.login(activity, callback);
    }

    @Override
    public void onResume(Activity activity) {
        mInternalLogin.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        mInternalLogin.onPause(activity);
    }

    @Override
    public void onStart(Activity activity) {
        mInternalLogin.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        mInternalLogin.onStop(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mInternalLogin.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void logout() {
        mInternalLogin.logout();
    }
}
