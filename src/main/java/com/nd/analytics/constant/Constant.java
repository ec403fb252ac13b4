/*
 * Fixed values shared across the analytics SDK: the version string reported by init and error
 * events, log tag, server environment codes with their base URLs, device type labels, error type
 * codes and meta-data key names.
 */
package com.nd.analytics.constant;

public interface Constant {
    /**
     * Sent as sdkVersion by both InitEntity and ExceptionEntity.
     */
    String SDK_VERSION = "2.0.5";
    String LOG_TAG = "NdAnalytics";
    /**
     * 国内正式服务器。
     */
    int ENV_INLAND_PRODUCT = 0;
    /**
     * 国外正式服务器。
     */
    int ENV_OVERSEAS_PRODUCT = 1;
    /**
     * 国内测试用服务器。
     */
    int ENV_SANDBOX = 2;

    /**
     * Label strings for the device type; InitEntity reports whatever string it is given through
     * setDeviceType.
     */
    String DEVICE_TYPE_PHONE = "DEVICE_TYPE_PHONE";
    String DEVICE_TYPE_PAD = "DEVICE_TYPE_PAD";
    String DEVICE_TYPE_TV = "DEVICE_TYPE_TV";
    String DEVICE_TYPE_BOX = "DEVICE_TYPE_BOX";

    /**
     * 错误类型:崩溃
     */
    int ERROR_TYPE_CRASH = 1;
    /**
     * 错误类型:异常
     */
    int ERROR_TYPE_EXCEPTION = 2;
    /**
     * 错误类型:卡顿
     */
    int ERROR_TYPE_STUCK = 3;
    /**
     * 错误类型:ANR
     */
    int ERROR_TYPE_ANR = 4;
    /**
     * 国内生产环境
     */
    String INLAND_PRODUCT_URL = "https://api.stats-inland.example/v3/";
    /**
     * 国外生产环境
     */
    String OVERSEAS_PRODUCT_URL = "https://api.stats-overseas.example/v3/";
    /**
     * 沙箱环境
     */
    String SANDBOX_URL = "http://192.168.182.125:8231/staapi/v3/";

    String META_DATA_APP_ID = "ND_ANALY_APPID";
    String META_DATA_APP_KEY = "ND_ANALY_APPKEY";
    String META_DATA_CHANNEL = "ND_ANALY_CHANNEL";
    /**
     * 加密秘钥
     */
    String[] A_E_S_PWD_ARRAY = new String[]{"Y", "O", "U", "R", "_", "A", "E", "S", "_", "K", "E", "Y", "_", "1", "6", "B"};

    /**
     * Reported as the idfa field of every InitEntity payload.
     */
    String idfa = "";
}
