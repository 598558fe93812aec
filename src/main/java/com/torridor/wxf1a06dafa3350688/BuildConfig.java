package com.torridor.wxf1a06dafa3350688;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.torridor.wxf1a06dafa3350688";
  public static final String BUILD_TYPE = "debug";
  public static final String PLUGIN_ID = "wxf1a06dafa3350688";
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
