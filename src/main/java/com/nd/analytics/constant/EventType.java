/*
 * Event id strings that BaseSingleEntity carries in eventId and writes into every payload under
 * that key, except InitEntity, which removes the key again.
 */
package com.nd.analytics.constant;

public interface EventType {
    /**
     * 起始事件
     */
    String FIRST_OPEN_EVENT = "first_open";
    /**
     * 会话开始
     */
    String SESSION_START_EVENT = "session_start";
    /**
     * 会话结束
     */
    String SESSION_END_EVENT = "session_end";
    /**
     * 进入页面
     */
    String PAGE_VIEW_EVENT = "page_view";
    /**
     * 登录事件
     */
    String LOGIN_EVENT = "login_user";
    /**
     * 注册事件
     */
    String REGISTER_EVENT = "reg_user";
    /**
     * 支付事件
     */
    String PURCHASE_EVENT = "in_app_purchase";
    /**
     * 高级事件
     */
    String ADVANCED_EVENT = "advanced_event";
    /**
     * 异常事件
     */
    String ERROR = "error";
}
