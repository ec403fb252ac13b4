/*
 * Starts the analytics SDK once, in the main process. It first copies the manifest meta-data into
 * ConstantParam synchronously. It then initializes the cipher database and device info on a worker
 * thread, and the device callback switches to the UI thread to merge the AnalyConfig, choose the
 * endpoint URL and start the session only when appId, appKey and channel are all present. Every
 * event method forwards to the EventManager singleton without checking inited or check.
 */
package com.nd.analytics.sdk.inner;

import android.content.Context;
import android.text.TextUtils;

import com.nd.analytics.constant.ConstantParam;
import com.nd.analytics.database.AnalyticsCipherDataHelper;
import com.nd.analytics.sdk.config.AnalyConfig;
import com.nd.analytics.utils.ProcessUtil;
import com.nd.common.utils.AnaLogUtil;
import com.nd.common.utils.ThreadUtils;
import com.nd.common.utils.device.DeviceHelper;
import com.nd.common.utils.device.TelephoneUtil;

public class AnalyticsManager {
    private static final String TAG = "NdAnalytics";

    /**
     * Set once before the asynchronous work and never cleared here, so a later init call returns
     * early even if the config check failed. A null context or a non-main process leaves it false,
     * so init can be called again.
     */
    private static boolean inited;

    /**
     * Written first by checkManifest, then overwritten by checkConfig; only the second value
     * decides whether the session starts.
     */
    private static boolean check;

    /**
     * The initial value matches checkConfig's default branch, so getUrl returns the same endpoint
     * before and after an env-0 config.
     */
    private static String url = "https://api-sta.analytics.example/v3/";


