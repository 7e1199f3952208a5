package abs.la;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "abslbs.la.elj";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "elj";
  public static final int VERSION_CODE = 901;
  public static final String VERSION_NAME = "9.01";
}
