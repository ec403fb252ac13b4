package com.nd.analytics.sdk;

import android.content.Context;

import com.nd.analytics.sdk.config.AnalyConfig;
import com.nd.analytics.sdk.inner.AnalyticsManager;

/**
 * Static entry point. Every method forwards to AnalyticsManager, and event calls are passed on
 * without any check here that init has run.
 */
public class NdAnalytics {

    /**
     * The SDK is initialized by default.
     * Appid, appkey, channel and other information are configured in AndroidManifest.
     * Need to configure parameters:
     * <meta-data android:name="ND_ANALY_APPID" android:value="xxx"/>
     * <meta-data android:name="ND_ANALY_APPKEY" android:value="xxx"/>
     * <meta-data android:name="ND_ANALY_CHANNEL" android:value="xxx"/>
     *
     * @param context Context
     */
    public static void init(Context context) {
        // With a null config, the manifest meta-data is the only source of appId, appKey and
        // channel. A null context is logged and ignored.
        init(context, null);
    }

    /**
     * The SDK is initialized by default.
     * Appid, appkey, channel and other information are configured in analyconfig.
     * * <b>If you do not configure the attribute, you must configure the parameters in the manifest.</b>
     *
     *
     * @param context Context
     * @param config  The configuration parameter of SDK must be set if there is any parameter that is not equal to the parameter in the manifest.
     */
    public static void init(Context context, AnalyConfig config) {
        // Non-empty values in config override the manifest values, while null or empty ones keep
        // them. Only the first call made from the main process takes effect. Later calls are
        // logged and ignored, even if they pass a different config.
        AnalyticsManager.init(context, config);
    }

    /**
     * When the user logs in successfully, call.
     * @param context Context
     * @param ndUserId User id
     * @param ndUserName User name
     * @param extra Extra information, such as bp_liketype: wechat_sso, means to log in with wechat
     */
    public static void loginEvent(Context context, String ndUserId, String ndUserName, String bbtype, String extra){
        AnalyticsManager.loginEvent(context, ndUserId, ndUserName, bbtype, extra);
    }

    /**
     * When the user logs in successfully, call.
     * @param context Context
     * @param ndUserId User id
     * @param ndUserName User name
     * @param extra Extra information, such as bp_liketype: wechat_sso, means to log in with wechat
     */
    public static void loginEvent(Context context, String ndUserId, String ndUserName, String extra){
        // bbtype is sent as an empty string, not null.
        AnalyticsManager.loginEvent(context, ndUserId, ndUserName, "", extra);
    }

    /**
     * Call when the user registration is completed.
     * @param context Context
     * @param ndUserId User id
     * @param regResult The registration result, 1 indicates that the registration succeeded, 2 indicates that the registration failed.
     * @param extra Extra information, such as bp_liketype: wechat, means to register with wechat
     */
    public static void registerEvent(Context context, String ndUserId, int regResult, String ndUserName, String bbtype, String extra){
        // regResult is sent as its decimal string, so 1 becomes "1". No range check is made here.
        AnalyticsManager.registerEvent(context, ndUserId, regResult, ndUserName, bbtype, extra);
    }

    /**
     * Call when the user registration is completed
     * @param context Context
     * @param ndUserId User id
     * @param regResult The registration result, 1 indicates that the registration succeeded, 2 indicates that the registration failed.
     * @param ndUserName User name
     * @param extra Extra information, such as bp_liketype: wechat, means to register with wechat
     */
    public static void registerEvent(Context context, String ndUserId, int regResult, String ndUserName, String extra){
        // bbtype is sent as an empty string, not null.
        AnalyticsManager.registerEvent(context, ndUserId, regResult, ndUserName, "", extra);
    }

    /**
     * when the user enters the page, call.
     * @param context Context
     * @param pageName Page name
     * @param ndpageid Page id
     * @param joinWay Route
     * @param extra Extra information, such as bp_program: benchu program is selected
     */
    public static void pageViewStart(Context context, String pageName, String ndpageid, String joinWay, String extra){
        AnalyticsManager.pageViewStart(context, pageName, ndpageid, joinWay, extra);
    }

    /**
     * when the user enters the page, call.
     * @param context Context
     * @param pageName Page name
     * @param ndpageid Page id
     * @param extra Extra information, such as bp_program: benchu program is selected
     */
    public static void pageViewStart(Context context, String pageName, String ndpageid, String extra){
        // joinWay is sent as an empty string.
        AnalyticsManager.pageViewStart(context, pageName, ndpageid, "", extra);
    }

