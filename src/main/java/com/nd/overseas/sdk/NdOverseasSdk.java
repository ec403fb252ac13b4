/*
 * Static entry point for the SDK: every public method gets the SdkCore instance through
 * getInstance() and forwards its arguments, so this class keeps no state of its own. The calls
 * cover initialization, login and account switching, third-party login platform lists, payment,
 * sharing, and display switches. They also forward Activity lifecycle and result events. Results,
 * listener calls and any required call order are decided inside SdkCore.
 */
package com.nd.overseas.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nd.overseas.account2.SdkCore;
import com.nd.overseas.third.login.entity.Platform;
import com.nd.overseas.third.share.entity.Share;
import com.nd.paysdk.NdPayCallBack;

import java.util.List;

public class NdOverseasSdk {

  /**
   * Same as the three-argument form with a null callback listener; the boolean comes straight from
   * SdkCore.init.
   */
  public static boolean init(Context context, NdAppInfo ndAppInfo) {
    return SdkCore.getInstance().init(context, ndAppInfo, null);
  }

  public static boolean init(Context context, NdAppInfo ndAppInfo,
      NdCallbackListener<Void> callbackListener) {
    return SdkCore.getInstance().init(context, ndAppInfo, callbackListener);
  }

  public static void setRegisterListener(OnRegisterListener registerListener) {
    SdkCore.getInstance().setRegisterListener(registerListener);
  }

  public static void setSessionInvalidListener(
      OnSessionInvalidListener sessionInvalidListener) {
    SdkCore.getInstance().setSessionInvalidListener(sessionInvalidListener);
  }

  public static void addExtendPlatform(String thirdPlatformName, int thirdPlatformType,
      boolean isLoginPlatform, ExtendLoginCallback loginCallback) {
    SdkCore.getInstance()
        .addExtendPlatform(thirdPlatformName, thirdPlatformType, isLoginPlatform, loginCallback);
  }

  /**
   * Forwards to SdkCore.applyDefaultThirdLogin and takes no platform list, unlike the two methods
   * below, which pass an explicit list or varargs.
   */
  public static void setAllDefaultThirdLoginList(Context context) {
    SdkCore.getInstance().applyDefaultThirdLogin(context);
  }

  public static void setDefaultThirdLoginList(Context context, List<Platform> platformList) {
    SdkCore.getInstance().setDefaultThirdLoginList(context, platformList);
  }

  public static void addDefaultThirdLoginList(Context context, Platform... platforms) {
    SdkCore.getInstance().addDefaultThirdLoginList(context, platforms);
  }

  public static List<Platform> supportThirdLoginList(Context context) {
    return SdkCore.getInstance().getPlatformList(context);
  }

  /**
   * Uses the forced variant of the fast login dialog, while switchAccount below uses the plain
   * showFastLoginDialog; that is the only difference between the two.
   */
  public static void login(Activity activity, NdCallbackListener<NdUserInfo> listener) {
    SdkCore.getInstance().showFastLoginDialogForced(activity, listener);
  }

  public static NdUserInfo getUserInfo() {
    return SdkCore.getInstance().getUserInfo();
  }

  /**
   * Passes requestCode, resultCode and data through unchanged, so all result handling lives in
   * SdkCore.
   */
  public static void onActivityResult(Activity activity, int requestCode, int resultCode,
      Intent data) {
    SdkCore.getInstance().onActivityResult(activity, requestCode, resultCode, data);
  }

  public static void switchAccount(Activity activity, NdCallbackListener<NdUserInfo> listener) {
    SdkCore.getInstance().showFastLoginDialog(activity, listener);
  }

  public static void logout(Activity activity, boolean toLogin) {
    SdkCore.getInstance().logout(activity, toLogin);
  }

  /**
   * Equivalent to logout(activity, true).
   */
  public static void logout(Activity activity) {
    SdkCore.getInstance().logout(activity, true);
  }

