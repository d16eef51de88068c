package unnamed;

/**
 * One driver's entry in a configuration file: the "driver.N.*" properties.
 */
public class DriverConfig {

  private final String driverNumber;
  private final ConfigFile fileObject;

  public DriverConfig(String driverNumber, ConfigFile fileObject) {
    this.driverNumber = driverNumber;
    this.fileObject = fileObject;
  }

  private String get(String name) {
    return fileObject.getProperty("driver." + driverNumber + "." + name);
  }

  /** The driver's code in a control number. */
  public int getNumber() {
    return Integer.parseInt(driverNumber);
  }

  public String getName() {
    return get("name");
  }

  public String getJarFilename() {
    return get("jar");
  }

  public String getDescription() {
    return get("description");
  }

  public boolean isJdbc() {
    return Boolean.parseBoolean(get("jdbc"));
  }

  /** The ODBC registry name, or null for a driver not offered for ODBC. */
  public String getOdbcRegistryName() {
    return get("odbc");
  }
}
