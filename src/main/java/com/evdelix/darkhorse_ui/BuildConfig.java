package com.evdelix.darkhorse_ui;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.evdelix.darkhorse_ui";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "xiyouOnline";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Field from product flavor: xiyou
  public static final String FLAVOR_type = "xiyou";
  // Field from product flavor: online
  public static final String FLAVOR_env = "online";
}
