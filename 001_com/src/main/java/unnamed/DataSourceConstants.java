package unnamed;

import java.util.List;

/**
 * Names shared by the installer and the branding tool.
 */
public class DataSourceConstants {

  /** The JDBC driver jar names, without ".jar". */
  public static final String[] jarFile;

  static {
    List<DriverInfo> drivers = DriverRegistry.getDriverObjects();
    jarFile = new String[drivers.size()];
    for (int i = 0; i < jarFile.length; i++) {
      jarFile[i] = drivers.get(i).getJarFileName();
    }
  }
}
