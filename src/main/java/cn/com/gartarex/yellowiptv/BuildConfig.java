package cn.com.gartarex.yellowiptv;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.com.gartarex.yellowiptv3.phone";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yellowiptvMobile";
  public static final int VERSION_CODE = 124;
  public static final String VERSION_NAME = "1.2.4";
  public static final boolean LOG_DEBUG = true;
}
