/*
 * Contract for channel SDKs. It covers application and activity lifecycle hooks, init and debug
 * setup, account actions (login, logout, switch), charge, event tracking, extension actions,
 * component messages and exit. Results come back through UnionCallback instances rather than
 * return values. extraAction and onKeyDown are the exceptions, and report with a boolean instead.
 */
package com.nd.union;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.nd.union.model.UnionPayInfo;
import com.nd.union.model.UnionUserInfo;

public interface IGameSDK {
    void onAppCreate(Context applicationContext);

    void onAppAttachBaseContext(Context applicationContext);

    void onAppTerminate(Context applicationContext);

    void onLowMemory();

    void onTrimMemory(int level);

    /**
     * Completion is reported through initListener, which carries no data.
     */
    void init(Context context, UnionCallback<Void> initListener);

    void setDebug(boolean debug);

    String getAppId();

    String getSubChannel();

    void login(Context context, UnionCallback<UnionUserInfo> loginListener);

    void trackEvent(Context context, String eventId, Bundle params);

    void logout(Context context);

    void switchAccount(Context context, UnionCallback<UnionUserInfo> switchListener);

    void charge(Context context, UnionPayInfo payInfo, UnionCallback<String> chargeListener);

    /**
     * Returns whether the implementation handled the intent's action.
     */
    boolean extraAction(Context context, Intent data, UnionCallback<String> listener);

    <T> void sendMessage(Context context, String action, Bundle data, UnionCallback<T> listener);

    void exitGame(Context context, UnionCallback<Boolean> exitListener);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity, Intent intent);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onBackPressed(Activity activity);

    /**
     * Returns true when the implementation consumed the key event.
     */
    boolean onKeyDown(Activity activity, int keyCode, KeyEvent event);
}
