/*
 * Defines negative share error codes and turns a code into a localized message. getErrorDesc
 * switches on the code and reads the matching string from the Res resource table through the given
 * Context, so it needs a Context that can resolve those resources. Several codes share one
 * message: FACEBOOK_NO_SHARE_TEXT and INSTAGRAM_NO_SHARE_TEXT read the same string, and
 * FACEBOOK_SHARE_FAILED, FACEBOOK_WX_FAILED and any unlisted code all end up on the generic
 * share-failed text.
 */
package com.nd.overseas.third.share;

import android.content.Context;

import com.nd.overseas.r.Res;

/**
 * 分享错误码定义
 */
public class ShareError
{
    /**
     * Codes run downward one step at a time from -10000 to -10011; a new code needs an unused
     * value, since the switch in getErrorDesc requires distinct case labels.
     */
    public final static int NOT_INSTALLED_FB = -10000;
    public final static int NOT_INSTALLED_WX = -10001;
    public final static int SHARE_ERROR_PARAMS = -10002;
    public final static int PLATFORM_NO_SUPPORT = -10003;
    public final static int FACEBOOK_SHARE_FAILED = -10004;
    public final static int FACEBOOK_NO_SHARE_TEXT = -10005;
    public final static int FACEBOOK_WX_FAILED = -10006;
    public final static int NOT_INSTALLED_LINE = -10007;
    public final static int NOT_INSTALL_WHATSAPP = -10008;
    public final static int NOT_INSTALL_INSTAGRAM = -10009;
    public final static int INSTAGRAM_NO_SHARE_TEXT = -10010;
    public final static int INSTAGRAM_NO_SHARE_LINK = -10011;

    /**
     * Every branch, including default, assigns desc, so each int maps to some message. For example
     * -10009 yields the Instagram-not-installed text, while -1 goes to default.
     */
    public static String getErrorDesc(Context context, int code)
    {
        String desc;
        switch (code)
        {
            case NOT_INSTALLED_FB:
                desc = context.getString(Res.string.nd_error_not_installed_facebook);
                break;
            case NOT_INSTALLED_WX:
                desc = context.getString(Res.string.nd_error_not_installed_wx);
                break;
            case NOT_INSTALLED_LINE:
                desc = context.getString(Res.string.nd_error_not_installed_line);
                break;
            case NOT_INSTALL_WHATSAPP:
                desc = context.getString(Res.string.nd_error_not_installed_whatsapp);
                break;
            case NOT_INSTALL_INSTAGRAM:
                desc = context.getString(Res.string.nd_error_not_installed_instagram);
                break;
            case SHARE_ERROR_PARAMS:
                desc = context.getString(Res.string.nd_error_arg_incorrect);
                break;
            case PLATFORM_NO_SUPPORT:
                desc = context.getString(Res.string.nd_error_platform_no_support);
                break;
            case FACEBOOK_SHARE_FAILED:
                desc = context.getString(Res.string.nd_error_share_failed);
                break;
            case FACEBOOK_NO_SHARE_TEXT:
                desc = context.getString(Res.string.nd_error_no_share_text);
                break;
            // Instagram reuses the same no-share-text string as the Facebook case above rather
            // than a string of its own.
            case INSTAGRAM_NO_SHARE_TEXT:
                desc = context.getString(Res.string.nd_error_no_share_text);
                break;
            case INSTAGRAM_NO_SHARE_LINK:
                desc = context.getString(Res.string.nd_error_no_share_link);
                break;
            case FACEBOOK_WX_FAILED:
                desc = context.getString(Res.string.nd_error_share_failed);
                break;
            // Unknown codes, such as 0 or any positive value, get the generic failure message
            // instead of raising an error.
            default:
                desc = context.getString(Res.string.nd_error_share_failed);
        }

        return desc;
    }
}
