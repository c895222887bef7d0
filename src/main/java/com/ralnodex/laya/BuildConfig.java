package com.ralnodex.laya;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.ralnodex.laya";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_TIMESTAMP = "2025-09-28 16:52:20";
}
