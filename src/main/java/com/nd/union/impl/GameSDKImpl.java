/*
 * Implements IGameSDK purely by delegation. Each call is passed with its arguments unchanged to
 * one SDKImpl instance created with this object, and any return value is handed back as is; this
 * covers the application callbacks, init, login, charge and the Activity lifecycle. No state or
 * decisions live here, so rules such as the order of init and login are those of SDKImpl.
 * getUserInfo is the one public method without @Override and exposes the delegate's current user.
 */
package com.nd.union.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.nd.union.IGameSDK;
import com.nd.union.UnionCallback;
import com.nd.union.impl.internal.SDKImpl;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionUserInfo;

public class GameSDKImpl implements IGameSDK {

    /**
     * Single delegate created when this object is constructed and never replaced; all callers of
     * this object therefore share its login and config state.
     */
    private SDKImpl implementation = new SDKImpl();

    @Override
    public void onAppCreate(Context applicationContext) {
        // Application-level hooks take the application Context and forward it untouched.
        implementation.onAppCreate(applicationContext);
    }

    @Override
    public void onAppAttachBaseContext(Context applicationContext) {
        implementation.onAppAttachBaseContext(applicationContext);
    }

    @Override
    public void onAppTerminate(Context applicationContext) {
        implementation.onAppTerminate(applicationContext);
    }

    @Override
    public void onLowMemory() {
        implementation.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        implementation.onTrimMemory(level);
    }

    public UnionUserInfo getUserInfo() {
        // Returns whatever user object the delegate currently holds, which may be null before
        // login.
        return implementation.getUserInfo();
    }

    @Override
    public void init(Context context, UnionCallback<Void> initListener) {
        // The listener goes straight to SDKImpl; its status codes and message are exactly what
        // that implementation reports.
        implementation.init(context, initListener);
    }

    @Override
    public void setDebug(boolean debug) {
        implementation.setDebug(debug);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        implementation.onSaveInstanceState(activity, outState);
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        implementation.onRestoreInstanceState(activity, savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        implementation.onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        implementation.onRequestPermissionResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed(Activity activity) {
        implementation.onBackPressed(activity);
    }

    @Override
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        // The boolean tells the caller whether the key event was consumed, as decided by the
        // delegate.
        return implementation.onKeyDown(activity, keyCode, event);
    }

    @Override
    public String getAppId() {
        return implementation.getAppId();
    }

    @Override
    public String getSubChannel() {
        return implementation.getSubChannel();
    }

    @Override
    public void login(Context context, UnionCallback<UnionUserInfo> loginListener) {
        // The login result, including the user object, reaches the listener only through the
        // delegate.
        implementation.login(context, loginListener);
    }

    @Override
    public void trackEvent(Context context, String eventId, Bundle params) {
        implementation.trackEvent(context, eventId, params);
    }

    @Override
    public void logout(Context context) {
        implementation.logout(context);
    }

    @Override
    public void switchAccount(Context context, UnionCallback<UnionUserInfo> switchListener) {
        implementation.switchAccount(context, switchListener);
    }

    @Override
    public void charge(Context context, UnionPayInfo payInfo, UnionCallback<String> chargeListener) {
        // Payment details and the result string pass through unchanged; this class does no
        // validation of payInfo.
        implementation.charge(context, payInfo, chargeListener);
    }

    @Override
    public boolean extraAction(Context context, Intent data, UnionCallback<String> listener) {
        // The delegate's boolean result is passed back unchanged.
        return implementation.extraAction(context, data, listener);
    }

    @Override
    public <T> void sendMessage(Context context, String action, Bundle data, UnionCallback<T> listener) {
        // T is not checked here; the listener's type must match what the delegate delivers for the
        // given action name.
        implementation.sendMessage(context, action, data, listener);
    }

    @Override
    public void exitGame(Context context, UnionCallback<Boolean> exitListener) {
        implementation.exitGame(context, exitListener);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // The Activity lifecycle forwards below reach the delegate only if the host calls them
        // from the matching Activity callbacks.
        implementation.onCreate(activity, savedInstanceState);
    }

    @Override
    public void onResume(Activity activity) {
        implementation.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        implementation.onPause(activity);
    }


    @Override
    public void onStart(Activity activity) {
        implementation.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        implementation.onRestart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        implementation.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        implementation.onDestroy(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Request and result codes are forwarded as received, so any code the delegate expects
        // must come back through this call.
        implementation.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        implementation.onNewIntent(activity, intent);
    }
}
