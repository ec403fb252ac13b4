/*
 * Defines negative error codes for third-party login and sharing, from -10000 to -10012, and turns
 * a code into a localized message read from string resources. getErrorDesc starts from a generic
 * authorization-failed message and replaces it only for the codes its switch lists, so new codes
 * need a case there to get their own text.
 */
package com.nd.overseas.third.login;

import android.content.Context;

import com.nd.overseas.r.Res;

public class LoginError {

    /**
     * 开发配置错误
     */
    public static final int PLATFORM_ARG_INCORRECT = -10000;

    /**
     * 平台不支持
     */
    public static final int PLATFORM_NO_SUPPORT = -10001;

    /**
     * 微信未安装
     */
    public static final int NOT_INSTALLED_WX = -10002;

    /**
     * google没有安装
     */
    public static final int NOT_INSTALLED_GOOGLE = -10003;

    /**
     * 微信登录失败
     */
    public static final int WX_LOGIN_FAILED = -10004;

    /**
     * google登录失败
     */
    public static final int GOOGLE_LOGIN_FAILED = -10005;

    /**
     * facebook登录失败
     */
    public static final int FACEBOOK_LOGIN_FAILED = -10006;

    /**
     * line未安装
     */
    public static final int NOT_INSTALLED_LINE = -10007;

    /**
     * line登录失败
     */
    public static final int LINE_LOGIN_FAILED = -10008;

    /**
     * instagram 授权失败
     */
    public static final int INSTAGRAM_LOGIN_FAILED = -10009;

    /**
     * google游戏服务授权失败
     */
    public static final int GOOGLE_GAME_LOGIN_FAILED = -10010;
    /**
     * vk 登录失败
     */
    public static final int VK_LOGIN_FAILED = -10011;

    /**
     * google 平台授权失败
     */
    public static final int GOOGLE_PLATFORM_AUTH_FAILED = -10012;


    /**
     * Needs a non-null Context, since every path reads a string from it. For example,
     * FACEBOOK_LOGIN_FAILED (-10006) returns nd_author_facebook_fail. GOOGLE_PLATFORM_AUTH_FAILED
     * (-10012) and any unknown code, such as 0, match no case and keep the default.
     */
    public static String getErrorDesc(Context context, int errorCode) {
        // The default is read before the switch so that an unmatched code still returns a message
        // and never null.
        String desc = context.getString(Res.string.nd_error_author_failed);
        switch (errorCode) {
            // Google sign-in failures and Google game-service failures share the same
            // Google-specific text.
            case GOOGLE_LOGIN_FAILED:
                desc = context.getString(Res.string.nd_error_google_author_failed);
                break;
            // WeChat, Line, Instagram and VK login failures all resolve to the same generic text
            // as the default. A separate case is needed only if one of them should get its own
            // string.
            case WX_LOGIN_FAILED:
                desc = context.getString(Res.string.nd_error_author_failed);
                break;
            case FACEBOOK_LOGIN_FAILED:
                desc = context.getString(Res.string.nd_author_facebook_fail);
                break;
            case NOT_INSTALLED_GOOGLE:
                desc = context.getString(Res.string.nd_error_not_installed_google);
                break;
            case NOT_INSTALLED_WX:
                desc = context.getString(Res.string.nd_error_not_installed_wx);
                break;
            case PLATFORM_NO_SUPPORT:
                desc = context.getString(Res.string.nd_error_platform_no_support);
                break;
            case PLATFORM_ARG_INCORRECT:
                desc = context.getString(Res.string.nd_error_arg_incorrect);
                break;
            case NOT_INSTALLED_LINE:
                desc = context.getString(Res.string.nd_error_not_installed_line);
                break;
            case LINE_LOGIN_FAILED:
                desc = context.getString(Res.string.nd_error_author_failed);
                break;
            case INSTAGRAM_LOGIN_FAILED:
                desc = context.getString(Res.string.nd_error_author_failed);
                break;
            case GOOGLE_GAME_LOGIN_FAILED:
                desc = context.getString(Res.string.nd_error_google_author_failed);
                break;
            case VK_LOGIN_FAILED:
                desc = context.getString(Res.string.nd_error_author_failed);
                break;
        }
        return desc;
    }
}
