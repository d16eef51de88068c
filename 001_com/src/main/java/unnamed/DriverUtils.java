package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/**
 * Helpers over the driver list of a configuration file.
 */
public class DriverUtils {

  /** The driver numbers the file lists, in its order. */
  public static List<String> getAllDrivers(ConfigFile fileObject) {
    List<String> numbers = new ArrayList<>();
    for (String number : fileObject.getProperty("drivers", "").split(",")) {
      if (!number.trim().isEmpty()) {
        numbers.add(number.trim());
      }
    }
    return numbers;
  }

  /**
   * The jar names (without ".jar") of the JDBC drivers, less those the "excludedDrivers" property
   * lists, comma-separated.
   */
  public static Set<String> getDriversSetAfterExcludingDrivers(Properties properties) {
    Set<String> drivers = new TreeSet<>();
    for (DriverInfo driver : DriverRegistry.getDriverObjects()) {
      drivers.add(driver.getJarFileName());
    }
    drivers.removeAll(Arrays.asList(properties.getProperty("excludedDrivers", "").split(",")));
    return drivers;
  }

  /** The jars of the branding tool's drivers that stand in the directory. */
  public static File[] getDriverJars(File directory) {
    List<File> jars = new ArrayList<>();
    for (String driver : BrandingPaths.allDrivers) {
      File jar = new File(directory, driver + ".jar");
      if (jar.isFile()) {
        jars.add(jar);
      }
    }
    return jars.toArray(new File[0]);
  }
}
