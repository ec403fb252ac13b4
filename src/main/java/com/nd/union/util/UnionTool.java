package com.nd.union.util;

import android.os.Bundle;

public class UnionTool {
    /** A bundle as "key=value&key=value" for the SDK's logs. */
    public static String bundleToParamsStr(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(bundle.get(key));
        }
        return sb.toString();
    }
}
