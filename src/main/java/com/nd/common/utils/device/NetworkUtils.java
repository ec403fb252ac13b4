/*
 * Static network helpers. One checks whether the active network is connected, one hands the MAC
 * lookup to DeviceUtils, and one finds the first non-loopback IPv4 address on the local
 * interfaces.
 */
package com.nd.common.utils.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both a missing ConnectivityManager and the absence of an active network count as no
        // network, so the method never dereferences null here.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getMac(Context context) {
        return DeviceUtils.getMac(context);
    }

    /**
     * 本机的IPv4地址（非回环）
     */
    public static String getClientIp(Context context) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces may return null, which ends the loop at once. Otherwise the
            // first non-loopback IPv4 address in enumeration order wins, and IPv6 addresses are
            // skipped.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        // An empty string, not null, comes back both when no address matched and when the lookup
        // threw, because the exception is swallowed.
        return "";
    }
}
