/*
 * Declares one no-argument callback; NdOverseasSdk.setSessionInvalidListener passes an
 * implementation to SdkCore.
 */
package com.nd.overseas.sdk;

/**
 * session失效监听类
 */
public interface OnSessionInvalidListener {

  void onSessionInvalid();
}
