/*
 * Keeps a process-wide list of JDBC driver entries and looks entries up by jar file name or by
 * driver name. getDriverObjects fills the list from the tool properties file. The two lookups only
 * scan what is already in the list, so while it is empty they always throw
 * IllegalArgumentException.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DriverRegistry {
   private static final List<DriverInfo> drivers = new ArrayList<>();

   public static DriverInfo fromJarFileName(String jarFileName) {
      for (DriverInfo driver : drivers) {
         String driverJarFileName = driver.getJarFileName();
         // A driver whose jar name is "rightnow" also answers a request for "oracleservicecloud",
         // so either name finds that entry.
         if (driverJarFileName.equals(jarFileName)
             || (driverJarFileName.equals("rightnow")
                 && "oracleservicecloud".equals(jarFileName))) {
            return driver;
         }
      }

      throw new IllegalArgumentException(jarFileName);
   }

   public static DriverInfo fromDriverName(String driverName) {
      for (DriverInfo driver : drivers) {
         if (driver.getDriverName().equals(driverName)) {
            return driver;
         }
      }
      throw new IllegalArgumentException(driverName);
   }

   public static List<DriverInfo> getDriverObjects() {
      // The list is built only while it is empty, and only JDBC config entries are kept. If none
      // are JDBC, the list stays empty and is rebuilt on the next call.
      if (drivers.size() == 0) {
         ConfigFile fileObject = ConfigFiles.TOOL_UTILS_PROPERTIES;
         for (String driverNumber : DriverUtils.getAllDrivers(fileObject)) {
            DriverConfig driverConfig = new DriverConfig(driverNumber, fileObject);

            if (driverConfig.isJdbc()) {
               DriverInfo driver =
                   new DriverInfo(driverConfig.getName(),
                       driverConfig.getJarFilename(), driverConfig.getDescription());

               drivers.add(driver);
            }
         }
      }

      return drivers;
   }
}
