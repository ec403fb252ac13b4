/*
 * Reports whether a package is installed by asking PackageManager for its ApplicationInfo; null or
 * empty names and lookup failures give false.
 */
package com.nd.overseas.third.util;

import android.content.Context;

public class ToolUtil {
    //判断目标应用是否存在
    public static boolean isPkgInstalled(Context context, String pkgName) {
        if (pkgName == null || "".equals(pkgName)) {
            return false;
        }
        try {
            return context.getPackageManager().getApplicationInfo(pkgName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }
}
