package com.zaldatec.driver;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.zaldatec.driver";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "dev";
  public static final int VERSION_CODE = 23;
  public static final String VERSION_NAME = "1.3";
  public static final String USER_ID_KEY = "iDriverId";
  public static final String USER_TYPE = "Driver";
}
