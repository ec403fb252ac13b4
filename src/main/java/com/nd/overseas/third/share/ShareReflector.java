/*
 * Forwards share initialization and Activity lifecycle events to a share module that is looked up
 * by class name at run time through ReflectUtils, so this code needs no compile-time reference to
 * it. Each method packs its arguments into an Object array plus a parallel Class array of declared
 * parameter types and asks ReflectUtils to call the method of the same name. What happens when the
 * class or method is absent is decided inside ReflectUtils.
 */
package com.nd.overseas.third.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nd.overseas.util.ReflectUtils;

/**
 * 分享Reflector类，通过反射调用分享模块
 */
public class ShareReflector
{
    /**
     * Fully qualified name that every reflective call here resolves; renaming or moving that class
     * breaks all of these forwards at once.
     */
    private final static String SHARE_CLASS = "com.nd.tool.share.NdShare";

    public static void initNdShare(Context context)
    {
        Object[] methodParam = new Object[]{context};
        Class<?>[] methodParamType = new Class<?>[]{Context.class};
        ReflectUtils.callReflectMethod(SHARE_CLASS, "init", methodParamType, methodParam);
    }

    public static void forwardOnResume(Activity activity)
    {
        Object[] methodParam = new Object[]{activity};
        Class<?>[] methodParamType = new Class<?>[]{Activity.class};
        ReflectUtils.callReflectMethod(SHARE_CLASS, "onResume", methodParamType, methodParam);
    }

    public static void forwardOnStart(Activity activity)
    {
        Object[] methodParam = new Object[]{activity};
        Class<?>[] methodParamType = new Class<?>[]{Activity.class};
        ReflectUtils.callReflectMethod(SHARE_CLASS, "onStart", methodParamType, methodParam);
    }

    public static void forwardOnStop(Activity activity)
    {
        Object[] methodParam = new Object[]{activity};
        Class<?>[] methodParamType = new Class<?>[]{Activity.class};
        ReflectUtils.callReflectMethod(SHARE_CLASS, "onStop", methodParamType, methodParam);
    }

    /**
     * The type array uses int.class rather than Integer.class so it matches a target declared with
     * primitive int parameters; the two int arguments are autoboxed into the Object array.
     */
    public static void forwardOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
    {
        Object[] methodParam = new Object[]{activity, requestCode, resultCode, data};
        Class<?>[] methodParamType = new Class<?>[]{Activity.class, int.class, int.class, Intent.class};
        ReflectUtils.callReflectMethod(SHARE_CLASS, "onActivityResult", methodParamType, methodParam);
    }

    public static void forwardOnPause(Activity activity)
    {
        Object[] methodParam = new Object[]{activity};
        Class<?>[] methodParamType = new Class<?>[]{Activity.class};
        ReflectUtils.callReflectMethod(SHARE_CLASS, "onPause", methodParamType, methodParam);
    }
}
