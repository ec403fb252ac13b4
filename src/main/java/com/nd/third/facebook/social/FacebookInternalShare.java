/*
 * Shares a link or a single photo through the Facebook SDK's ShareDialog and reports the outcome
 * to a ThirdShareCallback. Each share call first runs prepare, which checks that the
 * com.facebook.katana package is installed, then builds a fresh CallbackManager and ShareDialog
 * whose registered callback forwards success, cancel or error. The host must route
 * onActivityResult here so the CallbackManager can deliver the dialog's result. The sharing flag
 * is set after show and cleared by any result, so onResume can report onTerminate when the
 * activity comes back with no result delivered.
 */
package com.nd.third.facebook.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.nd.overseas.third.share.IThirdShare;
import com.nd.overseas.third.share.ThirdShareCallback;
import com.nd.overseas.third.util.ToolUtil;

/**
 * facebook内嵌分享
 */
public class FacebookInternalShare implements IThirdShare {
    /**
     * Recreated by each prepare and fed by onActivityResult; it stays null until the first share,
     * so results arriving before then are ignored.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private ThirdShareCallback shareCallback;
    /**
     * True from show until a result arrives; a resume while it is still true is treated as the
     * dialog ending without a result.
     */
    private boolean sharing = false;

    public FacebookInternalShare() {
    }

    @Override
    public void init(Context context) {

    }

    /**
     * Returns false after reporting -10000 when the Facebook app package is absent, and callers
     * then return without showing anything. A null callback throws instead, since every later path
     * calls it.
     */
    private boolean prepare(Activity activity, ThirdShareCallback callback) {
        if(callback == null) {
            throw new RuntimeException("callback is null");
        }
        if(!ToolUtil.isPkgInstalled(activity, "com.facebook.katana")) {
            callback.onError(-10000, null, null);
            return false;
        }
        shareCallback = callback;
        // A new manager per share ties only the dialog created here to the manager that
        // onActivityResult feeds.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>(){
            @Override
            public void onSuccess(Sharer.Result result) {
                sharing = false;
                if(shareCallback != null) {
                    shareCallback.onSuccess();
                }
            }

            @Override
            public void onCancel() {
                sharing = false;
                if(shareCallback != null) {
                    shareCallback.onCancel();
                }
            }

            @Override
            public void onError(FacebookException e) {
                sharing = false;
                e.printStackTrace();
                if(shareCallback != null) {
                    shareCallback.onError(-10004, null, null);
                }
            }
        });
        return true;
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // Clearing the flag before calling onTerminate means a second resume does not report the
        // same share again.
        if(sharing) {
            sharing = false;
            shareCallback.onTerminate();
        }
    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if(callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void shareText(Activity activity, String title, ThirdShareCallback callback) {
        // Text-only sharing is not offered; it reports -10005 at once, without prepare or the
        // installed-app check.
        callback.onError(-10005, null, null);
    }

    @Override
    public void shareURL(Activity activity, String title, String disrc, Uri srcUri, String url, ThirdShareCallback callback) {
        if(!prepare(activity, callback))
            return;
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .build();
        shareDialog.show(linkContent);
        sharing = true;
    }

    @Override
    public void shareImage(Activity activity, Uri uri, ThirdShareCallback callback) {
        if(!prepare(activity, callback))
            return;
        // The uri becomes the image URL of one SharePhoto, wrapped in a content object holding
        // that single photo.
        SharePhoto sharePhoto = new SharePhoto.Builder()
                .setImageUrl(uri)
                .build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(sharePhoto)
                .build();
        shareDialog.show(content);
        sharing = true;
    }
}
