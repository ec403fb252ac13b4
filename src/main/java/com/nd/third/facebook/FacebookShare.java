/*
 * Adapter that implements IThirdShare by forwarding each call to a single FacebookInternalShare
 * created along with the adapter. It does no checking or conversion, so init, the three share
 * operations, the lifecycle events and onActivityResult all reach the same instance with their
 * original arguments. That instance keeps whatever state it needs between starting a share and
 * handling the activity result.
 */
package com.nd.third.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nd.overseas.third.share.IThirdShare;
import com.nd.overseas.third.share.ThirdShareCallback;
import com.nd.third.facebook.social.FacebookInternalShare;

public class FacebookShare implements IThirdShare {

    /**
     * One instance per adapter, so separate FacebookShare objects do not share state.
     */
    private FacebookInternalShare mInternalShare = new FacebookInternalShare();

    @Override
    public void init(Context context) {
        mInternalShare.init(context);
    }

    @Override
    public void shareText(Activity activity, String text, ThirdShareCallback callback) {
        mInternalShare.shareText(activity, text, callback);
    }

    @Override
    public void shareURL(Activity activity, String title, String description, Uri imageURI, String URL, ThirdShareCallback callback) {
        mInternalShare.shareURL(activity, title, description, imageURI, URL, callback);
    }

    @Override
    public void shareImage(Activity activity, Uri imageURI, ThirdShareCallback callback) {
        mInternalShare.shareImage(activity, imageURI, callback);
    }

    @Override
    public void onResume(Activity activity) {
        mInternalShare.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        mInternalShare.onPause(activity);
    }

    @Override
    public void onStart(Activity activity) {
        mInternalShare.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        mInternalShare.onStop(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int responseCode, Intent data) {
        mInternalShare.onActivityResult(activity, requestCode, responseCode, data);
    }
}
