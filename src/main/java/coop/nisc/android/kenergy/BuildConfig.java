package coop.nisc.android.kenergy;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean CRASH_REPORTING_ENABLED = true;
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "coop.nisc.android.kenergy";
  public static final String BUILD_TYPE = "release";
  public static final String GIT_BRANCH_NAME = "master";
  public static final int VERSION_CODE = 14041;
  public static final String VERSION_NAME = "25.3.2.14041";
}
