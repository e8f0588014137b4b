package cn.calvera.love;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "cn.calvera.love";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "appchina";
  public static final int VERSION_CODE = 22;
  public static final String VERSION_NAME = "v1.6.0";
}
