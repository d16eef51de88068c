package unnamed;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

/**
 * A control number: five groups of hexadecimal digits, PPMMmmTT-LLLLAAFF-CCCCKKKK-EEEEEEEE-DDDDDDDDSSSSSSSS.
 * <ul>
 * <li>PP product (0 ODBC, 1 JDBC), MM major and mm minor version, TT licence type (0 evaluation,
 * 1 server, 2 workstation, 3 OEM)</li>
 * <li>LLLL platform codes, one bit each; AA architecture (0 32-bit and 64-bit, 1 32-bit only,
 * 2 64-bit only); FF features (bit 0: bulk load)</li>
 * <li>CCCC connections, KKKK cores (0: unlimited)</li>
 * <li>EEEEEEEE expiry as days since 1970-01-01 (0: none)</li>
 * <li>DDDDDDDD driver codes, one bit each (code 0: all drivers); SSSSSSSS the check value, the CRC-32
 * of all the digits before it</li>
 * </ul>
 */
public class LicenseKey {

   private static final Pattern FORMAT = Pattern.compile(
        "(\\p{XDigit}{8})-(\\p{XDigit}{8})-(\\p{XDigit}{8})-(\\p{XDigit}{8})-(\\p{XDigit}{8})(\\p{XDigit}{8})");

   /** The driver table; index 0 holds code 0, all drivers. */
   public static final DriverEntry[] driverVals;

   static {
      ConfigFile file = ConfigFiles.TOOL_UTILS_PROPERTIES;
      List<DriverEntry> entries = new ArrayList<>();
      entries.add(new DriverEntry("0", file));
      for (String number : DriverUtils.getAllDrivers(file)) {
         entries.add(new DriverEntry(number, file));
      }
      driverVals = entries.toArray(new DriverEntry[0]);
   }

   private int product;
   private int majorVersion;
   private int minorVersion;
   private int licenseType;
   private int platforms;
   private int architectureDesignation;
   private int features;
   private int connectionCount;
   private int coreCount;
   private long expiryDay;
   private long drivers;
   private long checksum;
   private String formatError = "";

   /** An empty key, to be filled through the setters and closed with setChecksum(). */
   public LicenseKey() {
   }

   /** Reads a control number; what is wrong with it is told by valid() and getErrors(). */
   public LicenseKey(String controlNumber) {
      Matcher m = FORMAT.matcher(controlNumber == null ? "" : controlNumber.trim());
      if (!m.matches()) {
         formatError = "A control # is five groups of hexadecimal digits: XXXXXXXX-XXXXXXXX-XXXXXXXX-XXXXXXXX-XXXXXXXXXXXXXXXX.";
         return;
      }
      long g1 = Long.parseLong(m.group(1), 16);
      long g2 = Long.parseLong(m.group(2), 16);
      long g3 = Long.parseLong(m.group(3), 16);
      product = (int) (g1 >> 24);
      majorVersion = (int) (g1 >> 16 & 0xFF);
      minorVersion = (int) (g1 >> 8 & 0xFF);
      licenseType = (int) (g1 & 0xFF);
      platforms = (int) (g2 >> 16);
      architectureDesignation = (int) (g2 >> 8 & 0xFF);
      features = (int) (g2 & 0xFF);
      connectionCount = (int) (g3 >> 16);
      coreCount = (int) (g3 & 0xFFFF);
      expiryDay = Long.parseLong(m.group(4), 16);
      drivers = Long.parseLong(m.group(5), 16);
      checksum = Long.parseLong(m.group(6), 16);
   }

   private long computeChecksum() {
      CRC32 crc = new CRC32();
      crc.update(String.format("%02X%02X%02X%02X%04X%02X%02X%04X%04X%08X%08X", product, majorVersion, minorVersion,
           licenseType, platforms, architectureDesignation, features, connectionCount, coreCount, expiryDay, drivers)
           .getBytes());
      return crc.getValue();
   }

   public void setChecksum() {
      checksum = computeChecksum();
   }

