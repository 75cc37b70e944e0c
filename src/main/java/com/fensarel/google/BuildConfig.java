package com.fensarel.google;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fensarel.google";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 25112711;
  public static final String VERSION_NAME = "1.9.6.010";
}
