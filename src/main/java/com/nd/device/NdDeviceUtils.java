/*
 * Produces a hashed device identifier by trying sources in order: an IMEI from an optional helper
 * class found by reflection, then an OAID through OaidHelper, then the android_id setting. The
 * chosen value is lowercased and MD5-hashed before it reaches the DeviceCallback. If every source
 * is empty, the callback gets an empty string.
 */
package com.nd.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class NdDeviceUtils {

    private static String TAG = "NdDeviceUtils";

    /**
     * On the IMEI path the callback runs synchronously on the caller's thread; on the OAID path it
     * may run later and on another thread, depending on how OaidHelper answers.
     */
    public static void getUnionDeviceId(final Context context, final DeviceCallback deviceCallback) {
        String deviceId = getImei(context);
        if (!TextUtils.isEmpty(deviceId)) {
            deviceCallback.onResult(getDeviceIdMd5(deviceId));
        } else {
            getOaid(context, new OAIDProxyInvoke.InvokeCallback() {
                @Override
                public void onSuccess(String result) {
                    deviceCallback.onResult(getDeviceIdMd5(result));
                }

                @Override
                public void onFailed(String error) {
                    deviceCallback.onResult(getDeviceIdMd5(getAndroidId(context)));
                }
            });
        }
    }

    private static String getDeviceIdMd5(String deviceId) {
        String md5DeviceId = "";
        if (!TextUtils.isEmpty(deviceId)) {
            md5DeviceId = Md5Utils.getMD5(deviceId.toLowerCase());
        }
        return md5DeviceId;
    }

    public static String getImei(Context context) {
        String imei = "";
        // Any failure, including an absent helper class, yields an empty string, so the OAID
        // fallback is taken.
        try {
            //通过反射调用imei工具类获取imei
            Class<?> mClass = Class.forName("com.nd.common.utils.device.TelephoneUtil");
            Method method = mClass.getMethod("getImei", Context.class);
            method.setAccessible(true);
            Object getImei = method.invoke(null, context);
            return getImei != null ? getImei.toString() : "";
        } catch (Exception e) {

        }

        return imei;
    }

    public static void getOaid(Context context, OAIDProxyInvoke.InvokeCallback callback) {
        // Below API 21 no OAID lookup is attempted, and the caller falls through to android_id.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            callback.onFailed("Build.VERSION.SDK_INT is not suppert!");
            return;
        }

        OaidHelper helper = new OaidHelper(context);
        helper.getOaid(context, callback);
    }

    public static String getAndroidId(Context context) {
        try {
            return Settings.System.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
        }
        return "";
    }
}
