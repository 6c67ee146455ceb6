package com.belbera.android_unicom;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belbera.quicklive.app";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 20402;
  public static final String VERSION_NAME = "2.4.2";
}
