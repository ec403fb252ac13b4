/*
 * Static facade for sharing. The init and lifecycle methods forward to same-named static methods
 * of com.nd.tool.share.NdShare, found at run time through ReflectUtils, while shareURL and
 * shareImage hand off to the NdInternalSDK singleton. Because ReflectUtils swallows every
 * reflection failure, each forwarded call quietly does nothing when that class or a matching
 * method is not on the classpath. The Class arrays must match the target's declared parameter
 * types exactly, since they feed both getDeclaredMethod and the cache key.
 */
package com.nd.overseas.third.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.nd.overseas.internal.NdInternalSDK;
import com.nd.overseas.sdk.NdCallbackListener;
import com.nd.overseas.third.share.entity.Share;
import com.nd.overseas.util.ReflectUtils;

import java.lang.reflect.Method;

public class NdShareHelper {
    private static final String ND_SHARE_CLASS_NAME = "com.nd.tool.share.NdShare";
    private static final String ENUM_SHARE          = "com.nd.tool.share.model.Share";

    /**
     * The first call resolves the method by reflection and caches it under a key such as
     * com.nd.tool.share.NdShare.init(android.content.Context); later calls reuse it while the weak
     * reference holds.
     */
    public static void init(Context context) {
        ReflectUtils.callStaticReflectMethod(ND_SHARE_CLASS_NAME,
                "init",
                new Class[] {
                        Context.class
                },
                context
        );
    }

    public static void onResume(Activity activity) {
        ReflectUtils.callStaticReflectMethod(ND_SHARE_CLASS_NAME,
                "onResume",
                new Class[] {
                        Activity.class
                },
                activity
        );
    }

    public static void onStart(Activity activity) {
        ReflectUtils.callStaticReflectMethod(ND_SHARE_CLASS_NAME,
                "onStart",
                new Class[] {
                        Activity.class
                },
                activity
        );
    }

    public static void onStop(Activity activity) {
        ReflectUtils.callStaticReflectMethod(ND_SHARE_CLASS_NAME,
                "onStop",
                new Class[] {
                        Activity.class
                },
                activity
        );
    }

    /**
     * int.class, not Integer.class, is used so the lookup matches primitive int parameters;
     * Method.invoke unboxes the boxed requestCode and resultCode again.
     */
    public static void onActivityResult(Activity activity, int requestCode,
                                        int resultCode, Intent data) {
        ReflectUtils.callStaticReflectMethod(ND_SHARE_CLASS_NAME,
                "onActivityResult",
                new Class[] {
                        Activity.class,
                        int.class,
                        int.class,
                        Intent.class
                },
                activity,
                requestCode,
                resultCode,
                data
        );
    }

    public static void onPause(Activity activity) {
        ReflectUtils.callStaticReflectMethod(ND_SHARE_CLASS_NAME,
                "onPause",
                new Class[] {
                        Activity.class
                },
                activity
        );
    }

    public static void shareText(@NonNull final Activity activity, Share share,
                                 String text, @NonNull final NdCallbackListener<String> ndCallbackListener) {
    }

    public static void shareURL(@NonNull final Activity activity, Share share, String title,
                                String summary, Uri image, String targetUrl,
                                @NonNull final NdCallbackListener<String> ndCallbackListener) {
        // Unlike the lifecycle hooks, sharing goes straight to NdInternalSDK without reflection,
        // so the Share value and the callback are passed through unchanged.
        NdInternalSDK.getInstance().shareURL(activity, share, title, summary, image,
                targetUrl , ndCallbackListener);
    }

    public static void shareImage(Activity activity , Share share, Uri image,
                                  @NonNull final NdCallbackListener<String> ndCallbackListener) {
        // This is the same direct hand-off as shareURL, with only the image Uri as content.
        NdInternalSDK.getInstance().shareImage(activity, share, image, ndCallbackListener);
    }

    /**
     * 遍历枚举Share的常量，目前总是返回null
     */
    private static Object getNdShareParam(Share share) {
        try{
            Class<?> enumShareClz = Class.forName(ENUM_SHARE);
            Object[] shares = enumShareClz.getEnumConstants();
            Method getCode = enumShareClz.getMethod("getCode");
            for(Object obj : shares){
            }
        }catch (Exception ex){
            return null;
        }
        return null;

    }
}
