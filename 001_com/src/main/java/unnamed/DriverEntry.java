package unnamed;

/**
 * A driver of the control-number driver table (LicenseKey.driverVals).
 */
public class DriverEntry extends DriverConfig {

   public DriverEntry(String driverNumber, ConfigFile fileObject) {
      super(driverNumber, fileObject);
   }

   public boolean availableForJDBC() {
      return isJdbc();
   }

   public boolean availableForODBC() {
      return getOdbcRegistryName() != null;
   }
}
