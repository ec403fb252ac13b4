/*
 * Collects device and app identifiers from Android system APIs and returns them as strings, most
 * of them direct reads of Build fields. Lookups that can throw are wrapped, so a failure yields an
 * empty string or a placeholder instead of an exception. getImei, and getUniqueDeviceId through
 * it, build a UUID from Build fields and the Android ID, falling back to createUniqueId, which
 * keeps a random UUID in SharedPreferences and in a file on external storage. getMac picks one of
 * three private MAC readers by SDK level, and getDeviceOAID only relays NdDeviceUtils.getOaid
 * results to the caller's callback.
 */
package com.nd.common.utils.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import com.nd.common.utils.io.FileUtils;
import com.nd.device.NdDeviceUtils;
import com.nd.device.OAIDProxyInvoke;

import java.io.File;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;

/**
 * 	1. 可用@RequiresPermission(android.Manifest.permission.READ_PHONE_STATE)注释，以避免调用时开发者不授权导致异常出现
 */
public class DeviceUtils {

    private final static String TAG = "TAG";

    /**
     * 获取设备OAID(对外使用)
     */
    public static void getDeviceOAID(Context context, final OAIDProxyInvoke.InvokeCallback callback
    ) {
        // Wraps the caller's callback in one that passes onSuccess and onFailed through unchanged,
        // so the caller sees exactly what NdDeviceUtils reports.
        NdDeviceUtils.getOaid(context, new com.nd.device.OAIDProxyInvoke.InvokeCallback() {
            @Override
            public void onSuccess(String oaid) {
                callback.onSuccess(oaid);
            }

            @Override
            public void onFailed(String errMsg) {
                callback.onFailed(errMsg);
            }
        });
    }

    /**
     * 得到ssaid的值
     *
     * @return
     */
    public static String getAndroidId(Context context) {
        // Any exception keeps this empty-string default, but a null returned by the settings
        // provider is passed back as is.
        String ssaid = "";
        try {
            ssaid = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }

        return ssaid;
    }

    public static String getSerail(Context context) {
        String serial = "";
        try {
            // Three sources by SDK level: 28 and up uses Build.getSerial(), 25 to 27 read
            // Build.SERIAL, and 24 or lower read the "ro.serialno" property through reflection on
            // the SystemProperties class.
            if (Build.VERSION.SDK_INT >= 28) {
                serial = android.os.Build.getSerial();
            } else if (Build.VERSION.SDK_INT > 24) {
                serial = Build.SERIAL;
            } else {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class);
                serial = (String) get.invoke(c, "ro.serialno");
            }
        } catch (Exception ignored) {
        }

