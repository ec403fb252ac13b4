/*
 * Answers questions about the installed app and the phone, returning an empty string or 0 where a
 * lookup fails instead of throwing. Package lookups share one private helper that returns null on
 * failure, and each caller turns that null into its own fallback.
 */
package com.nd.common.utils.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.telephony.TelephonyManager;

import com.nd.device.Md5Utils;

public class TelephoneUtil {
    /**
     * manifest中application的meta-data，数字类型也按字符串返回；没有时返回空串
     */
    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            // Any meta-data type is turned into text by string concatenation; for example, a
            // boolean true becomes "true".
            return value == null ? "" : value + "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns null, not an exception, when the package can't be read; flags request extra data
     * such as signatures.
     */
    private static PackageInfo getPackageInfo(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, 0);
        return info == null ? 0 : info.versionCode;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 签名证书的MD5
     */
    @SuppressLint("PackageManagerGetSignatures")
    public static String signHashKey(Context context) {
        PackageInfo info = getPackageInfo(context, PackageManager.GET_SIGNATURES);
        // Only the first signature is hashed; missing info or an empty signature list gives an
        // empty string.
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        Signature signature = info.signatures[0];
        return Md5Utils.getMD5CodeHex(signature.toByteArray());
    }

    /**
     * 设备IMEI，无权限或无电话模块时为空串（NdDeviceUtils反射调用）
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null manager or a null device ID gives an empty string, and exceptions from the
            // call are caught as well.
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
