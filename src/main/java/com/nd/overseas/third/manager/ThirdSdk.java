/*
 * Static facade that forwards login, share and activity lifecycle calls to the ThirdLoginManager
 * and ThirdShareManager singletons, and keeps no state of its own. init reads the platform
 * configuration once and hands its login section to the login manager and its share section to the
 * share manager. Each lifecycle method passes its arguments to the login manager first, then to
 * the share manager.
 */
package com.nd.overseas.third.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nd.overseas.third.login.IThirdLogin;
import com.nd.overseas.third.login.ThirdLoginCallback;
import com.nd.overseas.third.login.entity.PlatformInfo;
import com.nd.overseas.third.mode.PlatformConfigReader;
import com.nd.overseas.third.mode.ThirdPlatformConfig;
import com.nd.overseas.third.share.IThirdShare;
import com.nd.overseas.third.share.ThirdShareCallback;
import com.nd.overseas.third.share.entity.Share;

import java.util.Set;

public class ThirdSdk {

	/**
	 * 初始化第三方平台信息
     */
    public static void init(Context context){
        // A null result skips both manager inits below without any error, log or return value to
        // tell the caller.
        ThirdPlatformConfig config = PlatformConfigReader.readConfig(context);
        if (config != null){
            // Login is initialised before share, and each manager receives only its own part of
            // the configuration.
            ThirdLoginManager.getInstance().init(context, config.getLogin());
            ThirdShareManager.getInstance().init(context, config.getShare());
        }
    }


    /**
     * 登录接口
     * @param platformInfo 登录平台信息
     */
    public static void login(Activity context, PlatformInfo platformInfo, ThirdLoginCallback callback) {
    	// Returns nothing, so the outcome reaches the caller only through callback, passed to the
    	// manager unchanged.
    	ThirdLoginManager.getInstance().login(context, platformInfo, callback);
    }

    /**
     * 返回当前客户端支持的第三方登录平台列表
     */
    public static Set<PlatformInfo> supportThirdLoginList(){
        // The Set holds PlatformInfo objects, which compare by identity, so two entries with equal
        // fields stay distinct.
        return ThirdLoginManager.getInstance().parseThirdLoginList();
    }

    /**
     * 根据platformInfo获取第三方登录实例
     */
    public static IThirdLogin getThirdLogin(PlatformInfo platformInfo){
        return ThirdLoginManager.getInstance().getThirdLogin(platformInfo);
    }

    /**
     * 注销所有第三方登录状态
     */
    public static void logout() {
    	// Takes no platform argument, so the choice of which login states to clear rests with the
    	// manager.
    	ThirdLoginManager.getInstance().logout();
    }


    /**
     * 文字分享
     * @param share 分享平台
     * @param shareText 分享文本内容
     * @param callback 分享回调
     */
    public static void shareText(Activity context, Share share, String shareText, ThirdShareCallback callback) {
        ThirdShareManager.getInstance().shareText(context, share, shareText, callback);
    }

    /**
     * 分享link链接
     * @param share 分享平台
     * @param shareTitle 分享标题
     * @param shareText 分享描述
     * @param thumbUri 推荐缩略图
     * @param shareURL 分享URL
     * @param callback 分享回调
     */
    public static void shareURL(Activity context, Share share, String shareTitle, String shareText, Uri thumbUri, String shareURL, ThirdShareCallback callback) {
        // All arguments pass through unchanged and in the same order to the manager's shareUrl.
        ThirdShareManager.getInstance().shareUrl(context, share, shareTitle, shareText, thumbUri, shareURL, callback);
    }

    /**
     * 分享图片
     * @param share 分享平台
     * @param imgPath 图片Uri
     * @param callback 分享回调
     */
    public static void shareImage(Activity context, Share share, Uri imgPath, ThirdShareCallback callback) {
        ThirdShareManager.getInstance().shareImage(context, share, imgPath, callback);
    }

    /**
     * 获取第三方分享api
     */
    public static IThirdShare getThirdShare(Share share){
        return ThirdShareManager.getInstance().getThirdShare(share);
    }


    //生命周期对标方法.
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every result goes to both managers whatever the requestCode, since the facade does no
        // filtering of its own.
        ThirdLoginManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        ThirdShareManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onStart(Activity activity){
        // Login manager before share manager, the same order used by every lifecycle method below.
        ThirdLoginManager.getInstance().onStart(activity);
        ThirdShareManager.getInstance().onStart(activity);
    }

    public static void onStop(Activity activity){
        ThirdLoginManager.getInstance().onStop(activity);
        ThirdShareManager.getInstance().onStop(activity);
    }

    public static void onResume(Activity activity){
        ThirdLoginManager.getInstance().onResume(activity);
        ThirdShareManager.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity){
        ThirdLoginManager.getInstance().onPause(activity);
        ThirdShareManager.getInstance().onPause(activity);
    }

}