   /** What is wrong with the key, one reason a line; empty for a valid key. */
   public String getErrors() {
      if (!formatError.isEmpty()) {
         return formatError;
      }
      if (checksum != computeChecksum()) {
         return "The check value of the control # is wrong.";
      }
      if (expiryDay != 0 && LocalDate.now().toEpochDay() > expiryDay) {
         return "The control # expired on " + LocalDate.ofEpochDay(expiryDay) + ".";
      }
      for (Integer driver : getDrivers()) {
         if (getDriverDescriptions(driver) == null) {
            return "The control # names an unknown driver (" + driver + ").";
         }
      }
      return "";
   }

   public boolean valid() {
      return getErrors().isEmpty();
   }

   private static List<Integer> bits(long mask) {
      List<Integer> codes = new ArrayList<>();
      for (int code = 0; code < 64; code++) {
         if ((mask >> code & 1) != 0) {
            codes.add(code);
         }
      }
      return codes;
   }

   /** The driver codes of the key. */
   public List<Integer> getDrivers() {
      return bits(drivers);
   }

   /** The description of a driver code, or null for a code the table does not hold. */
   public String getDriverDescriptions(int code) {
      for (DriverEntry entry : driverVals) {
         if (entry.getNumber() == code) {
            return entry.getDescription();
         }
      }
      return null;
   }

   /** The platform codes of the key. */
   public List<Integer> getPlatforms() {
      return bits(platforms);
   }

   public List<String> getPlatformsDescription() {
      List<String> codes = new ArrayList<>();
      for (Integer code : getPlatforms()) {
         codes.add(code.toString());
      }
      return codes;
   }

   public boolean support32Bit() {
      return architectureDesignation != 2;
   }

   public boolean support64Bit() {
      return architectureDesignation != 1;
   }

   public int getArchitectureDesignation() {
      return architectureDesignation;
   }

   public String getConnectionCountDescription() {
      return connectionCount == 0 ? "Unlimited Connections" : connectionCount + " Connections";
   }

   public int getConnectionCountNumber() {
      return connectionCount;
   }

   public String getCoreCountDescription() {
      return coreCount == 0 ? "Unlimited Cores" : coreCount + " Cores";
   }

   public int getCoreCount() {
      return coreCount;
   }

   public String getVersionString() {
      return majorVersion + "." + minorVersion;
   }

   /** "0" for no expiry, else month/day/year. */
   public String getExpirationDate() {
      return expiryDay == 0 ? "0" : LocalDate.ofEpochDay(expiryDay).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
   }

   /** "0" for no expiry, else year-month-day. */
   public String getExpirationDateForMakelic() {
      return expiryDay == 0 ? "0" : LocalDate.ofEpochDay(expiryDay).toString();
   }

   public boolean isEval() {
      return licenseType == 0;
   }

   public boolean isWorkstation() {
      return licenseType == 2;
   }

   public boolean isOEM() {
      return licenseType == 3;
   }

   public boolean hasBulk() {
      return (features & 1) != 0;
   }

   public boolean isODBC() {
      return product == 0;
   }

   public boolean isJDBC() {
      return product == 1;
   }

   public void setProduct(int product) {
      this.product = product;
   }

   public void setMajorVersion(int majorVersion) {
      this.majorVersion = majorVersion;
   }

   public void setMinorVersion(int minorVersion) {
      this.minorVersion = minorVersion;
   }

   public void setLicenseType(int licenseType) {
      this.licenseType = licenseType;
   }

   /** Adds a platform code. */
   public void setPlatform(int code) {
      platforms |= 1 << code;
   }

   public void setArchitectureDesignation(int architectureDesignation) {
      this.architectureDesignation = architectureDesignation;
   }

   public void setFeature(int features) {
      this.features = features;
   }

   public void setConnectionCount(int connectionCount) {
      this.connectionCount = connectionCount;
   }

   public void setCoreCount(int coreCount) {
      this.coreCount = coreCount;
   }

   /** Adds a driver code. */
   public void setDriver(int code) {
      drivers |= 1L << code;
   }
}
