/*
 * Process-wide holder of device identifiers. init reads the Android ID at once and then starts two
 * callback-based lookups: the OAID is stored whenever it arrives, and the union device ID is
 * stored and passed on to the caller's callback. The getters return empty strings until their
 * value is set, so the OAID may still be empty when the callback runs.
 */
package com.nd.common.utils.device;

import android.content.Context;

import com.nd.device.DeviceCallback;
import com.nd.device.NdDeviceUtils;
import com.nd.device.OAIDProxyInvoke;

/**
 * 设备标识：统一设备ID、OAID、AndroidId，init完成后回调
 */
public class DeviceHelper {
    private static DeviceHelper instance;
    private String unionDeviceId = "";
    private String oaid = "";
    private String androidId = "";

    /**
     * Called with the union device ID first, followed by the results of
     * DeviceUtils.getUniqueDeviceId and getImsi.
     */
    public interface InitCallback {
        void onInit(String uuid, String imei, String imsi);
    }

    public static synchronized DeviceHelper getInstance() {
        if (instance == null) {
            instance = new DeviceHelper();
        }
        return instance;
    }

    public void init(final Context context, final InitCallback callback) {
        androidId = NdDeviceUtils.getAndroidId(context);
        NdDeviceUtils.getOaid(context, new OAIDProxyInvoke.InvokeCallback() {
            @Override
            public void onSuccess(String result) {
                oaid = result;
            }

            // On failure, oaid keeps its empty default.
            @Override
            public void onFailed(String error) {
            }
        });
        NdDeviceUtils.getUnionDeviceId(context, new DeviceCallback() {
            @Override
            public void onResult(String deviceId) {
                unionDeviceId = deviceId;
                callback.onInit(deviceId, DeviceUtils.getUniqueDeviceId(context), DeviceUtils.getImsi());
            }
        });
    }

    public String getUnionDeviceId() {
        return unionDeviceId;
    }

    public String getOaid() {
        return oaid;
    }

    public String getAndroidId() {
        return androidId;
    }
}
