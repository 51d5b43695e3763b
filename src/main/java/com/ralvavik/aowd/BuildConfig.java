package com.ralvavik.aowd;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.vng.cuuam";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yuenan";
  public static final int VERSION_CODE = 1701;
  public static final String VERSION_NAME = "17.0.1";
}
