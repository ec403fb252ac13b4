package com.nd.overseas.third.manager;

/**
 * The managers call onError with null errorMsg and desc, so implementations must accept nulls.
 */
public interface ThirdCallback {

    /**
     * 错误回调
     * @param errorCode 错误代码
     * @param errorMsg 错误消息
     * @param desc 错误描述
     */
    void onError(final int errorCode, final String errorMsg, final String desc);

    /**
     * 取消回调
     */
    void onCancel();

    /**
     * 结束回调
     */
    void onTerminate();

}
