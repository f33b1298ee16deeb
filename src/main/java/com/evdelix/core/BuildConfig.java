package com.evdelix.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  // Fields from build type: debug
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.evdelix.core";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "xiyouOnline";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Fields from product flavor: xiyouOnline
  public static final String FLAVOR_env = "online";
  public static final String FLAVOR_type = "xiyou";
}
