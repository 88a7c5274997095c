package com.transsion.imwav;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.transsion.imwav";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "stable";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "V2.01.13";
  // Field from default config.
  public static final String COMPANY = "transsion";
}
