package com.nd.union.model;

/**
 * Description: 渠道的接口调用数据类型<br>
 * <pre>
 * </pre>
 */

public interface UnionActionType {

    /**
     * 游戏方传入的数据解析为SDK内部需要的变量{@link com.nd.union.model.UnionPayInfo}
     */
    String ACTION_GET_PRODUCT_DETAILS = "GET_PRODUCT_DETAILS";
    /**
     * 游戏方声明当前支持的支付列表
     */
    String ACTION_GET_PAY_METHOD = "GET_PAY_METHOD";
    /**
     * App端获取当前设置的支付列表
     */
    String ACTION_SET_PAY_METHOD = "SET_PAY_METHOD";
    /**
     * 游戏方获取声明当前渠道的地界
     */
    String ACTION_GET_REGION = "GET_REGION";
    /**
     * 游戏通过action设置回调监听器
     */
    String ACTION_SET_UNION_CALLBACK_LISTENER = "SET_UNION_CALLBACK_LISTENER";
    /**
     * 游戏通过action设置事件上报监听器
     */
    String ACTION_SET_ANALY_EVENT_LISTENER = "SET_ANALY_EVENT_LISTENER";
    /**
     * 游戏通过action设置支付成功的监听器
     */
    String ACTION_SET_PAY_SUCCESS_LISTENER = "SET_PAY_SUCCESS_LISTENER";
}
