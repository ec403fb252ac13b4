/*
 * Reads the SIM operator code from TelephonyManager and tests whether it starts with the prefix
 * "452".
 */
package com.nd.overseas.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class SimUtils {
    /**
     * Returns null when the telephony service is unavailable or reports no operator.
     */
    public static String getSimOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = null;
        if (manager != null) {
            operator = manager.getSimOperator();
        }
        if (operator == null) {
            return null;
        } else {
            return operator;
        }
    }

    /**
     * 是否越南地区卡商(手机卡前缀为452)
     */
    public static boolean isSimPrefix452(Context context) {
        String simOperator = getSimOperator(context);
        // A null or empty operator counts as no match, so no SIM gives false, while "45204" gives
        // true.
        if (TextUtils.isEmpty(simOperator)) {
            return false;
        }
        if (simOperator.startsWith("452")) {
            return true;
        }
        return false;

    }
}
