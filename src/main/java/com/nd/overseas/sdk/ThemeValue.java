/*
 * Holds two theme name string constants, reachable through the interface name.
 */
package com.nd.overseas.sdk;

public interface ThemeValue {

  String THEME_HWMY = "hwmy";
  String THEME_HWZF = "hwzf";
}
