package br.com.prinerex;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "br.com.prinerex.ampla";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ampla";
  public static final int VERSION_CODE = 1721234676;
  public static final String VERSION_NAME = "2.0.484";


  public static final br.com.prinerex.util.BuildConfig CURRENT_FLAVOR = br.com.prinerex.util.BuildConfig.Flavors.AMPLA.applyConfig();
}
