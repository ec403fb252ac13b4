package com.nd.analytics.model.entity;

import android.content.Context;

import java.util.Map;

/**
 * T is the payload type: JSONObject for one event, JSONArray for a batch. After recycle, the next
 * toJson or getSignParameter rebuilds the data.
 */
public interface BaseEntity<T> {
    /**
     * 将实体类中的属性转换为JSON
     */
    T toJson();

    /**
     * @param externalParam 除了实例自身的参数以外的其他参数，一起加密签SIGN所需的参数
     * @param signKeys      参与签名的参数名
     * @return 签名参数字符串
     */
    String getSignParameter(Map<String, Object> externalParam, String... signKeys);

    /**
     * 释放资源。比如Map集合
     */
    void recycle();

    /**
     * 数据对象是否需要Context上下文
     */
    interface ContextNecessary {
        /**
         * 如果有上下文，注入上下文
         */
        void setContext(Context context);
    }
}
