/*
 * Declares one no-argument method, so a lambda or method reference can implement it.
 */
package com.nd.overseas.sdk;

/**
 * sdk初始化完成回调
 *
 */
public interface OnInitFinishListener {

  void onInitFinish();
}
