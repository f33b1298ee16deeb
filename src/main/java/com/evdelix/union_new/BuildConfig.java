package com.evdelix.union_new;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "com.evdelix.lgh";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "xiyouOnline";
    public static final int VERSION_CODE = 2;
    public static final String VERSION_NAME = "1.0.0";
    // Fields from product flavor: xiyouOnline
    public static final String FLAVOR_env = "online";
    public static final String FLAVOR_type = "xiyou";
}
