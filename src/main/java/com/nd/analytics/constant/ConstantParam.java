/*
 * Mutable static fields for app id, channel, device type and session values; InitEntity reads
 * app_id and channel when it builds its payload.
 */
package com.nd.analytics.constant;

public class ConstantParam {
    public static String app_key = "";
    public static String app_id = "";
    public static String channel = "";
    public static String device_type = "";//设备类型
    public static String sessionId;
    public static String identityCode;
    public static String externalSdkSessionId;//外接SDK的sessionId
}
