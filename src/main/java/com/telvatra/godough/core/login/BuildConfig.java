package com.telvatra.godough.core.login;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.telvatra.godough.core.login";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fullscreen";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
