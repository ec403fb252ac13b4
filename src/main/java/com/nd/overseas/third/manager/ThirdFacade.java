/*
 * Static entry point that loads the platform configuration, hands its login and share lists to the
 * two singleton managers, and then forwards every call to them. Login calls go only to the login
 * manager and share calls only to the share manager. Each lifecycle and activity-result event goes
 * to both, login first. init must run before anything else has an effect. Until then the managers
 * hold no handlers, so lifecycle calls do nothing, and login or share calls report an error code
 * to the callback.
 */
package com.nd.overseas.third.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nd.overseas.third.mode.LoginConfig;
import com.nd.overseas.platform.PlatformConfig;
import com.nd.overseas.platform.PlatformConfigLoader;
import com.nd.overseas.platform.ShareConfig;
import com.nd.overseas.third.login.ThirdLoginCallback;
import com.nd.overseas.third.login.entity.LoginInfo;
import com.nd.overseas.third.share.ThirdShareCallback;
import com.nd.overseas.third.share.entity.Share;

import java.util.List;
import java.util.Set;

public class ThirdFacade {


    public static void init(Context context) {
        // When no configuration can be loaded, nothing is initialised and every later call behaves
        // as if init had never run.
        PlatformConfig config = PlatformConfigLoader.loadConfig(context);
        if (config != null) {
            List<LoginConfig> logins = config.getLogin();
            // Each manager replaces its handlers only when the list is non-empty. Calling init
            // again with entries rebuilds the handlers and drops the earlier ones.
            ThirdLoginManager.getInstance().init(context, logins);

            List<ShareConfig> shares = config.getShare();
            ThirdShareManager.getInstance().init(context, shares);
        }
    }

    /**
     * 获取第三方登录的信息
     */
    public static Set<LoginInfo> getLoginInfos() {
        // Returns the manager's live key set, or null before a successful init. Only these
        // instances can be passed to login, because keys are matched by identity.
        return ThirdLoginManager.getInstance().getLoginInfos();
    }

    public static void onStart(final Activity activity) {
        ThirdLoginManager.getInstance().onStart(activity);
        ThirdShareManager.getInstance().onStart(activity);
    }

    public static void onStop(final Activity activity) {
        ThirdLoginManager.getInstance().onStop(activity);
        ThirdShareManager.getInstance().onStop(activity);
    }

    public static void onResume(Activity activity) {
        ThirdLoginManager.getInstance().onResume(activity);
        ThirdShareManager.getInstance().onResume(activity);
    }

    public static void login(Activity activity, LoginInfo info, ThirdLoginCallback callback) {
        ThirdLoginManager.getInstance().login(activity, info, callback);
    }

    public static void logout() {
        ThirdLoginManager.getInstance().logout();
    }

    public static void shareText(Activity activity, Share share, String text, ThirdShareCallback callback) {
        ThirdShareManager.getInstance().shareText(activity, share, text, callback);
    }

    public static void shareUrl(Activity activity, Share share, String title, String desc, Uri imageUrl, String url, ThirdShareCallback callback) {
        ThirdShareManager.getInstance().shareUrl(activity, share, title, desc, imageUrl, url, callback);
    }

    public static void shareImage(Activity activity, Share share, Uri uri, ThirdShareCallback callback) {
        ThirdShareManager.getInstance().shareImage(activity, share, uri, callback);
    }

    /**
     * Every handler in both managers receives every result, whatever the request code. Each
     * handler has to ignore request codes that are not its own.
     */
    public static void onActivityResult(Activity cxt, int requestCode, int resultCode, Intent data) {
        ThirdLoginManager.getInstance().onActivityResult(cxt, requestCode, resultCode, data);
        ThirdShareManager.getInstance().onActivityResult(cxt, requestCode, resultCode, data);
    }

    public static void onPause(Activity activity) {
        ThirdLoginManager.getInstance().onPause(activity);
        ThirdShareManager.getInstance().onPause(activity);
    }
}
