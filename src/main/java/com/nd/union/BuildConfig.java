package com.nd.union;

public final class BuildConfig {
  public static final String DES_KEY = "nd_union_component_key!";
}
