/*
 * Holds one process-wide listener for each of four SDK events (init finished, registration,
 * session invalid, analytics) in static fields, with a setter and a fire method for each. Setting
 * a listener replaces the previous one, and passing null clears it. Each fire method checks for
 * null first, so firing while no listener is set does nothing. InitTask registers its callback
 * here before it starts the init request, and fireInitFinish is what reaches it.
 */
package com.nd.overseas.account2;

import com.nd.overseas.sdk.OnAnalyticsEventListener;
import com.nd.overseas.sdk.OnInitFinishListener;
import com.nd.overseas.sdk.OnRegisterListener;
import com.nd.overseas.sdk.OnSessionInvalidListener;

/**
 * 统一管理SDK各种回调接口
 */
public class CallbackRegistry {

    /* SDK初始化完成回调 */
    private static OnInitFinishListener initFinishListener;

    /* 用户操作反馈回调 */
    private static OnAnalyticsEventListener analyticsEventListener;

    /* 用户会话失效回调 */
    private static OnSessionInvalidListener sessionInvalidListener;

    /* 用户注册消息回调 */
    private static OnRegisterListener registerListener;

    /**
     * 设置用户会话失效通知接口
     *
     * @param listener
     */
    public static void setSessionInvalidListener(OnSessionInvalidListener listener) {
        sessionInvalidListener = listener;
    }

    /**
     * 触发SDK初始化完成消息回调
     */
    public static void fireInitFinish() {
        if (initFinishListener != null) {
            initFinishListener.onInitFinish();
        }
    }

    /**
     * 触发快速注册完成消息通知
     */
    public static void fireRegister() {
        if (registerListener != null) {
            registerListener.onRegister();
        }
    }

    /**
     * 触发用户会话失效通知
     */
    public static void fireSessionInvalid() {
        if (sessionInvalidListener != null) {
            sessionInvalidListener.onSessionInvalid();
        }
    }

    /**
     * 设置SDK初始化完成通知接口
     *
     * @param listener
     */
    public static void setInitFinishListener(OnInitFinishListener listener) {
        initFinishListener = listener;
    }

    /**
     * 设置快速注册完成回调接口
     *
     * @param listener
     */
    public static void setRegisterListener(OnRegisterListener listener) {
        registerListener = listener;
    }

    /**
     * 是否绑定了用户事件回调接口
     *
     * @return
     */
    public static boolean hasAnalyticsListener() {
        // Returns true only while a non-null analytics listener is set, so callers can skip
        // building event data when nobody listens.
        return analyticsEventListener != null;
    }

    /**
     * 触发用户事件回调，记录用户在SDK中的操作
     *
     * @param eventId    事件流代码
     * @param eventLable 事件消息
     */
    public static void fireAnalyticsEvent(String eventId, String eventLable) {
        // Both strings are passed through unchanged; with no listener the event is dropped.
        if (analyticsEventListener != null) {
            analyticsEventListener.onAnalyticsEvent(eventId, eventLable);
        }
    }

    /**
     * 设置用户操作回调接口，用于记录用户在SDK中的各个点击事件
     *
     * @param listener
     */
    public static void setAnalyticsEventListener(OnAnalyticsEventListener listener) {
        analyticsEventListener = listener;
    }
}
