/*
 * Returns the value for key in an &-separated key=value string, or an empty string when the key is
 * absent.
 */
package com.nd.paysdk.utils;

import android.text.TextUtils;

public final class ParamUtils {
    public static String getParam(String key, String strExt) {
        String strValue = "";
        if (TextUtils.isEmpty(strExt)) {
            return  strValue;
        }
        // The leading & anchors the key to the start of a pair: key b in a=1&b=2&c=3 splits to
        // 2&c=3, which then yields 2.
        String[] sLine = ("&" + strExt).split("&" + key + "=");
        String strLine = "";
        if (sLine.length > 1) {
            strLine = sLine[1];
            String[] sLine2 = strLine.split("&");
            if (sLine2.length > 0) {
                strValue = sLine2[0];
            }
        }
        return strValue;
    }
}
