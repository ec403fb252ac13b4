/*
 * Reports the client's network identity: a one-entry map holding the local IP, and the active
 * network's numeric type.
 */
package com.nd.overseas.api.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nd.common.utils.device.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 当前网络信息
 */
public class ConnectionFactory {
    /**
     * @return 非空，"Ip"为本机IP
     */
    public static Map<String, String> getNetworkInfo(Context context) {
        Map<String, String> info = new HashMap<>();
        info.put("Ip", NetworkUtils.getClientIp(context));
        return info;
    }

    /**
     * @return ConnectivityManager的网络类型，无网络为-1
     */
    public static int getNetType(Context context) {
        // A missing connectivity service also ends in -1.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that is active but disconnected still reports its type; only a missing
        // NetworkInfo gives -1.
        return info == null ? -1 : info.getType();
    }
}