  /**
   * Forwards to SdkCore.requireLogin, not to a method named after the user center.
   */
  public static void openUserCenter(Activity activity, NdCallbackListener<NdUserInfo> listener) {
    SdkCore.getInstance().requireLogin(activity, listener);
  }

  /**
   * Forwards to SdkCore.dispatchAction; the listener is typed to receive a String result.
   */
  public static void extraAction(Context context, Intent intent,
      NdCallbackListener<String> listener) {
    SdkCore.getInstance().dispatchAction(context, intent, listener);
  }

  public static void openWebTokenDialog(Activity activity, String title, String url,
      NdCallbackListener<String> listener) {
    SdkCore.getInstance().openWebToken(activity, title, url, listener);
  }

  public static String getSdkVersion() {
    return SdkCore.getInstance().getSdkVersion();
  }

  /**
   * 设置是否绑定邮件提示
   */
  public static void setShowBindEmailAlert(boolean showBindEmailAlert) {
    SdkCore.getInstance().setShowBindEmailAlert(showBindEmailAlert);
  }

  public static void setShowGuestLogin(boolean showGuestLogin) {
    SdkCore.getInstance().setShowGuestLogin(showGuestLogin);
  }

  public static void setShowLoginCloseIcon(boolean showCloseIcon) {
    SdkCore.getInstance().setShowLoginCloseIcon(showCloseIcon);
  }

  public static void setShowNotch(boolean mShowNotch) {
    SdkCore.getInstance().setShowNotch(mShowNotch);
  }

  public static Platform getThirdPlatform() {
    return SdkCore.getInstance().getLoginPlatform();
  }

  public static String getThirdPlatformOpenId() {
    return SdkCore.getInstance().getThirdPlatformOpenId();
  }

  /**
   * Reads the debug flag from the NdAppInfo returned by SdkCore.getAppInfo.
   */
  public static boolean isDebug() {
    return SdkCore.getInstance().getAppInfo().isDebug();
  }

  public static void pay(Activity activity, NdPayInfo payInfo, NdPayCallBack payCallBack) {
    SdkCore.getInstance().pay(activity, payInfo, payCallBack);
  }

  public static void shareText(Activity activity, Share platform, String text,
      NdCallbackListener<String> listener) {
    SdkCore.getInstance().share(activity, platform, text, listener);
  }

  /**
   * Arguments reach shareWithMedia in a different order: description, title, thumbnail, then url.
   * Keep this mapping when changing either signature.
   */
  public static void shareURL(Activity activity, Share platform, String url,
      String title, Uri thumbnail, String description, NdCallbackListener<String> listener) {
    SdkCore.getInstance().shareWithMedia(activity, platform, description, title, thumbnail, url, listener);
  }

  public static void shareImage(Activity activity, Share platform, Uri image,
      NdCallbackListener<String> listener) {
    SdkCore.getInstance().shareImage(activity, platform, image, listener);
  }

  public static void setShowThirdLogin(boolean showThirdLogin) {
    SdkCore.getInstance().setShowThirdLogin(showThirdLogin);
  }

  public static void setLogPath(String path) {
    SdkCore.getInstance().setLogPath(path);
  }

  /**
   * This method and the four lifecycle methods after it forward the Activity to SdkCore methods
   * prefixed with onActivity; for example, onResume goes to onActivityResume.
   */
  public static void onResume(Activity activity) {
    SdkCore.getInstance().onActivityResume(activity);
  }

  public static void onPause(Activity activity) {
    SdkCore.getInstance().onActivityPause(activity);
  }

  public static void onDestroy(Activity activity) {
    SdkCore.getInstance().onActivityDestroy(activity);
  }

  public static void onStart(Activity activity) {
    SdkCore.getInstance().onActivityStart(activity);
  }

  public static void onStop(Activity activity) {
    SdkCore.getInstance().onActivityStop(activity);
  }
}
