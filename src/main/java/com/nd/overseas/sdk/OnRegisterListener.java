/*
 * Declares one no-argument callback; NdOverseasSdk.setRegisterListener hands an implementation to
 * SdkCore.
 */
package com.nd.overseas.sdk;

/**
 * 注册监听类
 */
public interface OnRegisterListener {

  void onRegister();
}
