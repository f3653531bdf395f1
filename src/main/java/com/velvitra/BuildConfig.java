package com.velvitra;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.velvitra";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 128;
  public static final String VERSION_NAME = "2.0.4";
  public static final String FILE_PROVIDER_AUTHORITY = "com.velvitra.provider";
}
