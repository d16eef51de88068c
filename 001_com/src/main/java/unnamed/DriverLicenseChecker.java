package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.jar.JarEntry;

/**
 * This class will determine if a driver is licensed or not (EVAL or FULL).
 *
 */
public class DriverLicenseChecker implements JarScanner.JarExamineListener {
  
  @SuppressWarnings("unused")
  private static String revision = "$Revision$";

  // driver to examine
  private final File driverDir;

  // result of checking the drivers
  private boolean isLicensed = false;
  /**
   * Becomes true when base.properties reports 6.0 or later, or when a DDCloudLicense.class is
   * seen.
   */
  private boolean isDriverVersion = false;
  
  // needed for checking version number
  public static final int MAJOR_VERSION_NUMBER = 6;
  public static final int MINOR_VERSION_NUMBER = 0;  

  /**
   * Instance variables for examine
   */
  public int majorVersion = 0;
  public int minorVersion= 0;
  public boolean licenseFound = false;
  public boolean versionFound = false;
  
  /**
   * Constructor method which will compute the result
   *
   */
  public DriverLicenseChecker(String directory) {
    driverDir = new File(directory);
    // Scanning happens here, so the getters hold final results as soon as construction returns.
    examineDriverJars();
  }
  
  /**
   * Method will process each jar looking for license information
   */
  private final void examineDriverJars() {
    JarScanner scanner = new JarScanner(this);
    try {
      File[] driverJars = DriverUtils.getDriverJars(driverDir);
      for (File jar : driverJars) {
        scanner.examine(jar,null);
      }
    } catch (Exception ex) {
      // Any failure while listing or scanning leaves the flags as they were, false if nothing was
      // found yet.
      ex.printStackTrace();
    }
  }
  
  /**
   * Method will be called for each entry in each jar file
   */
  @Override
  public boolean examine(JarScanner scanner, JarEntry jarEntry) {
    String entryName = jarEntry.getName();
    if (!licenseFound) {
      if (entryName.endsWith("License.class") && // Search for License.class files
          !entryName.endsWith("BaseLicense.class") && //but ignore BaseLicense.class
          !entryName.endsWith("PhoenixLicense.class")) {//and ignore PhoenixLicense.class
        // DDCloudLicense marks an evaluation driver and is taken as the current version, which
        // ends the version search too.
        if (entryName.endsWith("DDCloudLicense.class")) {//DDCloudLicense.class is evaluation
          isLicensed = false;
          isDriverVersion = true;
          versionFound = true;
        } else {
          isLicensed = true; //Any other License.class file indicates FULL driver
        }
        licenseFound = true; //if a license is found (of any type) then do not look anymore
      }
    }
    if (!versionFound) { // still looking for version
      if (entryName.endsWith("/base.properties")) {
        try {
          Properties p = new Properties();
          p.load(scanner.getInputStream());
          String major = p.getProperty("driverMajorVersion");
          String minor = p.getProperty("driverMinorVersion");
          majorVersion = Integer.parseInt(major);
          minorVersion = Integer.parseInt(minor);
        } catch (IOException ioe) {
          majorVersion = 0;
          minorVersion = 0;
        }
        // Versions compare as major*100+minor, e.g. 6.0 is 600, 5.2 is 502 (too old) and 6.1 is
        // 601.
        int major = majorVersion * 100;
        int minor = minorVersion;
        int comparableBaseVersion = (MAJOR_VERSION_NUMBER * 100) + MINOR_VERSION_NUMBER;
        if (major + minor >= comparableBaseVersion) {
          isDriverVersion = true;
        } else {
          isDriverVersion = false;
        }
        versionFound = true;
      }
    }
    return (!licenseFound && !versionFound); // keep scanning while neither has been found
  }
  /**
   * Method returns true if the driver is licensed or false otherwise
   *
   * @return boolean - isLicensed
   */
  public boolean getIsLicensed() {
    return isLicensed;
  }
  /**
   * Method returns true if the driver is of major.minor or later, false otherwise
   *
   * @return boolean - isDriverVersion
   */
  public boolean getIsDriverVersion() {
    return isDriverVersion;
  }
}
