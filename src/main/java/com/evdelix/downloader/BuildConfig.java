package com.evdelix.downloader;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.evdelix.downloader";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "member_xy_sdkWithUpdateWithApplicationWithoutSplashXyOnlineDex";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  // Field from product flavor: member_xy_sdk
  public static final String FLAVOR_app = "member_xy_sdk";
  // Field from product flavor: withApplication
  public static final String FLAVOR_application = "withApplication";
  // Field from product flavor: dex
  public static final String FLAVOR_dex = "dex";
  // Field from product flavor: online
  public static final String FLAVOR_env = "online";
  // Field from product flavor: xy
  public static final String FLAVOR_sdk = "xy";
  // Field from product flavor: withoutSplash
  public static final String FLAVOR_splash = "withoutSplash";
  // Field from product flavor: withUpdate
  public static final String FLAVOR_switch = "withUpdate";
}
