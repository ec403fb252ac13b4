/*
 * Static facade for games. Each method forwards its arguments unchanged to the SDKManager
 * singleton and returns its result where there is one, so all state lives in SDKManager and
 * nothing is kept here.
 */
package com.nd.union;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nd.union.internal.SDKManager;
import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionUserInfo;

public class UnionGameSDK {
    public static void setDebug(boolean debug) { SDKManager.getInstance().setDebug(debug); }

    public static void init(Context context, UnionCallback<Void> initListener) { SDKManager.getInstance().init(context, initListener); }

    public static String getAppId() { return SDKManager.getInstance().getAppId(); }

    public static void login(Context context, UnionCallback<UnionUserInfo> loginListener) { SDKManager.getInstance().login(context, loginListener); }

    public static void logout(Context context) { SDKManager.getInstance().logout(context); }

    public static void switchAccount(Context context, UnionCallback<UnionUserInfo> switchListener) { SDKManager.getInstance().switchAccount(context, switchListener); }

    public static void charge(Context context, UnionPayInfo payInfo, UnionCallback<String> chargeListener) { SDKManager.getInstance().charge(context, payInfo, chargeListener); }

    public static void trackEvent(Context context, String eventId, Bundle params) { SDKManager.getInstance().trackEvent(context, eventId, params); }

    /**
     * Returns whatever SDKManager reports about whether the action was handled.
     */
    public static boolean extraAction(Context context, Intent data, UnionCallback<String> listener) { return SDKManager.getInstance().extraAction(context, data, listener); }

    /**
     * The generic type T passes through to the listener unchanged.
     */
    public static <T> void sendMessage(Context context, String action, Bundle data, UnionCallback<T> listener) { SDKManager.getInstance().sendMessage(context, action, data, listener); }

    public static void exitGame(Context context, UnionCallback<Boolean> exitListener) { SDKManager.getInstance().exitGame(context, exitListener); }

    /**
     * Only part of the activity lifecycle is exposed here. onCreate, onSaveInstanceState,
     * onRestoreInstanceState, onConfigurationChanged, onRequestPermissionResult, onBackPressed and
     * onKeyDown have no static entry in this class.
     */
    public static void onStart(Activity activity) { SDKManager.getInstance().onStart(activity); }

    public static void onRestart(Activity activity) { SDKManager.getInstance().onRestart(activity); }

    public static void onResume(Activity activity) { SDKManager.getInstance().onResume(activity); }

    public static void onPause(Activity activity) { SDKManager.getInstance().onPause(activity); }

    public static void onStop(Activity activity) { SDKManager.getInstance().onStop(activity); }

    public static void onDestroy(Activity activity) { SDKManager.getInstance().onDestroy(activity); }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { SDKManager.getInstance().onActivityResult(activity, requestCode, resultCode, data); }

    public static void onNewIntent(Activity activity, Intent intent) { SDKManager.getInstance().onNewIntent(activity, intent); }
}
