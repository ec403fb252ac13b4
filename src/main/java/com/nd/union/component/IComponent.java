package com.nd.union.component;

import android.content.Context;
import android.os.Bundle;

import com.nd.union.UnionCallback;

/**
 * Return true to consume a message, so later components do not receive it.
 */
public interface IComponent {

    /**
     * 发送消息给组件
     *
     * @param action  方法名
     * @param params  参数
     * @param callback  回调
     */
    public <T> boolean sendMessage(Context context, String action, Bundle params,
                                      UnionCallback<T> callback);
}
