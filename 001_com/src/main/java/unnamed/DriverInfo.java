package unnamed;

/**
 * A JDBC driver as the installer knows it: its name, its jar (without ".jar") and its description.
 */
public class DriverInfo {

  private final String driverName;
  private final String jarFileName;
  private final String description;

  public DriverInfo(String driverName, String jarFileName, String description) {
    this.driverName = driverName;
    this.jarFileName = jarFileName;
    this.description = description;
  }

  public String getDriverName() {
    return driverName;
  }

  public String getJarFileName() {
    return jarFileName;
  }

  public String getDescription() {
    return description;
  }
}