        // Both an exception and an empty or null serial end here, so callers always get a
        // non-empty string, with "unknow" as the placeholder.
        if (TextUtils.isEmpty(serial)) {
            serial = "unknow";
        }
        return serial;
    }

    /**
     * 获取设备的MAC地址
     *
     * @param context
     * @return 返回设备的物理地址
     */
    public static String getMac(Context context) {
        // Below 23 the MAC comes from WifiManager, at exactly 23 from sysfs files, and above 23
        // from NetworkInterface.
        if (Build.VERSION.SDK_INT < 23) {
            return getMacAddressFromWifiManager(context);
        } else if (Build.VERSION.SDK_INT == 23) {
            return getMacAddressFromFile();
        } else {
            return getMacAddressFromNetworkInterface();
        }
    }

    /**
     * 获取IMSI，固定返回空字符串
     *
     * @return
     */
    public static String getImsi() {
        return "";
    }

    /**
     * 获取设备型号
     *
     * @return
     */
    public static String getDeviceMode() {
        return Build.MODEL;
    }

    /**
     * 获取固件本身的版本号
     *
     * @return
     */
    public static String getFirmwareVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 返回固定的设备标识码
     *
     * @return
     */
    public static String getIdfa() {

        return "19debdfe-66b8-4237-94ef-4e2ed5f313eb";
    }

    public static String getImei(Context context) {
        // The "+" here is string concatenation from left to right, so each remainder is appended
        // as text rather than summed. Because hashCode can be negative, a remainder can be
        // negative too: a hash of -23 gives -3 and adds "-3", so the string length varies.
        String dev = "35"
                + //we make this look like a valid IMEI
                Build.BOARD.hashCode() % 10
                + Build.BRAND.hashCode() % 10
                + Build.CPU_ABI.hashCode() % 10
                + Build.DEVICE.hashCode() % 10
                + Build.DISPLAY.hashCode() % 10
                + Build.HOST.hashCode() % 10
                + Build.ID.hashCode() % 10
                + Build.MANUFACTURER.hashCode() % 10
                + Build.MODEL.hashCode() % 10
                + Build.PRODUCT.hashCode() % 10
                + Build.TAGS.hashCode() % 10
                + Build.TYPE.hashCode() % 10
                + Build.USER.hashCode() % 10;

        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }

        // An empty value, "unknown", or this fixed value is not used; a stored or newly generated
        // id from createUniqueId takes its place.
        if (TextUtils.isEmpty(androidId) || TextUtils.equals("unknown", androidId) || TextUtils.equals("9774d56d682e549c", androidId)) {
            androidId = createUniqueId(context);
        }
        // Each String hashCode is an int that is sign-extended to a long to form one half of the
        // UUID. The result is therefore the same on every call as long as the Build fields and the
        // Android ID stay the same.
        UUID uuid = new UUID(dev.hashCode(), androidId.hashCode());
        return uuid.toString();
    }

    public static String getPackageName(Context context) {
        String packName = "";
        try {
            packName = context.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packName;
    }

    /**
     * 设备唯一标识（伪IMEI）
     */
    public static String getUniqueDeviceId(Context context) {
        return getImei(context);
    }

    public static String getCpuAbis() {
        return TextUtils.join(",", Build.SUPPORTED_ABIS);
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 屏幕分辨率，宽*高
     */
    public static String getScreenResolution(Context context) {
        // For example, a 1080 by 2340 display gives "1080*2340", in pixels for the current
        // orientation.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    public static String deviceBoard() {
        return Build.BOARD;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    //对于高版本下的设备、推荐使用该方案生成一个设备id
    private static String createUniqueId(Context context) {
        // The preferences are checked first, and a non-empty stored id is returned without
        // touching external storage.
        SharedPreferences sharedPreferences = context.getSharedPreferences("deviceInfo", Context.MODE_PRIVATE);
        String unique_id = sharedPreferences.getString("unique_id", null);
        if (!TextUtils.isEmpty(unique_id)) {
            return unique_id;
        }
        // 组装拼接一个可写的路径
        File deviceFile = null;
        try {
            // Any exception while building or reading this file is printed and ignored, leaving
            // unique_id empty and possibly deviceFile null. A value read from the file is returned
            // but not copied into the preferences.
            deviceFile = FileUtils.getFile(Environment.getExternalStorageDirectory(), "/nd_tool/device_id");
            if (deviceFile.exists()) {
                unique_id = FileUtils.readFile(deviceFile);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        // Only when neither source has an id is a random UUID made, written to the file when one
        // was built, and saved with a synchronous commit so the next call finds it.
        if (TextUtils.isEmpty(unique_id)) {
            unique_id = UUID.randomUUID().toString();
            if (deviceFile != null) {
                FileUtils.writeFile(deviceFile, unique_id);
            }
            sharedPreferences.edit().putString("unique_id", unique_id).commit();
        }
        return unique_id;
    }

    /**
     * 通过获取WifiManager获取MAC地址
     *
     * @param context
     * @return
     */
    private static String getMacAddressFromWifiManager(Context context) {
        String address = "";
        try {
            WifiManager e = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // The address is read only when ACCESS_WIFI_STATE is granted to this process and the
            // service exists; otherwise, or on any Throwable, the result is "".
            if (context.checkPermission("android.permission.ACCESS_WIFI_STATE", Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED && e != null) {
                address = e.getConnectionInfo().getMacAddress();
            }
        } catch (Throwable ignored) {
        }

        return address;
    }

    private static String getMacAddressFromFile() {
        String address = "";
        // Paths are tried in this order, and the first non-empty read wins.
        String[] addressPaths = {"/sys/class/net/wlan0/address", "/sys/class/net/eth0/address", "/sys/devices/virtual/net/wlan0/address"};

        for (String path : addressPaths) {
            address = FileUtils.readFile(path);
            if (!TextUtils.isEmpty(address)) {
                return address;
            }
        }

        return "";
    }

    private static String getMacAddressFromNetworkInterface() {
        try {
            Enumeration<NetworkInterface> all = NetworkInterface.getNetworkInterfaces();
            StringBuilder buf = new StringBuilder();
            while (all.hasMoreElements()) {
                NetworkInterface nif = all.nextElement();
                // Only the first interface named wlan0 or eth0 is used. If it has no hardware
                // address the method returns null, not "", and does not look at later interfaces.
                if ("wlan0".equals(nif.getName()) || "eth0".equals(nif.getName())) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null || macBytes.length == 0) {
                        return null;
                    } else {
                        byte[] arr = macBytes;
                        int len = macBytes.length;

                        for (int i = 0; i < len; ++i) {
                            byte b = arr[i];
                            // Each byte becomes two uppercase hex digits and a colon; a negative
                            // byte such as -1 prints as "FF". Bytes 0x0A and 0x1B build "0A:1B:",
                            // and the trailing colon is removed below.
                            buf.append(String.format("%02X:", new Object[]{Byte.valueOf(b)}));
                        }

                        if (buf.length() > 0) {
                            buf.deleteCharAt(buf.length() - 1);
                        }

                        // Lowercasing gives, for example, "0a:1b", using the default locale.
                        return buf.toString().toLowerCase(Locale.getDefault());
                    }
                }
            }
        } catch (Throwable ignored) {
        }

        // Reached when no interface is named wlan0 or eth0, or when any Throwable was caught.
        return "";
    }
}
