package com.nd.union.component;

/**
 * 组件消息action
 */
public interface ComponentAction {

    /**
     * 异步执行
     */
    public static final String ACTION_POST_ASYNC = "post_async";
}
