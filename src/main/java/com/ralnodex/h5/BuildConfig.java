package com.ralnodex.h5;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralnodex.h5.ynsh.mq02";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mq_ynsh02";
  public static final int VERSION_CODE = 1004;
  public static final String VERSION_NAME = "1.0.4";
  public static final String SHOW_TIMESTAMP = "2025-09-28 16:52:20";
}
