/*
 * Init event describing the app and the device: addData gathers app identity, channel, device
 * identifiers, hardware, locale, network and timezone details, and the app and network values
 * depend on the injected context. The context must be set before the map is first built. The
 * device type and external SDK version sent are whatever the setters last supplied before the map
 * was cached.
 */
package com.nd.analytics.model.entity;

import android.content.Context;

import com.nd.analytics.constant.Constant;
import com.nd.analytics.constant.ConstantParam;
import com.nd.common.utils.NetUtils;
import com.nd.common.utils.device.DeviceHelper;
import com.nd.common.utils.device.DeviceUtils;
import com.nd.common.utils.device.NetworkUtils;
import com.nd.common.utils.device.TelephoneUtil;

import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class InitEntity extends BaseSingleEntity implements BaseEntity.ContextNecessary {
    /**
     * 有上下文才能获取IMEI等信息
     */
    private Context context;
    private String deviceType;
    private String externalSdkVersion;

    public void setExternalSdkVersion(String externalSdkVersion) {
        this.externalSdkVersion = externalSdkVersion;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    protected void addData(Map<String, Object> paramMap) {
        // Because addData runs after the common puts, this replaces the entity's own appId field
        // with the global ConstantParam.app_id.
        paramMap.put("appId", ConstantParam.app_id);
        paramMap.put("appVersion", TelephoneUtil.getVersionName(context));
        paramMap.put("appVersionCode", TelephoneUtil.getVersionCode(context));
        paramMap.put("appPackageName", TelephoneUtil.getPackageName(context));
        paramMap.put("appPackageSign", TelephoneUtil.signHashKey(context));
        paramMap.put("sdkVersion", Constant.SDK_VERSION);
        paramMap.put("channel", ConstantParam.channel);
        paramMap.put("deviceType", deviceType);
        paramMap.put("idfa", Constant.idfa);
        paramMap.put("imei", DeviceUtils.getUniqueDeviceId(context));
        paramMap.put("mac", NetworkUtils.getMac(context));
        // imsi, and appList below, are always sent as empty strings.
        paramMap.put("imsi", "");
        paramMap.put("resolution", DeviceUtils.getScreenResolution(context));
        paramMap.put("cpu", DeviceUtils.getCpuAbis());
        paramMap.put("appList", "");
        paramMap.put("deviceBrand", DeviceUtils.getBrand());
        paramMap.put("deviceModel", DeviceUtils.getDeviceMode());
        paramMap.put("deviceName", DeviceUtils.getDeviceName());
        paramMap.put("deviceBoard", DeviceUtils.deviceBoard());
        paramMap.put("deviceManufacturer", DeviceUtils.getManufacturer());
        paramMap.put("firmwareVersion", DeviceUtils.getFirmwareVersion());
        paramMap.put("systemName", "Android");
        paramMap.put("systemVersion", DeviceUtils.getSystemVersion());
        paramMap.put("clientIp", NetworkUtils.getClientIp(context));
        paramMap.put("country", Locale.getDefault().getCountry());
        paramMap.put("carrier", NetUtils.getOperatorName(context));
        paramMap.put("networkMode", NetUtils.getNetworkState(context));
        // Short display name of the default zone, without daylight saving.
        paramMap.put("timezone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        paramMap.put("language", Locale.getDefault().getLanguage());
        // unionDeviceId, oaid and androidId come from the DeviceHelper singleton, not from the
        // context.
        paramMap.put("unionDeviceId", DeviceHelper.getInstance().getUnionDeviceId());

        paramMap.put("oaid", DeviceHelper.getInstance().getOaid());
        paramMap.put("androidId", DeviceHelper.getInstance().getAndroidId());
        paramMap.put("externalSdkVersion", externalSdkVersion);
        // These keys are removed after the common fields were added, so they are also missing from
        // the signature string, while externalSdkSessionId stays.
        paramMap.remove("identityCode");//InitEntity不需要该字段
        paramMap.remove("eventId");//InitEntity不需要该字段
        paramMap.remove("sessionId");//InitEntity不需要该字段
    }
}