    /**
     * Call when leaving the page.
     * @param context Context
     * @param pageName Page name
     * @param ndpageid Page id
     * @param jumpTo Jump path, such as the user full screen viewing video, this parameter value to see video
     * @param extra Extra information, such as bp_time: 1582929261
     */
    public static void pageViewEnd(Context context, String pageName, String ndpageid, String jumpTo, String extra){
        AnalyticsManager.pageViewEnd(context, pageName, ndpageid, jumpTo, extra);
    }

    /**
     * Call when leaving the page
     * @param context Context
     * @param pageName Page name
     * @param ndpageid Page id
     * @param extra Extra information, such as bp_time: 1582929261
     */
    public static void pageViewEnd(Context context, String pageName, String ndpageid, String extra){
        // jumpTo is sent as an empty string.
        AnalyticsManager.pageViewEnd(context, pageName, ndpageid, "", extra);
    }

    /**
     * Call when payment is successful.
     * @param context Context
     * @param ndOrderId Order id
     * @param ndProductId Commodity id
     * @param ndProductName Commodity name
     * @param price price
     * @param amount Amount
     * @param currType Currency type, Europe, America and Japan need, default Renminbi
     * @param extra Extra information, such as bp_paytype: alipay_online, means to choose to pay with alipay
     */
    public static void purchaseEvent(Context context, String ndOrderId, String ndProductId, String ndProductName, String price, String amount, String currType, String extra){
        AnalyticsManager.purchaseEvent(context, ndOrderId, ndProductId, ndProductName, price, amount, currType, extra);
    }

    /**
     * Call when payment is successful
     * @param context Context
     * @param ndOrderId Order id
     * @param ndProductId Commodity id
     * @param ndProductName Commodity name
     * @param price price
     * @param amount Amount
     * @param extra Extra information, such as bp_paytype: alipay_online, means to choose to pay with alipay
     */
    public static void purchaseEvent(Context context, String ndOrderId, String ndProductId, String ndProductName, String price, String amount, String extra){
        // currType is sent as an empty string, not null.
        AnalyticsManager.purchaseEvent(context, ndOrderId, ndProductId, ndProductName, price, amount, "", extra);
    }

    /**
     * Custom event to call.
     * @param context Context
     * @param ndEventName Event name，6currEvent2ls，starting with currEvent_
     * @param ndEventType Event type, CURRENT_EVENT_2LS
     * @param ndRefEventType reference event type, CURRENT_EVENT_2LS
     * @param ndRefEventName reference event name
     * @param extra Extra information（need Json string）,such as bp_pe_time: 1469761641
     */
    public static void customiseEvent(Context context, String ndEventName, String ndEventType, String ndRefEventType, String ndRefEventName, String extra){
        AnalyticsManager.customEvent(context, ndEventName, ndEventType, ndRefEventType, ndRefEventName, extra);
    }

    /**
     * Custom event to call.
     * @param context Context
     * @param ndEventName Event name，6currEvent2ls，starting with currEvent_
     * @param ndEventType Event type，CURRENT_EVENT_2LS
     * @param ndRefEventName reference event name
     * @param extra Extra information（need Json string）,such as bp_pe_time: 1469761641
     */
    public static void customiseEvent(Context context, String ndEventName, String ndEventType, String ndRefEventName, String extra){
        // ndRefEventType is sent as an empty string.
        AnalyticsManager.customEvent(context, ndEventName, ndEventType, "", ndRefEventName, extra);
    }

    /**
     * Exception event, call when catch the exception
     * @param context Context
     * @param throwable Exception
     * @param ndEventId Events id
     * @param ndPageId Page id
     * @param extra Extra information（need Json string）
     */
    public static void exceptionEvent(Context context, Throwable throwable, int ndEventId, String ndPageId, String extra){
        // Uses log level 1.
        AnalyticsManager.exceptionEvent(context, throwable, ndEventId, ndPageId, extra);
    }

    /**
     * Exception event, call when catch the exception
     * @param context Context
     * @param throwable Exception
     * @param ndEventId Events id
     * @param logLevel See LogLevel
     * @param ndPageId Page id
     * @param extra Extra information（need Json string）
     */
    public static void exceptionEvent(Context context, Throwable throwable, int ndEventId, int logLevel, String ndPageId, String extra){
        AnalyticsManager.exceptionEvent(context, throwable, ndEventId, logLevel, ndPageId, extra);
    }
}
