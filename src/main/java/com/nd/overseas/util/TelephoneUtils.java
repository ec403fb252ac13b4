/*
 * Reads SIM operator and country data from TelephonyManager and holds per-SIM details in the
 * SimInfo value class. isCarrierVn builds on getSimOperatorByMnc by testing the operator code's
 * country prefix. getSimOperatorName and getSimCountryIso both log their result at error level
 * under the "TelephoneUtils" tag.
 */
package com.nd.overseas.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

public class TelephoneUtils {
    private static class MethodNotFoundException extends Exception {
        public static final long serialVersionUID = -3241033488141442594L;

        MethodNotFoundException(String info) {
            super(info);
        }
    }

    /**
     * A plain holder with public mutable fields; mImei starts as an empty string, while the other
     * reference fields start as null.
     */
    public static class SimInfo {
        public CharSequence mCarrierName;//运营商名字
        public CharSequence mIccId;//Sim ID
        public int mSimSlotIndex;//Sim卡槽 从0开始
        public CharSequence mNumber;//电话号码
        public CharSequence mCountryIso;//国家码
        public CharSequence mImei = "";
        public CharSequence mImsi;

        @Override
        public boolean equals(Object o) {
            if (o != null && o instanceof SimInfo) {
                // Only the IMEI is compared. The argument matches when its mImei is null or empty,
                // or when it equals this object's mImei, so a freshly built SimInfo argument
                // matches any SimInfo.
                if (TextUtils.isEmpty(((SimInfo) o).mImei) || (((SimInfo) o).mImei.equals(mImei))) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String toString() {
            return "SimInfo{" +
                    "mCarrierName=" + mCarrierName +
                    ", mIccId=" + mIccId +
                    ", mSimSlotIndex=" + mSimSlotIndex +
                    ", mNumber=" + mNumber +
                    ", mCountryIso=" + mCountryIso +
                    ", mImei=" + mImei +
                    ", mImsi=" + mImsi +
                    '}';
        }
    }

    /**
     * 获取运营商名字
     */
    public static void getSimOperatorName(Context context) {
        // The name is only logged; nothing is returned to the caller.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = telephonyManager.getSimOperatorName();
        Log.e("TelephoneUtils", "name=" + name);
    }

    /**
     * 通过移动国家码和移动网络代码确定运营商
     */
    public static String getSimOperatorByMnc(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator gives the mobile country code followed by the network code as one digit
        // string; a missing TelephonyManager yields null.
        String operator = tm != null ? tm.getSimOperator() : null;
        return operator == null ? null : operator;
    }

    /**
     * 获取国家码
     */
    public static String getSimCountryIso(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM country is an ISO 3166-1 two-letter code, and it is logged before being
        // returned.
        String country = telephonyManager.getSimCountryIso();
        Log.e("TelephoneUtils", "country=" + country);
        return country;
    }

    public static boolean isCarrierVn(Context context) {
        boolean result = false;
        String carrierVn = getSimOperatorByMnc(context);
        // A null or empty operator code leaves the result false.
        if (!TextUtils.isEmpty(carrierVn)) {
            // The first three digits of the operator code are the mobile country code, and only
            // the value 452 returns true.
            result = carrierVn.startsWith("452");
        }
        return result;
    }

}
