/*
 * Implements IThirdShare for WhatsApp by handing each call, unchanged, to a WhatsAppShareImpl
 * created in the constructor. Share methods pass the Activity, content and ThirdShareCallback
 * straight through, and the lifecycle and onActivityResult hooks are relayed the same way. The
 * hosting Activity therefore has to call those hooks for the inner object to see them.
 */
package com.nd.overseas.third.share.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nd.overseas.third.share.IThirdShare;
import com.nd.overseas.third.share.ThirdShareCallback;
import com.nd.overseas.third.share.more.impl.WhatsAppShareImpl;

/**
 * WhatsApp 分享
 */
public class WhatsAppShare implements IThirdShare
{
    /**
     * Only state; assigned once in the constructor, so every call reaches the same inner instance
     * and whatever it keeps between init and later shares.
     */
    private WhatsAppShareImpl mInnerShare;

    public WhatsAppShare()
    {
        mInnerShare = new WhatsAppShareImpl();
    }

    @Override
    public void init(Context context)
    {
        mInnerShare.init(context);
    }

    @Override
    public void shareImage(Activity activity, Uri imageUri, ThirdShareCallback shareCallback)
    {
        mInnerShare.shareImage(activity, imageUri, shareCallback);
    }

    @Override
    public void shareText(Activity activity, String text, ThirdShareCallback shareCallback)
    {
        mInnerShare.shareText(activity, text, shareCallback);
    }

    @Override
    public void shareURL(Activity activity, String hashTag, String title, Uri imageUri, String contentUrl, ThirdShareCallback shareCallback)
    {
        mInnerShare.shareURL(activity, hashTag, title, imageUri, contentUrl, shareCallback);
    }

    @Override
    public void onStart(Activity activity)
    {
        mInnerShare.onStart(activity);
    }

    @Override
    public void onResume(Activity activity)
    {
        mInnerShare.onResume(activity);
    }

    @Override
    public void onPause(Activity activity)
    {
        mInnerShare.onPause(activity);
    }

    @Override
    public void onStop(Activity activity)
    {
        mInnerShare.onStop(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        mInnerShare.onActivityResult(activity, requestCode, resultCode, data);
    }
}
