package com.belsavik.telecom.mesyarcom;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belsavik.telecom.mesyarcom";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "7.2.19";
  public static final int VERSION_CODE = 77;
}
