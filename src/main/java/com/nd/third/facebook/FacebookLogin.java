/*
 * Adapter that implements IThirdLogin by forwarding each call, with its arguments unchanged, to
 * one social.FacebookLogin instance created along with the adapter. Login, logout, lifecycle and
 * activity-result events all reach that same instance, so any state it keeps lasts across calls.
 */
package com.nd.third.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.overseas.third.login.IThirdLogin;
import com.nd.overseas.third.login.ThirdLoginCallback;

public class FacebookLogin implements IThirdLogin {

    /**
     * The fully qualified name is needed because the inner class has the same simple name as this
     * class.
     */
    private com.nd.third.facebook.social.FacebookLogin mInternalLogin = new com.nd.third.facebook.social.FacebookLogin();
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
    public void onActivityResult(Activity activity, int requestCode, int responseCode, Intent data) {
        mInternalLogin.onActivityResult(activity, requestCode, responseCode, data);
    }

    @Override
    public void logout() {
        mInternalLogin.logout();
    }
}