    public static void init(final Context context, final AnalyConfig config) {
        if (inited) {
            AnaLogUtil.w(context, TAG, "统计SDK已初始化，无需重复初始化");
            return;
        }
        if(context == null || context.getApplicationContext() == null){
            AnaLogUtil.e(context, TAG, "context should not be null");
            return;
        }
        //只允许主进程内初始化
        if(!ProcessUtil.isMainProcess(context)) {
            AnaLogUtil.w(context, TAG, "非主进程，无需初始化");
            return;
        }
        // Marked before any work runs, so a second call made while the background setup is still
        // running is also rejected.
        inited = true;
        // Runs synchronously so the lifecycle hooks are registered and the manifest values are in
        // ConstantParam before checkConfig merges over them.
        initInternal(context);

        // Database and device setup run off the UI thread; the session start waits for
        // DeviceHelper's callback.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                AnalyticsCipherDataHelper.getInstance(context).init();
                DeviceHelper.getInstance().init(context, new DeviceHelper.InitCallback() {
                    @Override
                    public void onInit(String uuid, String imei, String imsi) {
                        // Config merging and initSession run back on the UI thread; the uuid, imei
                        // and imsi from the callback are not used here.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AnalyConfig checkConfig = checkConfig(config);
                                if (AnalyticsManager.isCheck()) {
                                    EventManager.getInstance().initSession(context, checkConfig);
                                } else {
                                    AnaLogUtil.e(context, TAG, "未配置统计参数，统计初始化失败");
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    public static void initInternal(Context context) {
        EventManager.getInstance().registerLifeCycle(context);
        checkManifest(context);
    }

    /**
     * Checks the three keys in order and logs only the first one that is missing. Because
     * checkConfig recomputes check, a config that supplies the missing value still lets init
     * succeed.
     */
    private static void checkManifest(Context context) {
        ConstantParam.app_id = TelephoneUtil.getAppMetaData(context, "ND_ANALY_APPID");
        ConstantParam.app_key = TelephoneUtil.getAppMetaData(context, "ND_ANALY_APPKEY");
        ConstantParam.channel = TelephoneUtil.getAppMetaData(context, "ND_ANALY_CHANNEL");
        if (TextUtils.isEmpty(ConstantParam.app_id)) {
            AnaLogUtil.e(context, TAG, "You do not configure parameters：appId");
            check = false;
            return;
        }

        if (TextUtils.isEmpty(ConstantParam.app_key)) {
            AnaLogUtil.e(context, TAG, "You do not configure parameters：appKey");
            check = false;
            return;
        }

        if (TextUtils.isEmpty(ConstantParam.channel)) {
            AnaLogUtil.e(context, TAG, "You do not configure parameters：channel");
            check = false;
            return;
        }

        check = true;
    }

    /**
     * A null config becomes a fresh AnalyConfig (env 0, no overrides), so the default URL is used
     * and check depends only on the manifest. Example: manifest appId "A" with config appId "B"
     * gives app_id "B"; config appId "" keeps "A".
     */
    private static AnalyConfig checkConfig(AnalyConfig config) {

        if (config == null) {
            config = new AnalyConfig();
        }

        switch (config.getEnv()) {
            case 1:
                //华为测试环境
                url = "https://hwapi-sta.analytics.example/v3/";
                break;
            case 2:
                //本地环境
                url = System.getProperty("nd.analytics.localUrl", "http://192.168.182.125:8231/staapi/v3/");
                break;
            default:
                //阿里测试环境
                url = "https://api-sta.analytics.example/v3/";
                break;
        }

        String appId = config.getAppId();
        if (!TextUtils.isEmpty(appId)) {
            ConstantParam.app_id = appId;
        }

        String appKey = config.getAppKey();
        if (!TextUtils.isEmpty(appKey)) {
            ConstantParam.app_key = appKey;
        }

        String channel = config.getChannel();
        if (!TextUtils.isEmpty(channel)) {
            ConstantParam.channel = channel;
        }

        String deviceType = config.getDeviceType();
        if (!TextUtils.isEmpty(deviceType)) {
            ConstantParam.device_type = deviceType;
        }

        // Computed from the merged values, so it can turn true even when checkManifest set it
        // false.
        check = !TextUtils.isEmpty(ConstantParam.app_id)
                && !TextUtils.isEmpty(ConstantParam.app_key)
                && !TextUtils.isEmpty(ConstantParam.channel);

        // The fallback is applied only after the merge, so a device type set in the config or
        // already in ConstantParam is kept.
        if (TextUtils.isEmpty(ConstantParam.device_type)) {
            ConstantParam.device_type = "DEVICE_TYPE_PHONE";
        }

        return config;
    }

    static boolean isCheck() {
        return check;
    }

    public static void loginEvent(final Context context, String eventId, String nickName, String channel, String extra) {
        EventManager.getInstance().loginUser(context, eventId, nickName, channel, extra);
    }

    /**
     * The int result is stringified, e.g. 1 becomes "1".
     */
    public static void registerEvent(Context context, String eventId, int logResult, String nickName, String channel, String extra) {
        EventManager.getInstance().regUser(context, eventId, String.valueOf(logResult), nickName, channel, extra);
    }

    /**
     * Arguments are forwarded by position; NdAnalytics passes pageName, then ndpageid, then
     * joinWay into these slots.
     */
    public static void pageViewStart(Context context, String pageId, String pageName, String channel, String extra) {
        EventManager.getInstance().pageStart(context, pageId, pageName, channel, extra);
    }

    public static void pageViewEnd(Context context, String pageId, String pageName, String channel, String extra) {
        EventManager.getInstance().pageEnd(context, pageId, pageName, channel, extra);
    }

    /**
     * productId is passed to purchase ahead of orderId.
     */
    public static void purchaseEvent(Context context, String orderId, String productId, String productName, String price, String amount, String currType, String extra) {
        EventManager.getInstance().purchase(context, productId, orderId, productName, price, amount, currType, extra);
    }

    public static void customEvent(Context context, String eventId, String customLevel, String customKey, String customValue, String extra) {
        EventManager.getInstance().customEvent(context, eventId, customLevel, customKey, customValue, extra);
    }

    /**
     * Defaults the log level to 1.
     */
    public static void exceptionEvent(Context context, Throwable throwable, int ndEventId, String ndPageId, String extra){
        exceptionEvent(context, throwable, ndEventId, 1, ndPageId, extra);
    }

    public static void exceptionEvent(Context context, Throwable throwable, int ndEventId, int logLevel, String ndPageId, String extra){
        EventManager.getInstance().exceptionEvent(context, throwable, ndEventId, logLevel, ndPageId, extra);
    }

    /**
     * Returns the initial endpoint until checkConfig runs on the UI thread after device
     * initialization.
     */
    public static String getUrl() {
        return url;
    }
}
