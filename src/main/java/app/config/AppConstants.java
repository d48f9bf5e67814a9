/*
 * Build constants; as static final primitives and strings they are inlined into callers, which
 * must be recompiled after a change.
 */
package app.config;

public final class AppConstants {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "example.vrplayer";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.0.3";
  public static final String WX_APP_ID = "YOUR_WX_APP_ID";
}
