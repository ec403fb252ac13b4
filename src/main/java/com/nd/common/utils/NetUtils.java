/*
 * Reads the active network's type name and the mobile operator name as strings, returning a
 * fallback value instead of throwing on any exception.
 */
package com.nd.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetUtils {
    /**
     * 当前网络类型：WIFI、MOBILE等，无网络时为NONE
     */
    public static String getNetworkState(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A network that exists but isn't connected also reports NONE.
            return info != null && info.isConnected() ? info.getTypeName() : "NONE";
        } catch (Exception e) {
            return "NONE";
        }
    }

    /**
     * 运营商名称
     */
    public static String getOperatorName(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getNetworkOperatorName();
        } catch (Exception e) {
            // Also covers a missing telephony service, because the null manager throws inside the
            // try.
            return "";
        }
    }
}
